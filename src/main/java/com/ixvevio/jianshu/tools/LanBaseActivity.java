package com.ixvevio.jianshu.tools;

import android.app.Activity;

// 各页面的基类
public class LanBaseActivity extends Activity {
}
