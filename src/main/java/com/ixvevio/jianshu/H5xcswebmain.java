/*
 * Web screen that loads the URL passed in the c_go_mburl extra.
 */
package com.ixvevio.jianshu;

// 相册书编辑网页：打开传入的c_go_mburl
public class H5xcswebmain extends webmain {
	@Override
	protected String urlExtra() {
		return "c_go_mburl";
	}
}
