/*
 * Plain holder for one list row's data, filled and read by other code. The int fields start at 0
 * and the String fields at null until something sets them.
 */
package com.ixvevio.jianshu;

// 列表项数据
public class ListViewModel {
	public int list_model_sort;
	public int list_model_lmlb;
	public int list_model_isms;
	public int list_model_isys;
	public int list_model_desc;
	public String list_model_id;
	public String list_model_hlid;
	public String list_model_user;
	public String list_model_title;
	public String list_model_pic;
	public String list_model_pic2;
	public String list_model_pic6;
	public String list_model_pic7;
	public String list_model_pic8;
	public String list_model_pic9;
	public String list_model_price;
	public String list_model_http;
	public String list_model_remark;
	public String list_model_areaname;
	public String list_model_isfs;
	public String list_model_istj;
}
