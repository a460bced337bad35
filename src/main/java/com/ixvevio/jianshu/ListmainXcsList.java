package com.ixvevio.jianshu;

import com.ixvevio.jianshu.tools.LanBaseActivity;

// 由其他页面打开的页面
public class ListmainXcsList extends LanBaseActivity {
}
