package com.ixvevio.jianshu;

// 合作网页显示：打开传入的c_cur_url
public class coopwebmain extends webmain {
}
