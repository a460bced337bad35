package com.ixvevio.jianshu.tools;

// 下拉刷新
public class PullRefreshLayout {
	// 下拉刷新头部的显示高度
	public static int TOP_SHOW_HEIGHT = 0;
}
