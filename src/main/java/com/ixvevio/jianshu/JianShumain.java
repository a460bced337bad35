/*
 * Main screen of the photo-book feature: it lists the locally stored books from table xcs_xclist
 * in a card-scaled horizontal RecyclerView, opens list, web and account screens from its buttons,
 * and shows server-driven banners and privacy, terms, phone-number and update prompts after the
 * settings fetch of load_Thread(20). One-tap batch generation is a chain: readwebxcsmblist fetches
 * templates, readjsontourl loads each into a hidden WebView, JsXcsInterface callbacks start
 * Search_locimg and insert a row, and the cover WebView is captured to a JPEG. Worker threads post
 * numbered messages to load_handler, which advances the chain on the main thread through shared
 * c_afferent_* and counter fields.
 */
package com.ixvevio.jianshu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevio.imgselect.utils.ImageSelector;
import com.ixvevio.jianshu.recyclegallery.AdapterMeasureHelper;
import com.ixvevio.jianshu.recyclegallery.CardScaleHelper;
import com.ixvevio.jianshu.tools.LanBaseActivity;
import com.ixvevio.jianshu.tools.MD5;
import com.ixvevio.jianshu.tools.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warnings for addJavascriptInterface and setJavaScriptEnabled, which
 * initxcswebview and onWebviewTytkInit both call.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class JianShumain extends LanBaseActivity {
	// 浮动框架 关于：加载提示、手机号提示、条款网页、隐私政策 的框架layout
	private View loadshowFramelayout = null;
	// Phone-number prompt overlay; handler 20 and onResume make it visible for a logged-in user
	// whose stored number is shorter than 11 characters while c_cur_reg_mobflag is "3".
	private View loadshowFrameImagelayout = null;
	// Terms overlay; onInit sets it to null if inflating or initialising it throws, and handler 20
	// then skips the whole terms prompt instead of touching a missing view.
	private View webviewtytkFramelayout = null;
	// Privacy-consent overlay; handler 20 shows it while c_cur_yszc_flag is "1" and the stored
	// user_one value is still 0.
	private View useryszcFramelayout = null;

	// WebView inside the terms overlay; handler 20 loads into it the terms URL it builds from
	// c_cur_tytk_url plus c_app and c_uid.
	private WebView mFrametytkWebView = null;

	// Confirm button of the terms overlay; handler 20 sets its text per terms mode, and its click
	// hides the overlay and, for modes 2 and 4, stores that the user confirmed.
	Button btn_frametytkwebview_queren;
	// Decline button of the terms overlay; hidden in the confirm-only modes 3 and 4, and its click
	// finishes the activity and calls exitmain.
	Button btn_frametytkwebview_quxiao;

	// Hidden collection page: it receives the template HTML from readweburl, reports back through
	// the app_read_xcsdata bridge, and its client refuses every navigation.
	private WebView mWebmainView = null;// 数据采集页面
	// Hidden cover page: local photos it asks for are served by shouldInterceptRequest, and its
	// drawing cache is what webfmdraw saves as the book cover.
	private WebView mWeViewFM = null;// 封面制作页面

	// Screen metrics read in onInit; used only to seed the shared width and height in
	// pubapplication.
	DisplayMetrics c_pub_dm;

	// 用户隐私政策
	SharedPreferences tmp_yszc_preferences;

	// Settings text fetched on the worker thread of load_Thread(20) and then passed to handler 20
	// in the message bundle; readwebxcsmblist declares a local of the same name, so this field is
	// not written there.
	private String cur_tmp_returnxml;

	// 定义RecyclerView个数框
	RecyclerView view_recyclerview;
	// 计算数据
	private int i_cur_json_num = 0;
	// Zero-based index of the template being generated; handler 10 increments it after each book,
	// and on cancel readjsontourl reports its value as the number of books already made.
	private int i_cur_json_i = 0;

	// Photo count the template page asks for through readwebxcsnum; Search_locimg uses it as the
	// query LIMIT and readwebxcsbl stores it in cNum.
	private int c_cur_tmp_pnum = 0;

	// Search_locimg adds one per photo it finds, but readwebxcsbl afterwards overwrites the value
	// with ynum plus yil, clamped so it is never below 0.
	private int c_cur_tmp_ynum = 0;

	private int c_sel_picwidth = 0;
	private int c_sel_picheight = 0;

	// 定义系统相册设置
	private String s_tmp_xcsset_date = "";
	// Photos chosen by the last Search_locimg run, one "width__height__path;" entry each, e.g.
	// "1080__1920__/sdcard/DCIM/a.jpg;"; handler 9 sends it to the collection page and
	// islistedlocimg uses it to decide which local files may be served.
	private String c_pic_lists = "";

	// autoid of the row inserted for the current template; readjsontourl clears it before each
	// template, readwebxcsbl fills it after the insert, and webfmdraw and savelocxcsedit do
	// nothing useful until it is set.
	private String c_afferent_locid = "";

	// 定义插入文件的代码
	private String c_afferent_mbid = "";
	// The c_afferent_mb* fields are copied from the current resList item by readjsontourl and
	// written into the new xcs_xclist row by readwebxcsbl.
	private String c_afferent_mbtype = "";
	private String c_afferent_mbtitle = "";
	private String c_afferent_mbyjms = "";
	private String c_afferent_mbsmurl = "";
	// Path of the cover JPEG currently stored for the row; webfmdraw deletes this file when it
	// writes a newer capture, so only the latest cover stays on disk.
	private String c_afferent_locpic = "";
	private String c_afferent_mbpic = "";
	private String c_afferent_mburl = "";
	// Starts as "0", but readjsontourl replaces it with an empty string when the item has no
	// xcs_price.
	private String c_afferent_mbprice = "0";

	// Cover layout string (pl) returned by the page; it must be non-empty for handler 8 to call
	// modifyFm and for webfmdraw to capture a cover. The photo layout string (ps) goes to
	// c_cur_tmp_nystr below.
	private String c_cur_tmp_fmstr = "";
	private String c_cur_tmp_nystr = "";

	// Template HTML last fetched by readweburl; onReceivedError reloads this same text so a
	// failing sub-request falls back to the stored page.
	private String cur_web_mbcode = "";
	// 定义本地图片的请求前缀
	private String c_tmp_img_locstr = "http://androidimg_";
	// Path of the last cover file written by webfmdraw, built as XCS_TEMP_MYPATH + "xcslocfm" +
	// autoid + "_" + current milliseconds + ".jpg".
	private String SD_PICFILE_FM = "";
	// 外部接入
	private String c_afferent_type = "";
	// Launch extras c_in_type and c_in_value; onGoInJump dispatches on them once, right after
	// onInit.
	private String c_afferent_value = "";

	// Starts batch generation after storage permission is granted, either directly or from
	// onRequestPermissionsResult.
	Button btn_jianshumain_yjdr;

	ImageView img_jianshumain_toppic;
	// Top banner container; its click branches on c_cur_tz_flag_b, and handler 20 makes it visible
	// once a picture URL is known.
	RelativeLayout rlay_jianshumain_toppic;
	ImageView img_jianshumain_bottompic;
	// Bottom banner container; hidden in onInit and shown by handler 20 only when c_cur_tz_flag_c
	// is not "0" and c_cur_tz_pic_c is set.
	LinearLayout lay_jianshumain_bottompic;

	// Empty-state block; handler 5 shows it when readlocxcsdata finds no rows and hides it
	// otherwise.
	LinearLayout lay_jianshumain_noxcs;
	// Footer entry to all templates; handler 20 hides it when c_cur_cjcj_isxcs is "0".
	LinearLayout lay_jianshumain_foot_xcs;

	private MyGalleryAdapter myGalleryAdapter;
	// Card scrolling helper; onInit gives it the same padding 8 and side width 60 that
	// MyGalleryAdapter receives, so both helpers describe the same card geometry.
	private CardScaleHelper mCardScaleHelper;

	// resList of the current batch and its item being processed; readtojson replaces the array and
	// readjsontourl reads item i_cur_json_i.
	JSONArray xcs_jsonArray;
	JSONObject xcs_jsonObject;

	// 微信接口
	private IWXAPI weixin_api;

	// Cancel-confirmation dialog; shown by the back key or the "取消生成" button of progressDialog
	// while a batch runs.
	Dialog d_cur_dialog;
	// Progress dialog of batch generation; handler 12 updates and shows it, handler 11 hides it,
	// and it is reused rather than recreated.
	private ProgressDialog progressDialog;
	// Generation state: 1 is set in drtolocxcs while a batch runs, 2 once the user confirms
	// cancel, and 0 is written on the failure and cancel paths; the back key and readjsontourl
	// branch on it.
	private int tmp_cur_isscscing = 0;
	// Static, so the double-back window is shared by every instance; set on the first back press
	// and reset by tExit two seconds later.
	private static boolean isExit = false;
	// Timer whose task resets isExit; onKeyDown schedules one task per first press.
	Timer tExit = new Timer();

	// Sets up the window, reads launch extras, then runs onInit before onGoInJump so all views,
	// dialogs and the handler exist before another screen can be started, and finally asks
	// load_Thread(5) to fill the book list.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.jianshumain);
		// StrictMode 检测设置
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		// 动态申请SD卡写入权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Startup request with WRITE_REQUEST_CODE_A; its result only records the grant, unlike
			// the button's WRITE_REQUEST_CODE, which also starts generation.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
					WRITE_REQUEST_CODE_A);
		}
		// Extras are read before onInit and onGoInJump because onGoInJump dispatches on
		// c_afferent_type and c_afferent_value.
		Bundle bunExtra = getIntent().getExtras();
		if (bunExtra != null) {
			c_afferent_type = bunExtra.getString("c_in_type");
			c_afferent_value = bunExtra.getString("c_in_value");
		}
		onInit();
		onGoInJump();
		// Goes through load_Thread, so the local list is only filled here when isNetworkAvailable
		// is true; otherwise only the network toast appears.
		load_Thread(5);
		//处理选择图片部分的预加载
		ImageSelector.preload(this);
	}

	// Builds the screen: refreshes shared settings, stacks the loading, phone, terms and privacy
	// overlays over the root layout, wires banner, footer and category clicks, configures the
	// hidden WebViews, dialogs and the gallery. Called once from onCreate.
	private void onInit() {
		// Table columns are checked only when nobody is logged in.
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			// 检查表字段
			((pubapplication) getApplication()).checktablecolumn();
		}
		// 服务器地址为空时重新获取
		if (((pubapplication) getApplication()).c_pub_cur_webmain_m.length() == 0) {
			((pubapplication) getApplication()).readpingwebserver();
		}
		// The flag is set to 1 before the fetch starts so that onResume, which runs right after
		// onCreate, does not start a second settings fetch; handler 20 resets it to 0 when parsing
		// reports "@error@", letting the next onResume retry.
		if (((pubapplication) getApplication()).c_cur_auyouset == 0) {
			((pubapplication) getApplication()).c_cur_auyouset = 1;
			load_Thread(20);
		}
		c_pub_dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(c_pub_dm);
		// Only while the shared value still equals 480 is it overwritten with this screen's width
		// and height, so later instances keep the first measured size.
		if (((pubapplication) getApplication()).c_pub_cur_displaymetrics == 480) {
			((pubapplication) getApplication()).c_pub_cur_displaymetrics = c_pub_dm.widthPixels;
			((pubapplication) getApplication()).c_pub_cur_displaymetrics_h = c_pub_dm.heightPixels;
		}
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Each overlay is added full-size to the root RelativeLayout and hidden; children added
		// later are drawn over earlier ones, so the privacy frame, added last, covers the others.
		RelativeLayout rLayout = findViewById(R.id.hlqjmain_RLayout);
		// 加载框
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		rLayout.addView(loadshowFramelayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		loadshowFramelayout.setVisibility(View.GONE);
		// 手机号提示框
		loadshowFrameImagelayout = super.getLayoutInflater().inflate(R.layout.frameimageshow, null);
		rLayout.addView(loadshowFrameImagelayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		loadshowFrameImagelayout.setVisibility(View.GONE);
		onFrameImageInit();

		// The terms overlay is built in its own try block; on any exception the field is nulled
		// and handler 20 skips the terms prompt.
		try {
			// 条款网页框
			webviewtytkFramelayout = super.getLayoutInflater().inflate(R.layout.framewebview, null);
			rLayout.addView(webviewtytkFramelayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			webviewtytkFramelayout.setVisibility(View.GONE);
			onWebviewTytkInit();
		} catch (Exception e) {
			webviewtytkFramelayout = null;
		}

		// 用户隐私政策框
		useryszcFramelayout = super.getLayoutInflater().inflate(R.layout.frameuseryszcshow, null);
		rLayout.addView(useryszcFramelayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		useryszcFramelayout.setVisibility(View.GONE);
		onFrameYszcInit();

		img_jianshumain_toppic = findViewById(R.id.img_jianshumain_toppic);
		rlay_jianshumain_toppic = findViewById(R.id.rlay_jianshumain_toppic);
		// Top banner click: flag_b "0" opens the description page; otherwise, with a URL longer
		// than one character, "1" opens it in webmain, "4" opens it with login and user handling,
		// "2" hands it to an external viewer, "3" and "6" open a market page, and "7" opens a
		// category screen parsed from the URL.
		rlay_jianshumain_toppic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!((pubapplication) getApplication()).c_cur_tz_flag_b.equalsIgnoreCase("0")) {
					if (((pubapplication) getApplication()).c_cur_tz_azurl_b.length() > 1) {
						if (((pubapplication) getApplication()).c_cur_tz_flag_b.equalsIgnoreCase("1")) {
							callopenweb(((pubapplication) getApplication()).c_cur_tz_azurl_b, 0, 0, "", "", "", 0);
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_b.equalsIgnoreCase("4")) {
							String c_tmp_url = ((pubapplication) getApplication()).c_cur_tz_azurl_b;
							// "?login=yes" anywhere after the first character means the page needs
							// a login; without a logged-in user the login screen opens and nothing
							// else happens.
							if (c_tmp_url.indexOf("?login=yes") > 0) {
								if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
									Intent intent = new Intent();
									intent.setClass(JianShumain.this, UserLogin.class);
									startActivity(intent);
									return;
								}
							}
							if (c_tmp_url.indexOf("c_app=xxx") > 0) {
								// c_app由原来的xxx统一换成a+name_lm
								c_tmp_url = c_tmp_url.replace("c_app=xxx", "c_app=a" + getResources().getString(R.string.name_lm));
							}
							// The user id is appended raw to the end, so the configured URL must
							// end exactly where the id belongs, e.g. "…&uid=" plus "u1" gives
							// "…&uid=u1".
							if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
								c_tmp_url = c_tmp_url + ((pubapplication) getApplication()).c_pub_cur_user;
							}
							callopenweb(c_tmp_url, 0, 0, "", "", "", 0);
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_b.equalsIgnoreCase("2")) {
							Uri uri = Uri.parse(((pubapplication) getApplication()).c_cur_tz_azurl_b);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_b.equalsIgnoreCase("3")) {
							try {
								// In mode 3 the configured value is a package name, not a URL; the
								// catch shows a toast when no market app can handle the intent.
								Uri uri = Uri.parse("market://details?id=" + ((pubapplication) getApplication()).c_cur_tz_azurl_b);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception e) {
								((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");
							}
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_b.equalsIgnoreCase("6")) {
							try {
								// Mode 6 opens the market page of this app's own package.
								Uri uri = Uri.parse("market://details?id=" + getPackageName());
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception e) {
								((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
							}
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_b.equalsIgnoreCase("7")) {// 按链接中的lm=、lmid=、tag=参数进入对应分类
							// Mode 7 reads three values, each ending at the next "&" or at the
							// end: for "…?lm=bbxc&lmid=12&tag=sale" it gets type "bbxc", list id
							// "12" and tag "sale", which opens ListmainHL with c_in_tag "2".
							// Without "lm=" nothing happens.
							if (((pubapplication) getApplication()).c_cur_tz_azurl_b.indexOf("lm=") >= 0) {
								String c_tmp_value = ((pubapplication) getApplication()).c_cur_tz_azurl_b.substring(((pubapplication) getApplication()).c_cur_tz_azurl_b
										.indexOf("lm=") + 3);
								String c_tmp_afferent_lmtype = "";
								if (c_tmp_value.indexOf("&") >= 0) {
									c_tmp_afferent_lmtype = c_tmp_value.substring(0, c_tmp_value.indexOf("&"));
								} else {
									c_tmp_afferent_lmtype = c_tmp_value;
								}

								c_tmp_value = "";
								if (((pubapplication) getApplication()).c_cur_tz_azurl_b.indexOf("lmid=") >= 0) {
									c_tmp_value = ((pubapplication) getApplication()).c_cur_tz_azurl_b.substring(((pubapplication) getApplication()).c_cur_tz_azurl_b
											.indexOf("lmid=") + 5);
									if (c_tmp_value.indexOf("&") >= 0) {
										c_tmp_value = c_tmp_value.substring(0, c_tmp_value.indexOf("&"));
									}
								}
								String c_tmp_afferent_lmlmid = c_tmp_value;

								c_tmp_value = "";
								if (((pubapplication) getApplication()).c_cur_tz_azurl_b.indexOf("tag=") >= 0) {
									c_tmp_value = ((pubapplication) getApplication()).c_cur_tz_azurl_b.substring(((pubapplication) getApplication()).c_cur_tz_azurl_b
											.indexOf("tag=") + 4);
									if (c_tmp_value.indexOf("&") >= 0) {
										c_tmp_value = c_tmp_value.substring(0, c_tmp_value.indexOf("&"));
									}
								}
								String c_tmp_afferent_lmtag = c_tmp_value;

								if (c_tmp_afferent_lmtype.equalsIgnoreCase("hlqj") || c_tmp_afferent_lmtype.equalsIgnoreCase("bbxc") ||
										c_tmp_afferent_lmtype.equalsIgnoreCase("yqh") || c_tmp_afferent_lmtype.equalsIgnoreCase("dzhk") ||
										c_tmp_afferent_lmtype.equalsIgnoreCase("dzxc") || c_tmp_afferent_lmtype.equalsIgnoreCase("cydz")) {
									// Category code defaults to "3", which is what "yqh" keeps;
									// hlqj, bbxc, dzhk, dzxc and cydz map to 1, 2, 4, 5 and 6.
									String c_tmp_afferent_clx = "3";
									if (c_tmp_afferent_lmtype.equalsIgnoreCase("hlqj")) {
										c_tmp_afferent_clx = "1";
									} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("bbxc")) {
										c_tmp_afferent_clx = "2";
									} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("dzhk")) {
										c_tmp_afferent_clx = "4";
									} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("dzxc")) {
										c_tmp_afferent_clx = "5";
									} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("cydz")) {
										c_tmp_afferent_clx = "6";
									}
									Intent intent = new Intent(JianShumain.this, ListmainHL.class);
									Bundle bunExtra = new Bundle();
									bunExtra.putString("c_in_type", "1");
									bunExtra.putString("c_in_tag", c_tmp_afferent_clx);
									bunExtra.putString("c_in_xl", c_tmp_afferent_lmlmid);
									bunExtra.putString("c_in_soutag", c_tmp_afferent_lmtag);
									bunExtra.putString("c_in_yszt", "0");
									bunExtra.putInt("c_in_flag", 1);
									intent.putExtras(bunExtra);
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(intent);
								} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("dzsp")) {
									Intent intent = new Intent(JianShumain.this, ListmainDZSP.class);
									Bundle bunExtra = new Bundle();
									bunExtra.putString("c_in_type", c_tmp_afferent_lmlmid);
									bunExtra.putString("c_in_value", "");
									bunExtra.putInt("c_in_flag", 0);
									intent.putExtras(bunExtra);
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(intent);
								} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("qbzx")) {
									Intent intent = new Intent(JianShumain.this, UserMonery.class);
									startActivity(intent);
								}
							}
						}
					} else {
						((pubapplication) getApplication()).showpubToast("暂时没有最新活动内容，不能打开！");
					}
				} else {
					// 打开相册书说明页面
					String c_mb_url = ((pubapplication) getApplication()).c_cur_wby_domain + ((pubapplication) getApplication()).c_read_xcs_jssm + "?c_app=a"
								+ getResources().getString(R.string.name_lm);
					// Flag_b "0" means no campaign, so the banner opens the description page under
					// c_cur_wby_domain in coopwebmain instead.
					callopenwebtwo(c_mb_url);
				}
			}
		});

		img_jianshumain_bottompic = findViewById(R.id.img_jianshumain_bottompic);
		lay_jianshumain_bottompic = findViewById(R.id.lay_jianshumain_bottompic);
		lay_jianshumain_bottompic.setVisibility(View.GONE);
		// Bottom banner click: same dispatch as the top banner but on the _c fields; only its flag
		// "0" branch differs, opening the user's book list.
		lay_jianshumain_bottompic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("0")) {
					if (((pubapplication) getApplication()).c_cur_tz_azurl_c.length() > 1) {
						if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("1")) {
							callopenweb(((pubapplication) getApplication()).c_cur_tz_azurl_c, 0, 0, "", "", "", 0);
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("4")) {
							String c_tmp_url = ((pubapplication) getApplication()).c_cur_tz_azurl_c;
							if (c_tmp_url.indexOf("?login=yes") > 0) {
								if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
									Intent intent = new Intent();
									intent.setClass(JianShumain.this, UserLogin.class);
									startActivity(intent);
									return;
								}
							}
							if (c_tmp_url.indexOf("c_app=xxx") > 0) {
								// c_app由原来的xxx统一换成a+name_lm
								c_tmp_url = c_tmp_url.replace("c_app=xxx", "c_app=a" + getResources().getString(R.string.name_lm));
							}
							if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
								c_tmp_url = c_tmp_url + ((pubapplication) getApplication()).c_pub_cur_user;
							}
							callopenweb(c_tmp_url, 0, 0, "", "", "", 0);
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("2")) {
							Uri uri = Uri.parse(((pubapplication) getApplication()).c_cur_tz_azurl_c);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("3")) {
							try {
								Uri uri = Uri.parse("market://details?id=" + ((pubapplication) getApplication()).c_cur_tz_azurl_c);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception e) {
								((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");
							}
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("6")) {// 直接进入应用市场评价此应用
							try {
								Uri uri = Uri.parse("market://details?id=" + getPackageName());
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception e) {
								((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
							}
						} else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("7")) {// 按链接中的lm=、lmid=、tag=参数进入对应分类
							if (((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lm=") >= 0) {
								String c_tmp_value = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c
										.indexOf("lm=") + 3);
								String c_tmp_afferent_lmtype = "";
								if (c_tmp_value.indexOf("&") >= 0) {
									c_tmp_afferent_lmtype = c_tmp_value.substring(0, c_tmp_value.indexOf("&"));
								} else {
									c_tmp_afferent_lmtype = c_tmp_value;
								}

								c_tmp_value = "";
								if (((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lmid=") >= 0) {
									c_tmp_value = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c
											.indexOf("lmid=") + 5);
									if (c_tmp_value.indexOf("&") >= 0) {
										c_tmp_value = c_tmp_value.substring(0, c_tmp_value.indexOf("&"));
									}
								}
								String c_tmp_afferent_lmlmid = c_tmp_value;

								c_tmp_value = "";
								if (((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("tag=") >= 0) {
									c_tmp_value = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c
											.indexOf("tag=") + 4);
									if (c_tmp_value.indexOf("&") >= 0) {
										c_tmp_value = c_tmp_value.substring(0, c_tmp_value.indexOf("&"));
									}
								}
								String c_tmp_afferent_lmtag = c_tmp_value;

								if (c_tmp_afferent_lmtype.equalsIgnoreCase("hlqj") || c_tmp_afferent_lmtype.equalsIgnoreCase("bbxc") ||
										c_tmp_afferent_lmtype.equalsIgnoreCase("yqh") || c_tmp_afferent_lmtype.equalsIgnoreCase("dzhk") ||
										c_tmp_afferent_lmtype.equalsIgnoreCase("dzxc") || c_tmp_afferent_lmtype.equalsIgnoreCase("cydz")) {
									String c_tmp_afferent_clx = "3";
									if (c_tmp_afferent_lmtype.equalsIgnoreCase("hlqj")) {
										c_tmp_afferent_clx = "1";
									} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("bbxc")) {
										c_tmp_afferent_clx = "2";
									} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("dzhk")) {
										c_tmp_afferent_clx = "4";
									} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("dzxc")) {
										c_tmp_afferent_clx = "5";
									} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("cydz")) {
										c_tmp_afferent_clx = "6";
									}
									Intent intent = new Intent(JianShumain.this, ListmainHL.class);
									Bundle bunExtra = new Bundle();
									bunExtra.putString("c_in_type", "1");
									bunExtra.putString("c_in_tag", c_tmp_afferent_clx);
									bunExtra.putString("c_in_xl", c_tmp_afferent_lmlmid);
									bunExtra.putString("c_in_soutag", c_tmp_afferent_lmtag);
									bunExtra.putString("c_in_yszt", "0");
									bunExtra.putInt("c_in_flag", 1);
									intent.putExtras(bunExtra);
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(intent);
								} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("dzsp")) {
									Intent intent = new Intent(JianShumain.this, ListmainDZSP.class);
									Bundle bunExtra = new Bundle();
									bunExtra.putString("c_in_type", c_tmp_afferent_lmlmid);
									bunExtra.putString("c_in_value", "");
									bunExtra.putInt("c_in_flag", 0);
									intent.putExtras(bunExtra);
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(intent);
								} else if (c_tmp_afferent_lmtype.equalsIgnoreCase("qbzx")) {
									Intent intent = new Intent(JianShumain.this, UserMonery.class);
									startActivity(intent);
								}
							}
						}
					} else {
						((pubapplication) getApplication()).showpubToast("暂时没有最新活动内容，不能打开！");
					}
				} else {
					// c_go_isadd is empty here, whereas onGoInJump's "xcs" entry passes "1" to the
					// same screen.
					Intent intent = new Intent();
					intent.setClass(JianShumain.this, ListmainXcsList.class);
					Bundle bundle = new Bundle();
					bundle.putString("c_go_isadd", "");
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			}
		});
		
		// 初始化相册书数据采集网页
		initxcswebview();

		// Cancel confirmation: confirming switches the state to 2, closing just shows the progress
		// again; both re-show progressDialog because the dialog's own button dismissed it.
		d_cur_dialog = new AlertDialog.Builder(this).setTitle(R.string.hint_title).setMessage("当前正在生成相册书,是否要确认取消？")
				.setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// State 2 is only read by readjsontourl at the start of the next template,
						// so the current book still finishes; hiding the cancel button keeps the
						// user from requesting it twice.
						tmp_cur_isscscing = 2;
						progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
						progressDialog.setMessage(getResources().getString(R.string.xcs_qxscts));
						progressDialog.show();
					}
				}).setNegativeButton(R.string.close_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping a ProgressDialog button dismisses it, as with any AlertDialog
						// button, so the progress has to be shown again here or the running batch
						// would have no visible dialog.
						progressDialog.show();
					}
				}).create();
		// 生成提示框体
		progressDialog = new ProgressDialog(this);
		// Back key on the progress dialog: during generation (1) it asks for confirmation, while
		// cancelling (2) it is ignored, and when idle it just hides the dialog.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (tmp_cur_isscscing == 1) {
						if (!d_cur_dialog.isShowing()) {
							d_cur_dialog.show();
						}
					} else if (tmp_cur_isscscing == 2) {
						// 正在取消，屏蔽返回键
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.setCanceledOnTouchOutside(true);
							progressDialog.hide();
						}
					}
					// Consuming every back press keeps the system from cancelling progressDialog
					// itself.
					return true;
				} else {
					return false;
				}
			}
		});
		// The dialog's cancel button only opens the confirmation; it never changes the state by
		// itself.
		progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消生成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (!d_cur_dialog.isShowing()) {
					d_cur_dialog.show();
				}
			}
		});
		progressDialog.setTitle(null);

		lay_jianshumain_noxcs = findViewById(R.id.lay_jianshumain_noxcs);
		lay_jianshumain_noxcs.setVisibility(View.GONE);
		btn_jianshumain_yjdr = findViewById(R.id.btn_jianshumain_yjdr);
		btn_jianshumain_yjdr.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Uses WRITE_REQUEST_CODE so that a grant arriving in onRequestPermissionsResult
				// starts drtolocxcs without a second tap.
				if (ContextCompat.checkSelfPermission(JianShumain.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(JianShumain.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE }, WRITE_REQUEST_CODE);
				} else {
					drtolocxcs();
				}
			}
		});

		view_recyclerview = findViewById(R.id.view_recyclerview);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		view_recyclerview.setLayoutManager(linearLayoutManager);
		// Padding 8 and visible side width 60 must match the values given to mCardScaleHelper just
		// below.
		myGalleryAdapter = new MyGalleryAdapter(this, 8, 60);
		view_recyclerview.setAdapter(myGalleryAdapter);
		mCardScaleHelper = new CardScaleHelper();
		mCardScaleHelper.setCurrentItemPos(1);
		mCardScaleHelper.setPagePadding(8);
		mCardScaleHelper.setShowLeftCardWidth(60);
		mCardScaleHelper.attachToRecyclerView(view_recyclerview);
		lay_jianshumain_foot_xcs = findViewById(R.id.lay_jianshumain_foot_xcs);
		// Footer entry opens ListmainXCS with no category (c_in_xl "") and c_in_flag 0.
		lay_jianshumain_foot_xcs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 所有
				Intent intent = new Intent(JianShumain.this, ListmainXCS.class);
				Bundle bunExtra = new Bundle();
				bunExtra.putString("c_in_tag", "");
				bunExtra.putString("c_in_xl", "");
				bunExtra.putString("c_in_tj", "");
				bunExtra.putInt("c_in_flag", 0);
				intent.putExtras(bunExtra);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		
		LinearLayout btn_jianshumain_foot_find = findViewById(R.id.lay_jianshumain_foot_find);
		btn_jianshumain_foot_find.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(JianShumain.this, DzqjView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		LinearLayout btn_jianshumain_foot_my = findViewById(R.id.lay_jianshumain_foot_my);
		btn_jianshumain_foot_my.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(JianShumain.this, UserMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		// The six category buttons open ListmainXCS with c_in_xl "1" to "6" and c_in_flag 1; they
		// differ only in that value.
		LinearLayout btn_jianshumain_xl_a = findViewById(R.id.lay_jianshumain_xl_a);
		btn_jianshumain_xl_a.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 分类1
				Intent intent = new Intent(JianShumain.this, ListmainXCS.class);
				Bundle bunExtra = new Bundle();
				bunExtra.putString("c_in_tag", "");
				bunExtra.putString("c_in_xl", "1");
				bunExtra.putString("c_in_tj", "");
				bunExtra.putInt("c_in_flag", 1);
				intent.putExtras(bunExtra);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		LinearLayout btn_jianshumain_xl_b = findViewById(R.id.lay_jianshumain_xl_b);
		btn_jianshumain_xl_b.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 分类2
				Intent intent = new Intent(JianShumain.this, ListmainXCS.class);
				Bundle bunExtra = new Bundle();
				bunExtra.putString("c_in_tag", "");
				bunExtra.putString("c_in_xl", "2");
				bunExtra.putString("c_in_tj", "");
				bunExtra.putInt("c_in_flag", 1);
				intent.putExtras(bunExtra);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		LinearLayout btn_jianshumain_xl_c = findViewById(R.id.lay_jianshumain_xl_c);
		btn_jianshumain_xl_c.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 分类3
				Intent intent = new Intent(JianShumain.this, ListmainXCS.class);
				Bundle bunExtra = new Bundle();
				bunExtra.putString("c_in_tag", "");
				bunExtra.putString("c_in_xl", "3");
				bunExtra.putString("c_in_tj", "");
				bunExtra.putInt("c_in_flag", 1);
				intent.putExtras(bunExtra);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		LinearLayout btn_jianshumain_xl_d = findViewById(R.id.lay_jianshumain_xl_d);
		btn_jianshumain_xl_d.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 分类4
				Intent intent = new Intent(JianShumain.this, ListmainXCS.class);
				Bundle bunExtra = new Bundle();
				bunExtra.putString("c_in_tag", "");
				bunExtra.putString("c_in_xl", "4");
				bunExtra.putString("c_in_tj", "");
				bunExtra.putInt("c_in_flag", 1);
				intent.putExtras(bunExtra);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		LinearLayout btn_jianshumain_xl_e = findViewById(R.id.lay_jianshumain_xl_e);
		btn_jianshumain_xl_e.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 分类5
				Intent intent = new Intent(JianShumain.this, ListmainXCS.class);
				Bundle bunExtra = new Bundle();
				bunExtra.putString("c_in_tag", "");
				bunExtra.putString("c_in_xl", "5");
				bunExtra.putString("c_in_tj", "");
				bunExtra.putInt("c_in_flag", 1);
				intent.putExtras(bunExtra);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		LinearLayout btn_jianshumain_xl_f = findViewById(R.id.lay_jianshumain_xl_f);
		btn_jianshumain_xl_f.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 分类6
				Intent intent = new Intent(JianShumain.this, ListmainXCS.class);
				Bundle bunExtra = new Bundle();
				bunExtra.putString("c_in_tag", "");
				bunExtra.putString("c_in_xl", "6");
				bunExtra.putString("c_in_tj", "");
				bunExtra.putInt("c_in_flag", 1);
				intent.putExtras(bunExtra);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		// Opens the user's book list with c_go_isadd "" and the zoom transition.
		LinearLayout btn_jianshumain_mymore = findViewById(R.id.lay_jianshumain_mymore);
		btn_jianshumain_mymore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 我的相册书
				Intent intent = new Intent();
				intent.setClass(JianShumain.this, ListmainXcsList.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_go_isadd", "");
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		

	}
	//----------------------------------------------框框的初始OR启动---------------------------------------------
	// 手机号提示框初始化
	private void onFrameImageInit() {
		// Configures the phone-number overlay: a close icon hides it, title and save controls are
		// hidden, a hint text is set, and tapping the picture opens UserUpdate with the current
		// profile and c_lb 1.
		ImageView btn_frametui_close = loadshowFrameImagelayout.findViewById(R.id.img_close_frameimge);
		btn_frametui_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			}
		});

		// 控制标题及保存图片信息不显示
		LinearLayout lay_frameimge_top = loadshowFrameImagelayout.findViewById(R.id.lay_frameimge_top);
		lay_frameimge_top.setVisibility(View.GONE);
		Button btn_frameimge_save = loadshowFrameImagelayout.findViewById(R.id.btn_frameimge_save);
		btn_frameimge_save.setVisibility(View.GONE);
		TextView txt_frameimgeshow_dxts = loadshowFrameImagelayout.findViewById(R.id.txt_frameimgeshow_dxts);
		txt_frameimgeshow_dxts.setText("只要填写真实的手机号即可");
		txt_frameimgeshow_dxts.setVisibility(View.VISIBLE);

		// The picture fills the frame with CENTER_CROP so the whole overlay acts as one tap
		// target.
		ImageView droid_image = loadshowFrameImagelayout.findViewById(R.id.img_frameimgeshow);
		droid_image.setScaleType(ScaleType.CENTER_CROP);
		droid_image.setAdjustViewBounds(false);
		droid_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		droid_image.setImageResource(R.drawable.smrz);
		droid_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(JianShumain.this, UserUpdate.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
				bundle.putString("c_username", ((pubapplication) getApplication()).c_pub_cur_name);
				bundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
				bundle.putString("c_rsgy", ((pubapplication) getApplication()).c_pub_cur_rsgy);
				bundle.putInt("c_lb", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 条款网页框初始化
	private void onWebviewTytkInit() {
		// Configures the terms overlay: title hidden, confirm and decline handlers, and a
		// JavaScript-enabled WebView without zoom controls; button texts are set later by handler
		// 20.
		LinearLayout lay_title_framewebview = webviewtytkFramelayout.findViewById(R.id.lay_title_framewebview);
		lay_title_framewebview.setVisibility(View.GONE);// 设置标题不显示
		btn_frametytkwebview_queren = webviewtytkFramelayout.findViewById(R.id.btn_framewebview_queren);
		btn_frametytkwebview_queren.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webviewtytkFramelayout.setVisibility(View.GONE);
				// Mode 2 stores tytk_falg_a and mode 4 stores tytk_falg_b in pub_tytk; handler 20
				// skips the overlay once the matching key is "1", and mode 9 clears the whole
				// file.
				if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("2")) {
					SharedPreferences pub_tytk_setting = getSharedPreferences("pub_tytk", MODE_PRIVATE);
					SharedPreferences.Editor editor = pub_tytk_setting.edit();
					editor.putString("tytk_falg_a", "1");
					editor.commit();
				}else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("4")) {
					SharedPreferences pub_tytk_setting = getSharedPreferences("pub_tytk", MODE_PRIVATE);
					SharedPreferences.Editor editor = pub_tytk_setting.edit();
					editor.putString("tytk_falg_b", "1");
					editor.commit();
				}
			}
		});
		btn_frametytkwebview_quxiao = webviewtytkFramelayout.findViewById(R.id.btn_framewebview_quxiao);
		btn_frametytkwebview_quxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Declining the terms finishes this activity and calls exitmain.
				finish();
				((pubapplication) getApplication()).exitmain();

			}
		});

		mFrametytkWebView = webviewtytkFramelayout.findViewById(R.id.wv_framewebview);
		mFrametytkWebView.getSettings().setJavaScriptEnabled(true);
		mFrametytkWebView.getSettings().setBuiltInZoomControls(false);
		mFrametytkWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

	}

	// 隐私政策框初始化
	private void onFrameYszcInit() {
		// Builds the privacy overlay: tapping the text opens the policy page, "no" quits, "yes"
		// stores consent in user_yszc.
		tmp_yszc_preferences = getSharedPreferences("user_yszc", MODE_PRIVATE);
		TextView txt_frameyszcshow_text = useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_text);
		// The text is HTML (br tags, coloured font) rendered by Html.fromHtml; the whole text view
		// is one link rather than separate spans.
		String d_show_text = "欢迎来到" + getResources().getString(R.string.hello) + "!<br>";
		d_show_text = d_show_text + "1.为更好的提供浏览推荐、发布信息、注册分享等相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息(可能涉及账户、交易等相关信息)；<br>";
		d_show_text = d_show_text + "2.未经您同意，我们不会从第三方获取、共享或对外提供您的信息；<br>";
		d_show_text = d_show_text + "3.您可以访问、更正、删除您的个人信息，我们也将提供注销、投诉反馈方式。<br>";
		d_show_text = d_show_text + "您可以阅读完整的《<font color='#2755a1'>服务协议</font>》和《<font color='#2755a1'>隐私政策</font>》了解详细信息。";
		txt_frameyszcshow_text.setText(Html.fromHtml(d_show_text));
		txt_frameyszcshow_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When no server address was resolved, the built-in domain c_pub_webdomain_m is
				// used as the base of the policy URL.
				String c_cur_web_base = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (c_cur_web_base.length() == 0) {
					c_cur_web_base = ((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				String c_cur_wap_openurl = c_cur_web_base + ((pubapplication) getApplication()).c_wyx_help_ystk + "?c_app=a" + getResources().getString(R.string.name_lm);
				callopenweb(c_cur_wap_openurl, 0, 0, "", "", "", 0);
			}
		});
		TextView txt_frameyszcshow_no = useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_no);
		txt_frameyszcshow_no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Refusing the privacy policy closes the app.
				finish();
				((pubapplication) getApplication()).exitmain();
			}
		});
		TextView txt_frameyszcshow_yes = useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_yes);
		txt_frameyszcshow_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Storing user_one = 1 keeps handler 20 from showing the overlay again.
				useryszcFramelayout.setVisibility(View.GONE);
				SharedPreferences.Editor editor = tmp_yszc_preferences.edit();
				editor.putInt("user_one", 1);
				editor.commit();
			}
		});
	}

	
	// 同步到本地相册书
	private void drtolocxcs() {
		// Starts batch generation: state 1, a progress dialog that touches outside cannot close,
		// and a visible cancel button, which a previous cancel may have hidden. The template fetch
		// runs on a worker thread because it uses the network.
		tmp_cur_isscscing = 1;
		progressDialog.setMessage("正在智能生成相册书，请稍等...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				readwebxcsmblist("0", "");
			}
		}).start();
	}

	// 初始化相册书数据采集
	@SuppressLint("SetJavaScriptEnabled")
	private void initxcswebview() {
		// 定义网页格式
		mWebmainView = findViewById(R.id.coop_jianshumain_xcswv);
		// Configures both hidden WebViews: the cover page serves whitelisted local photos from
		// disk and signals each one to handler 7, the collection page runs the template HTML and
		// talks back through JsXcsInterface; both get JavaScript, DOM storage, mixed content and
		// the same tagged user agent.
		mWeViewFM = findViewById(R.id.coop_jianshumain_xcsfmwv);

		// 拦截本地图片请求，读取本地文件后返回给网页
		mWeViewFM.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// Only URLs containing the local prefix whose stripped path is listed in
				// c_pic_lists are answered from disk; every other request, including unlisted
				// paths, goes through the default loading.
				String uri = request.getUrl().toString();
				if (uri.contains(c_tmp_img_locstr) && islistedlocimg(uri.replace(c_tmp_img_locstr, ""))) {
					String img_file = uri.replace(c_tmp_img_locstr, "");
					try {
						Bitmap bitmap = null;
						WebResourceResponse response = null;
						// With inSampleSize 4 a 4000×3000 photo decodes to 1000×750 and is
						// re-encoded as JPEG at quality 80 before being handed to the page.
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 4;// 以宽高各四分之一来解析图片
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							// From Android Q, paths containing this app's package name are read
							// directly; other gallery paths are opened through a MediaStore
							// content Uri and a read-only descriptor, and any failure there falls
							// back to the default request.
							if (img_file.indexOf(getPackageName()) > 0) {
								bitmap = BitmapFactory.decodeFile(img_file, opts);
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
							} else {
								try {
									Uri picuri = ((pubapplication) getApplication()).getImageContentUri(JianShumain.this, img_file);
									ParcelFileDescriptor pic_fd = getContentResolver().openFileDescriptor(picuri, "r");
									bitmap = BitmapFactory.decodeFileDescriptor(pic_fd.getFileDescriptor(), null, opts);
									pic_fd.close();
									bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
								} catch (Exception e) {
									return super.shouldInterceptRequest(view, request);
								}
							}
						} else {
							bitmap = BitmapFactory.decodeFile(img_file, opts);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
						}

						// The JPEG bytes are wrapped in an in-memory stream and returned as
						// image/jpg, so the page never sees the file path itself.
						ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 转成输入流
						response = new WebResourceResponse("image/jpg", "UTF-8", isBm);
						
						// 图片已加载，延时截取封面
						Message message = new Message();
						// Message 7 is sent for every image served, so several captures may be
						// scheduled; each runs one second later and the last one's file is the
						// cover that remains.
						message.what = 7;
						load_handler.sendMessage(message);
						return response;

					} catch (Exception e) {

					}
				}
				// Reached for non-local URLs, unlisted paths and any decode failure outside the Q
				// content-Uri branch.
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		mWeViewFM.getSettings().setJavaScriptEnabled(true);
		mWeViewFM.getSettings().setBuiltInZoomControls(true);
		mWeViewFM.getSettings().setDomStorageEnabled(true);
		mWeViewFM.getSettings().setGeolocationEnabled(true);
		mWeViewFM.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWeViewFM.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// Starts from the WebView's default agent, or c_moren_webuseragent when that is empty, and
		// appends a marker with the app version and c_app; the collection page gets the same
		// string.
		String tmp_cur_user_agent = mWeViewFM.getSettings().getUserAgentString();
		if (tmp_cur_user_agent.length() == 0) {
			tmp_cur_user_agent = ((pubapplication) getApplication()).c_moren_webuseragent;
		}
		tmp_cur_user_agent = tmp_cur_user_agent + " wyxokokok/" + getResources().getString(R.string.version) + ",c_app=a"
					+ getResources().getString(R.string.name_lm);
		mWeViewFM.getSettings().setUserAgentString(tmp_cur_user_agent);

		mWebmainView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 不跳转任何链接
				if (url == null || url.length() == 0) {
					return true;
				} else if (url.equalsIgnoreCase("about:blank")) {
					return true;
				} else {
					return true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// 显示本地
				mWebmainView.loadDataWithBaseURL("file:///android_asset/", cur_web_mbcode, "text/html; charset=UTF-8", null, null);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished load calls the page's jstoappxcsdata(), which answers through
				// readwebxcsnum and starts the photo search.
				if (mWebmainView != null) {
					// 页面加载完，调用js开始采集数据
					mWebmainView.loadUrl("javascript:jstoappxcsdata();");
				}
				super.onPageFinished(view, url);
			}
		});
		// 添加供网页js调用的接口对象
		// 这里必须添加一个@JavascriptInterface,否则在android4.2以上调用不上相关方法
		mWebmainView.addJavascriptInterface(new JsXcsInterface(this), "app_read_xcsdata");

		mWebmainView.getSettings().setJavaScriptEnabled(true);// 可用JS
		mWebmainView.getSettings().setBuiltInZoomControls(true);
		mWebmainView.getSettings().setDomStorageEnabled(true);// 用localStorage
		mWebmainView.getSettings().setGeolocationEnabled(true);// 启用地理定位
		mWebmainView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebmainView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		mWebmainView.getSettings().setUserAgentString(tmp_cur_user_agent);

	}

	// 判断图片路径是否在本次查询到的相册图片列表中
	private boolean islistedlocimg(String img_file) {
		// Checks whether a path is one of the photos chosen for the current book by scanning
		// c_pic_lists; an empty path or list returns false.
		String tmp_lists = c_pic_lists;
		if (img_file.length() == 0 || tmp_lists == null || tmp_lists.length() == 0) {
			return false;
		}
		for (String item : tmp_lists.split(";")) {
			// Entries without two "__" separators are skipped; only the first two separators are
			// searched, so a path that itself contains "__" still compares whole, e.g.
			// "10__20__/a__b.jpg" yields "/a__b.jpg".
			int pos_a = item.indexOf("__");
			if (pos_a < 0) {
				continue;
			}
			int pos_b = item.indexOf("__", pos_a + 2);
			if (pos_b < 0) {
				continue;
			}
			if (item.substring(pos_b + 2).equals(img_file)) {
				return true;
			}
		}
		return false;
	}

	// 打开web地址 本地或网络读取
	private boolean readweburl(String c_read_url) {
		// Runs on a worker thread: fetches the template HTML, treats the "http_error_400" marker
		// or any exception as failure, and on success loads both hidden pages on the UI thread.
		// The boolean lets readjsontourl skip a failed template.
		cur_web_mbcode = "";
		try {
			cur_web_mbcode = pubfunc.getContent(c_read_url, "utf-8", 6);

			if (cur_web_mbcode.equalsIgnoreCase("http_error_400")) {
				cur_web_mbcode = "";
			}
		} catch (Exception e) {
			cur_web_mbcode = "";
		}
		if (cur_web_mbcode.length() > 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The asset base URL lets relative references in the HTML resolve against the
					// app's assets; the cover page is opened with c_xid equal to the template id.
					mWebmainView.loadDataWithBaseURL("file:///android_asset/", cur_web_mbcode, "text/html; charset=UTF-8", null, null);
					// 加载封面制作页面
					mWeViewFM.loadUrl(((pubapplication) getApplication()).c_cur_wby_domain + ((pubapplication) getApplication()).c_read_xcs_fmshow
							+ "?c_xid=" + c_afferent_mbid);
				}
			});
			return true;
		} else {
			return false;
		}
	}

	// 截取封面网页保存为封面图
	private void webfmdraw() {
		// Saves the cover page's current drawing as the row's cover: only when a row id and cover
		// layout exist, and only after the file is written does it update cLocPic, delete the
		// previous cover file and remember the new path.
		if (c_afferent_locid.length() > 0) {
			if (c_cur_tmp_fmstr.length() > 0) {
				mWeViewFM.setDrawingCacheEnabled(true); // 设置允许使用缓冲
				Bitmap bitmap = mWeViewFM.getDrawingCache();
				if (bitmap != null) {
					SD_PICFILE_FM = ((pubapplication) getApplication()).XCS_TEMP_MYPATH + "xcslocfm" + c_afferent_locid + "_"
							+ System.currentTimeMillis() + ".jpg";
					// If writing the file fails, the row and the previous cover are left
					// untouched.
					if (((pubapplication) getApplication()).Bitmaptofile(bitmap, SD_PICFILE_FM, 80)) {
						// 修改相关的文件路径
						savelocxcsedit(4, SD_PICFILE_FM);
						// 删除原来的文件
						if (c_afferent_locpic.length() > 0) {
							File mFile = new File(c_afferent_locpic);
							if (mFile.exists()) {
								mFile.delete();// 删除文件
							}
						}
						c_afferent_locpic = SD_PICFILE_FM;
					}
					// The cache bitmap is recycled before drawing cache is switched off again for
					// the next capture.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
						System.gc();
					}
				}
				mWeViewFM.setDrawingCacheEnabled(false);
			}

		}
	}

	// 修改本地相册书的字段
	private void savelocxcsedit(int i_lb, String c_value) {
		// Updates one column of the row whose autoid is c_afferent_locid: 1 sets cLinkXcsID and
		// cFlag '1', 2 cFlag, 3 cZFFlag, 4 cLocPic, 5 cPic, 6 cTitle. E.g. 4 with "/p.jpg" and id
		// 17 runs "UPDATE xcs_xclist set cLocPic = '/p.jpg' where autoid = 17". The value goes
		// between single quotes as given, and SQLException is swallowed.
		SQLiteDatabase mDb = ((pubapplication) getApplication()).pub_mOpenHelper.getWritableDatabase();
		String strSQL = "UPDATE xcs_xclist set ";
		if (i_lb == 1) {
			strSQL = "UPDATE xcs_xclist set cLinkXcsID = '" + c_value + "',cFlag = '1' ";
		} else if (i_lb == 2) {
			strSQL = "UPDATE xcs_xclist set cFlag = '" + c_value + "' ";
		} else if (i_lb == 3) {
			strSQL = "UPDATE xcs_xclist set cZFFlag = '" + c_value + "' ";
		} else if (i_lb == 4) {
			strSQL = "UPDATE xcs_xclist set cLocPic = '" + c_value + "' ";
		} else if (i_lb == 5) {
			strSQL = "UPDATE xcs_xclist set cPic = '" + c_value + "' ";
		} else if (i_lb == 6) {
			strSQL = "UPDATE xcs_xclist set cTitle = '" + c_value + "' ";
		}
		strSQL = strSQL + "where autoid = " + c_afferent_locid + " ";
		try {
			mDb.execSQL(strSQL);
		} catch (SQLException e) {
		}
	}

	// json数据处理类
	private class JsXcsInterface {
		/**
		 * Bridge registered as app_read_xcsdata; its methods run on the WebView's bridge thread
		 * rather than the main thread, so they hand UI steps to load_handler as messages.
		 */
		private Context mContext;

		public JsXcsInterface(Context context) {
			mContext = context;
		}

		/**
		 * Receives the photo count wanted by the template; an empty string means 0, and only a
		 * positive count starts Search_locimg.
		 */
		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void readwebxcsnum(String pnum) {
			if (pnum.length() > 0) {
				c_cur_tmp_pnum = Integer.valueOf(pnum);
			} else {
				c_cur_tmp_pnum = 0;
			}
			if (c_cur_tmp_pnum > 0) {
				new Search_locimg().start();
			}
		}

		/**
		 * Receives the finished layout: ps and pl are the photo and cover layout strings, ynum and
		 * yil two page counts. E.g. ynum "18" and yil "2" give c_cur_tmp_ynum 20; non-numeric
		 * values count as 0.
		 */
		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void readwebxcsbl(String pnum, String ps, String pl, String ynum, String yil) {
			// 计算总页数
			int colsql_num = 0;
			int rows_b = 0;
			int rows_a = 0;
			if (((pubapplication) getApplication()).isNum(ynum)) {
				rows_a = Integer.valueOf(ynum);
			}
			if (((pubapplication) getApplication()).isNum(yil)) {
				rows_b = Integer.valueOf(yil);
			}
			colsql_num = rows_a + rows_b;
			c_cur_tmp_ynum = colsql_num;
			if (c_cur_tmp_ynum <= 0) {
				c_cur_tmp_ynum = 0;
			}

			// A row is inserted only when the page returned at least one layout string; message 10
			// is sent either way, so the batch moves on even when no book was stored.
			if (pl.length() > 0 || ps.length() > 0) {
				// 增加相册书
				c_cur_tmp_nystr = ps;
				c_cur_tmp_fmstr = pl;

				// Message 8 goes out before the insert; the cover images then load asynchronously,
				// and the one-second capture delay leaves time for c_afferent_locid to be filled.
				if (c_cur_tmp_fmstr.length() > 0) {
					Message message = new Message();
					message.what = 8;
					load_handler.sendMessage(message);
				}
				SQLiteDatabase mDb = ((pubapplication) getApplication()).pub_mOpenHelper.getWritableDatabase();
				String strDate = ((pubapplication) getApplication()).GetNowDate(2);
				// cFMCS receives pl and cImgLists ps, iFmNum receives yil and iNyNum ynum; cLocPic
				// starts as the remote template picture until webfmdraw replaces it, and cFlag and
				// cZFFlag start at '0'.
				String strSQL = "insert into xcs_xclist (cUid,cType,cWXUnionID,cLinkID,cPic,cLocPic,cTitle,cJYMS,cSMUrl,cPrice,cNum,cMBUrl,cFMCS,cImgLists,cFlag,cZFFlag,iFmNum,iNyNum,cDate,cModiDate,cRemark) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,'0','0',?,?,?,?,'');";
				try {
					mDb.execSQL(strSQL, new Object[] { ((pubapplication) getApplication()).c_pub_cur_user, c_afferent_mbtype,
							((pubapplication) getApplication()).c_pub_cur_wxunionid, c_afferent_mbid, c_afferent_mbpic, c_afferent_mbpic,
							c_afferent_mbtitle, c_afferent_mbyjms, c_afferent_mbsmurl, c_afferent_mbprice, c_cur_tmp_pnum, c_afferent_mburl,
							pl, ps, rows_b, rows_a, strDate, strDate });
					// The new autoid is found by template id, the same date string written in the
					// insert, and user; the first matching row the cursor returns is taken.
					Cursor cursor = mDb.rawQuery("select autoid from xcs_xclist where cLinkID=? and cDate=? and  cUid=?",
							new String[] { c_afferent_mbid, strDate, ((pubapplication) getApplication()).c_pub_cur_user });
					if (cursor.moveToNext()) {
						c_afferent_locid = cursor.getString(0);
					}
					cursor.close();
				} catch (SQLException e) {
				}
			}

			// Message 10 schedules the next template after a three-second pause.
			Message message = new Message();
			message.what = 10;
			load_handler.sendMessage(message);

		}
	}

	// Worker thread that picks gallery photos for the current template: JPEG or PNG above the
	// configured size, width and height, ordered by modification date and limited to
	// c_cur_tmp_pnum, continuing after the date where the previous book stopped and wrapping to
	// the start when too few remain.
	class Search_locimg extends Thread {
		@Override
		public void run() {
			// Cleared first, so islistedlocimg rejects every path until this run has appended
			// entries.
			c_pic_lists = "";
			// 查询系统相册,获取符合条件的图片
			String[] strCondition = new String[] { "image/jpeg", "image/png", ((pubapplication) getApplication()).s_xcsset_size,
						"" + ((pubapplication) getApplication()).s_xcsset_width, "" + ((pubapplication) getApplication()).s_xcsset_height };
			// sfirst_date keeps the date from before this run; a stored date filters the query
			// only when longer than 7 characters, with the comparison operator s_xcsset_rqfh and
			// sort direction s_xcsset_asc taken from shared settings.
			String sfirst_date = s_tmp_xcsset_date;
			String sqltextrq = "";
			if (s_tmp_xcsset_date.length() > 7) {
				sqltextrq = " and (date_modified " + ((pubapplication) getApplication()).s_xcsset_rqfh + " ? )";
				strCondition = new String[] { "image/jpeg", "image/png", ((pubapplication) getApplication()).s_xcsset_size,
							"" + ((pubapplication) getApplication()).s_xcsset_width, "" + ((pubapplication) getApplication()).s_xcsset_height,
							s_tmp_xcsset_date };
			}
			String sqlText = "(mime_type=? or mime_type=? ) and (_size > ? ) and (width >= ? ) and (height >= ? )" + sqltextrq;
			Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] projImage = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
						MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
						MediaStore.Images.Media.DISPLAY_NAME };
			// The LIMIT is appended to the order clause, so with c_cur_tmp_pnum 20 it ends in "
			// Limit 20". A null cursor skips the rest, including message 9.
			Cursor cursor = getContentResolver().query(imageUri, projImage, sqlText, strCondition,
					MediaStore.Images.Media.DATE_MODIFIED + " " + ((pubapplication) getApplication()).s_xcsset_asc + " Limit " + c_cur_tmp_pnum);
			if (cursor != null) {
				int nrows = cursor.getCount();

				while (cursor.moveToNext()) {
					String temp_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					String temp_width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
					String temp_height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

					// Entries keep the "width__height__path;" layout that islistedlocimg and the
					// page's htmlRd.replaceAll parse; the last row's date is kept as the start for
					// the next book.
					c_pic_lists = c_pic_lists + temp_width + "__" + temp_height + "__" + temp_path + ";";
					c_cur_tmp_ynum += 1;
					// 记录最新的日期数据
					s_tmp_xcsset_date = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
				}
				cursor.close();

				// Wrap-around: with 20 wanted and 12 found after the stored date, the date is
				// cleared and a second query without it takes the first 8 in the same order; if
				// that also returns fewer than 8, the date stays cleared.
				if (nrows < c_cur_tmp_pnum) {
					// 数量不足时从头继续补足
					s_tmp_xcsset_date = "";
					if (sfirst_date.length() > 0) {
						strCondition = new String[] { "image/jpeg", "image/png", ((pubapplication) getApplication()).s_xcsset_size,
									"" + ((pubapplication) getApplication()).s_xcsset_width, "" + ((pubapplication) getApplication()).s_xcsset_height };
						sqltextrq = "";
						sqlText = "(mime_type=? or mime_type=? ) and (_size > ? ) and (width >= ? ) and (height >= ? )" + sqltextrq;
						cursor = getContentResolver().query(imageUri, projImage, sqlText, strCondition,
								MediaStore.Images.Media.DATE_MODIFIED + " " + ((pubapplication) getApplication()).s_xcsset_asc + " Limit "
											+ (c_cur_tmp_pnum - nrows));
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String temp_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								String temp_width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
								String temp_height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

								c_pic_lists = c_pic_lists + temp_width + "__" + temp_height + "__" + temp_path + ";";
								c_cur_tmp_ynum += 1;
								// 记录最新的日期数据
								s_tmp_xcsset_date = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
							}
							if (cursor.getCount() < (c_cur_tmp_pnum - nrows)) {
								s_tmp_xcsset_date = "";
							}
							cursor.close();
						}
					}
				}
				// Message 9 hands the list to the collection page on the main thread.
				Message message = new Message();
				message.what = 9;
				load_handler.sendMessage(message);
			}

		}
	}

	// Handles how the activity was launched: types "1" and "2" open c_afferent_value in
	// coopwebmain, "2" first appending the user id; type "3" names a screen to open. Values of one
	// character or less, and unknown names, do nothing.
	private void onGoInJump() {
		// 判断启动模式与进入的方式
		if (c_afferent_type.equalsIgnoreCase("1") || c_afferent_type.equalsIgnoreCase("2")) {
			if (c_afferent_value.length() > 1) {
				if (c_afferent_type.equalsIgnoreCase("2")) {
					c_afferent_value = c_afferent_value + ((pubapplication) getApplication()).c_pub_cur_user;
				}
				callopenwebtwo(c_afferent_value);
			}
		} else if (c_afferent_type.equalsIgnoreCase("3")) {
			if (c_afferent_value.length() > 1) {
				// Each recognised name opens one fixed screen; "xcs" opens the book list with
				// c_go_isadd "1", the only caller here that passes "1".
				if (c_afferent_value.equalsIgnoreCase("usermain")) {
					Intent intent = new Intent(JianShumain.this, UserMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else if (c_afferent_value.equalsIgnoreCase("usercard")) {
					Intent intent = new Intent(JianShumain.this, UserCard.class);
					startActivity(intent);
				} else if (c_afferent_value.equalsIgnoreCase("usermonery")) {
					Intent intent = new Intent(JianShumain.this, UserMonery.class);
					startActivity(intent);
				} else if (c_afferent_value.equalsIgnoreCase("userpyqhb")) {
					Intent intent = new Intent(JianShumain.this, WxpyqAdd.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_go_lb", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (c_afferent_value.equalsIgnoreCase("uservmphb")) {
					Intent intent = new Intent(JianShumain.this, WxpyqAdd.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_go_lb", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (c_afferent_value.equalsIgnoreCase("listmainxm")) {
					Intent intent = new Intent(JianShumain.this, ListmainMP.class);
					Bundle bunExtra = new Bundle();
					bunExtra.putString("c_in_type", "1");
					bunExtra.putString("c_in_sort", "");
					bunExtra.putString("c_in_where", "");
					intent.putExtras(bunExtra);
					startActivity(intent);
				} else if (c_afferent_value.equalsIgnoreCase("listmaincyq")) {
					Intent intent = new Intent(JianShumain.this, ListmainCYQ.class);
					Bundle bunExtra = new Bundle();
					bunExtra.putString("c_in_type", "1");
					bunExtra.putString("c_in_sort", "");
					bunExtra.putString("c_in_where", "");
					intent.putExtras(bunExtra);
					startActivity(intent);
				} else if (c_afferent_value.equalsIgnoreCase("useryypj")) {
					try {
						Uri uri = Uri.parse("market://details?id=" + getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
					}
				} else if (c_afferent_value.equalsIgnoreCase("xcs")) {
					Intent intent = new Intent();
					intent.setClass(JianShumain.this, ListmainXcsList.class);
					Bundle bundle = new Bundle();
					bundle.putString("c_go_isadd", "1");
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			}
		}
	}
	//----------------------------------------------框框的初始OR启动---------------------------------------------
	
	//----------------------------------------------开始作品处理操作---------------------------------------------
	// 检查之前未完成的mp4视频生成
	private void chkcreatemp4error() {
		// Reads the tmp_create_mp4 preferences and, when both crea_type and crea_cjjd are
		// non-empty, offers to continue to ListmainCJMy with sort "1,2,3,4,5" for the current
		// user; the dialog cannot be closed by touching outside.
		SharedPreferences tmp_create_mp4_setting = getSharedPreferences("tmp_create_mp4", MODE_PRIVATE);
		String tmp_cur_tmp_type = tmp_create_mp4_setting.getString("crea_type", null);
		String tmp_cur_tmp_cjjd = tmp_create_mp4_setting.getString("crea_cjjd", null);
		if (tmp_cur_tmp_type != null) {
			if (tmp_cur_tmp_type.length() > 0 && tmp_cur_tmp_cjjd.length() > 0) {
				Dialog dlg = new AlertDialog.Builder(JianShumain.this).setTitle(R.string.hint_title).setMessage("之前生成mp4视频还没完成，是否继续去生成视频？")
						.setPositiveButton("继续->去查看", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Dialog)dialog).setCanceledOnTouchOutside(true);
								Intent intent = new Intent(JianShumain.this, ListmainCJMy.class);
								Bundle bunExtra = new Bundle();
								bunExtra.putString("c_in_sort", "1,2,3,4,5");
								bunExtra.putString("c_in_user", ((pubapplication) getApplication()).c_pub_cur_user);
								intent.putExtras(bunExtra);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Dialog)dialog).setCanceledOnTouchOutside(true);
							}
						}).create();
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			}
		}
	}
	//----------------------------------------------开始作品处理操作---------------------------------------------
	
	//----------------------------------------------开始数据库处理操作---------------------------------------------
	private boolean dellocxcsdata(String w_autoid) {
		// Deletes the local row with this autoid; an empty id or SQLException returns false.
		boolean flag = false;
		if (w_autoid.length() > 0) {
			SQLiteDatabase mDb = ((pubapplication) getApplication()).pub_mOpenHelper.getWritableDatabase();
			String strSQL = "Delete FROM xcs_xclist where autoid=" + w_autoid;
			try {
				mDb.execSQL(strSQL);
				flag = true;
			} catch (SQLException e) {
			}
		}

		return flag;
	}
	//----------------------------------------------开始数据库处理操作---------------------------------------------
	
	//----------------------------------------------开始系统后台操作---------------------------------------------
	// 获取相册书模板制作列表
	private String readwebxcsmblist(String lx, String mbtj) {
		// Loads the template list for a batch: from the shared cache when present, otherwise by a
		// signed POST. Success goes to readtojson; a failed request resets the state and sends
		// message 11 to hide the progress with the load_refresh text.
		boolean flag = true;
		String tmp_result = "";
		// Only a successful parse in readtojson fills c_cur_tmp_webxcsmbxml, so later batches
		// reuse the same list without the network until something clears it.
		if (((pubapplication) getApplication()).c_cur_tmp_webxcsmbxml.length() == 0) {
			String local_user = ((pubapplication) getApplication()).c_pub_cur_user;
			String cur_tmp_returnxml = "";
			try {
				// Signature is the lower-case MD5 of "get_model_list3" + user + "a" + name_lm,
				// e.g. user "u1" gives MD5 of "get_model_list3u1a" followed by name_lm.
				String sec_sign_str = "get_model_list3" + local_user + "a" + getResources().getString(R.string.name_lm);
				String local_b_sign_one = MD5.lowMD5(sec_sign_str);

				Map<String, String> params = new HashMap<String, String>();
				params.put("b_type", "3");
				params.put("user", local_user);
				params.put("c_lx", lx);
				params.put("c_mbtj", mbtj);
				// Requests page 1 with 20 items; the batch length is whatever resList the server
				// returns.
				params.put("c_page", "1");
				params.put("c_num", "20");
				params.put("sign", local_b_sign_one);
				params.put("c_app", "a" + getResources().getString(R.string.name_lm));
				cur_tmp_returnxml = pubfunc.sendPostRequest(((pubapplication) getApplication()).c_cur_wby_domain+ ((pubapplication) getApplication()).c_read_xcs_url, params, "utf-8", 6);
				// The "http_error_400" marker counts as failure, as does any exception.
				if (cur_tmp_returnxml.equalsIgnoreCase("http_error_400")) {
					flag = false;
				}
			} catch (Exception e) {
				flag = false;
			}
			if (flag) {
				// 把结果转换为json处理
				try {
					// readtojson reports its own parse failures through message 11, so only the
					// fetch failure is handled below.
					readtojson(cur_tmp_returnxml);
				} catch (Exception e) {
				}
				tmp_result = "1";
			} else {
				// 读取失败
				tmp_cur_isscscing=0;
				Message message = new Message();
				message.what = 11;
				Bundle bundle = new Bundle();
				bundle.putString("msg_a", getResources().getString(R.string.load_refresh));
				message.setData(bundle);
				load_handler.sendMessage(message);
			}
		}else {
			readtojson(((pubapplication)getApplication()).c_cur_tmp_webxcsmbxml);
		}
		// "1" only after a network fetch; the cached path returns "", and drtolocxcs ignores the
		// value.
		return tmp_result;
	}

	//读取json数据
	private void readtojson(String tmptjxml) {
		// Accepts the response only when success is "true" and resList is non-empty; then caches
		// it, resets the counters and starts the first template. Any other outcome, including a
		// parse exception, sends message 11.
		String tmp_cur_tjxml_succe = "";
		try {
			JSONObject d_jsonobj = new JSONObject(tmptjxml);
			if (d_jsonobj.optString("success", "false").equalsIgnoreCase("true")) {
				String tmp_reslist = d_jsonobj.optString("resList", null);
				if (!TextUtils.isEmpty(tmp_reslist)) {
					tmp_cur_tjxml_succe = "1";
					// 缓存模板列表
					((pubapplication) getApplication()).c_cur_tmp_webxcsmbxml = tmptjxml;
					xcs_jsonArray = new JSONArray(tmp_reslist);
					i_cur_json_num = xcs_jsonArray.length();
					i_cur_json_i = 0;
					readjsontourl();
				}
			}
		} catch (Exception e) {
		}

		if (tmp_cur_tjxml_succe.length() == 0) {
			tmp_cur_isscscing=0;
			Message message = new Message();
			message.what = 11;
			Bundle bundle = new Bundle();
			bundle.putString("msg_a", getResources().getString(R.string.load_refresh));
			message.setData(bundle);
			load_handler.sendMessage(message);
		}
	}
	
	//读取json转换链接
	private void readjsontourl() {
		// Cancel is honoured here, before a template starts: after confirming during the third
		// book (index 2), handler 10 moves the index to 3 and the toast reports 3 books. The list
		// is then reloaded.
		if (tmp_cur_isscscing==2) {
			tmp_cur_isscscing=0;
			Message message = new Message();
			message.what = 11;
			Bundle bundle = new Bundle();
			bundle.putString("msg_a", "取消成功，已经成功生成了"+i_cur_json_i+"本相册书。");
			message.setData(bundle);
			load_handler.sendMessage(message);
			load_Thread(5);
		}else {
			try {
				Message message = new Message();
				// Message 12 shows the 1-based position, e.g. index 0 of 5 as "第1本".
				message.what = 12;
				Bundle bundle = new Bundle();
				bundle.putString("msg_a", "正在智能生成相册书(共"+i_cur_json_num+"本，第"+(i_cur_json_i+1)+"本)，请稍等...");
				message.setData(bundle);
				load_handler.sendMessage(message);
				xcs_jsonObject = xcs_jsonArray.getJSONObject(i_cur_json_i);
				c_afferent_mbid = xcs_jsonObject.optString("xcs_id", "");// ID
				c_afferent_mbtype = xcs_jsonObject.optString("xcs_type", "");// 类型
				c_afferent_mbtitle = xcs_jsonObject.optString("xcs_title", "");// 标题
				c_afferent_mbyjms = xcs_jsonObject.optString("xcs_jyms", "");
				c_afferent_mbsmurl = xcs_jsonObject.optString("xcs_smurl", "");
				c_afferent_mbpic = xcs_jsonObject.optString("xcs_pic", "");// 图片网络地址
				c_afferent_mbprice = xcs_jsonObject.optString("xcs_price", "");// 价格
				c_afferent_mburl = xcs_jsonObject.optString("xcs_url", "");// 打开用的网址
				
				// Clearing the row id and cover path stops pending captures of the previous book
				// from writing into the next one.
				c_afferent_locid="";
				c_afferent_locpic="";
				// A failed fetch moves on at once by recursion on the same thread; a successful
				// one continues asynchronously through onPageFinished and the bridge.
				if (readweburl(c_afferent_mburl)==false) {
					// 读取失败，进入下一本
					i_cur_json_i+=1;
					if (i_cur_json_i<i_cur_json_num) {
						readjsontourl();
					}else {
						tmp_cur_isscscing=0;
						message = new Message();
						message.what = 11;
						bundle = new Bundle();
						bundle.putString("msg_a", getResources().getString(R.string.nav_operation) + getResources().getString(R.string.nav_success));
						message.setData(bundle);
						load_handler.sendMessage(message);
						load_Thread(5);
					}
				}
			} catch (Exception e) {
				// Any exception, such as a missing array item, ends the batch with the
				// load_refresh text.
				tmp_cur_isscscing=0;
				Message message = new Message();
				message.what = 11;
				Bundle bundle = new Bundle();
				bundle.putString("msg_a", getResources().getString(R.string.load_refresh));
				message.setData(bundle);
				load_handler.sendMessage(message);
			}
		}
	}
	
	
	// 删除相册书模板
	private boolean delwebxcslist(String c_xid) {
		// Deletes a book on the server: a request signature over "get_model_list11" + user + "a" +
		// name_lm and a second one over "del_xcs_list" + user + "a" + name_lm + id + "0"; true
		// only when the JSON reply has success "true".
		try {
			String sec_sign_str = "get_model_list11" + ((pubapplication) getApplication()).c_pub_cur_user + "a"
					+ getResources().getString(R.string.name_lm);
			String local_b_sign_one = MD5.lowMD5(sec_sign_str);

			sec_sign_str = "del_xcs_list" + ((pubapplication) getApplication()).c_pub_cur_user + "a" + getResources().getString(R.string.name_lm) + c_xid
					+ "0";
			String local_b_sign_two = MD5.lowMD5(sec_sign_str);

			Map<String, String> params = new HashMap<String, String>();
			params.put("b_type", "11");
			params.put("user", ((pubapplication) getApplication()).c_pub_cur_user);
			params.put("c_fs", "0");
			params.put("c_xid", c_xid);
			params.put("sign", local_b_sign_one);
			params.put("esign2", local_b_sign_two);
			params.put("c_app", "a" + getResources().getString(R.string.name_lm));
			String local_returnxml = pubfunc.sendPostRequest(((pubapplication) getApplication()).c_cur_wby_domain
					+ ((pubapplication) getApplication()).c_read_xcs_url, params, "utf-8", 6);
			if (local_returnxml.equalsIgnoreCase("http_error_400")) {
				return false;
			} else {
				JSONObject d_jsonobj = new JSONObject(local_returnxml);
				String tmp_cur_tjxml_succe = d_jsonobj.optString("success", "false");
				if (tmp_cur_tjxml_succe.equalsIgnoreCase("true")) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	// 打开网页(coopwebmain)
	private void callopenwebtwo(String c_cur_url) {
		// Opens a URL in coopwebmain when a network is available, with all user and share extras
		// empty; the loading overlay is shown at once and hidden one second after the start.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);
			Intent intent = new Intent();
			intent.setClass(JianShumain.this, coopwebmain.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url", c_cur_url);
			bundle.putString("c_cur_user", "");
			bundle.putString("c_cur_username", "");
			bundle.putString("c_cur_userpic", "");
			bundle.putString("c_cur_usersex", "");
			bundle.putString("c_cur_area", "");
			bundle.putString("c_cur_areaname", "");
			bundle.putString("c_cur_wzgrade", "0");
			bundle.putInt("c_share", 0);// 是否开启分享功能，默认不开启
			bundle.putString("c_share_pic", "");// 分享的图片地址
			bundle.putInt("c_share_sort", 0);
			bundle.putInt("c_share_ms", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			closeloadshowpar(false);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	// Same pattern as callopenwebtwo but for webmain, passing zoom and share options; c_share_pic
	// is not put into the bundle.
	private void callopenweb(String c_cur_url, int c_cur_zoom, int c_share, String c_share_url, String c_share_name, String c_share_text, int c_share_pic) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);
			Intent intent = new Intent();
			intent.setClass(JianShumain.this, webmain.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", c_cur_zoom);
			bundle.putInt("c_share", c_share);// 是否开启分享功能，默认不开启
			bundle.putString("c_cur_url", c_cur_url);
			bundle.putString("c_share_url", c_share_url);// 分享的网址
			bundle.putString("c_share_name", c_share_name);// 分享的主体
			bundle.putString("c_share_text", c_share_text);// 分享的内容
			intent.putExtras(bundle);
			startActivity(intent);
			closeloadshowpar(false);

		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	// WRITE_REQUEST_CODE comes from the generate button, so a grant also starts drtolocxcs and a
	// refusal shows a dialog; WRITE_REQUEST_CODE_A comes from onCreate and only records the grant.
	// Only the first result, the write permission, is checked.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case WRITE_REQUEST_CODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					((pubapplication) getApplication()).addsdquanxian(1);
					drtolocxcs();
				} else {
					((pubapplication) getApplication()).showpubDialog(JianShumain.this, getResources().getString(R.string.hint_title), "对不起，没有权限是无法执行该功能。");
				}
				break;

			case WRITE_REQUEST_CODE_A:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					((pubapplication) getApplication()).addsdquanxian(1);
				}
				break;
		}
	}
	//----------------------------------------------开始系统后台操作---------------------------------------------
	
	//----------------------------------------------公用通用处理操作---------------------------------------------
	// 显示或延时隐藏加载框
	private void closeloadshowpar(boolean ifopen) {
		// true shows the loading overlay immediately; false hides it after 1000 ms through a
		// Handler on the calling thread's looper, so it must be called from a thread with a looper
		// such as the main thread.
		if (ifopen == true) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			new Handler().postDelayed(new Runnable() {
			   @Override
			   public void run() {
				   loadshowFramelayout.setVisibility(View.GONE);
			   }
			 }, 1000);
		}
	}

	// 升级APK下载
	private void apkupdatedownhint(String updatehint, String cur_app_updatemode) {
		((pubapplication) getApplication()).c_pub_App_updatemode = "2";// 记录已弹出过升级提示
		// Shows the update prompt; c_pub_App_updatemode is set to "2" first so handler 20 does not
		// prompt again. Mode "3" offers only the update button, "4" offers update or quitting the
		// app, any other mode update or later.
		if (cur_app_updatemode.equalsIgnoreCase("3")) {// 立即升级
			new AlertDialog.Builder(JianShumain.this).setTitle(R.string.hello).setMessage(updatehint).setNegativeButton(R.string.update_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (((pubapplication) getApplication()).isNetworkAvailable()) {
						try {
							// Every update button opens updatehttp + down_file in an external
							// viewer when a network is available; failures to start it are
							// ignored.
							Uri uri = Uri.parse(((pubapplication) getApplication()).updatehttp + ((pubapplication) getApplication()).down_file);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
						}
					} else {
						((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
					}
				}
			}).show();
		} else if (cur_app_updatemode.equalsIgnoreCase("4")) {// 不升级则退出
			new AlertDialog.Builder(JianShumain.this).setTitle(R.string.hello).setMessage(updatehint).setPositiveButton(R.string.update_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (((pubapplication) getApplication()).isNetworkAvailable()) {
						try {
							Uri uri = Uri.parse(((pubapplication) getApplication()).updatehttp + ((pubapplication) getApplication()).down_file);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
						}
					} else {
						((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
					}
				}
			}).setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((pubapplication) getApplication()).exitmain();
				}
			}).create().show();
		} else {
			new AlertDialog.Builder(JianShumain.this).setTitle(R.string.hello).setMessage(updatehint).setPositiveButton(R.string.update_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (((pubapplication) getApplication()).isNetworkAvailable()) {
						try {
							Uri uri = Uri.parse(((pubapplication) getApplication()).updatehttp + ((pubapplication) getApplication()).down_file);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
						}
					} else {
						((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
					}
				}
			}).setNegativeButton(R.string.next_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create().show();
		}
	}
	
	// Runs network work for a message code on a new thread and always posts the code to
	// load_handler; only 3 (account check) and 20 (settings) fetch anything, so code 5 just
	// triggers the local list reload. Without a network nothing is posted.
	private void load_Thread(final int tmp_lb) {
		// 判断网络
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
						case 3: {
							((pubapplication) getApplication()).readwebuseraddata("18",
									((pubapplication) getApplication()).c_pub_cur_user);
							bundle.putString("msg_a", "");
							message.setData(bundle);
							break;
						}
						case 20: {
							// 获取系统参数配置
							cur_tmp_returnxml = ((pubapplication) getApplication()).readwebauyousetdata();
							// An empty settings response is retried exactly once before being
							// passed on.
							if (cur_tmp_returnxml.length() < 1) {// 返回空时重试一次
								cur_tmp_returnxml = ((pubapplication) getApplication()).readwebauyousetdata();
							}

							bundle.putString("msg_a", cur_tmp_returnxml);
							message.setData(bundle);
							break;
						}
					}
					load_handler.sendMessage(message);
				}
			}).start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}

	}
	
	// Created during construction on the main thread, so every case runs there whatever thread
	// sent the message; codes are 3 account, 5 list, 7 capture, 8 cover layout, 9 photos to page,
	// 10 next template, 11 finish, 12 progress, 20 settings.
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 3: {
					// 判断用户是否注销了
					if (((pubapplication) getApplication()).c_pub_user_zxfalg.equalsIgnoreCase("1")){
						((pubapplication) getApplication()).userlogout();
					}
					break;
				}
				case 5: {
					// 重新读取本地相册书列表
					if (readlocxcsdata()) {
						lay_jianshumain_noxcs.setVisibility(View.GONE);
					} else {
						lay_jianshumain_noxcs.setVisibility(View.VISIBLE);
					}
					break;
				}
				case 7:
					// 延时截取封面图片
					new Handler().postDelayed(new Runnable() {      
						@Override
						public void run() {  
							webfmdraw();
					    }  
					}, 1000);
					break;
				case 8:// 设置封面图片
					// Passes the local prefix and the cover layout to the cover page, which then
					// requests its photos through the interceptor.
					mWeViewFM.loadUrl("javascript:modifyFm('"+c_tmp_img_locstr+"','"+c_cur_tmp_fmstr+"');");
					break;
				case 9:{
					// Backslashes are doubled before quotes are escaped so the list survives as
					// one single-quoted JavaScript string, e.g. "/sdcard/it's.jpg" becomes
					// "/sdcard/it\'s.jpg"; the reverse order would double the backslashes added
					// for the quotes.
					mWebmainView.loadUrl("javascript:htmlRd.replaceAll('" + c_pic_lists.replace("\\", "\\\\").replace("'", "\\'") + "');");
					new Handler().postDelayed(new Runnable() {      
						@Override
						public void run() {  
							// After two seconds jstoappxcsgetbl(0,1) asks the page for its layout,
							// which comes back through readwebxcsbl.
							mWebmainView.loadUrl("javascript:jstoappxcsgetbl(0,1);");
					    }  
					}, 2000);
					
					break;
				}
				case 10:
					// 递归处理
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							i_cur_json_i += 1;
							if (i_cur_json_i < i_cur_json_num) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										readjsontourl();
									}
								}).start();
							} else {
								Message message = new Message();
								message.what = 11;
								Bundle bundle = new Bundle();
								bundle.putString("msg_a", getResources().getString(R.string.nav_operation) + getResources().getString(R.string.nav_success));
								message.setData(bundle);
								load_handler.sendMessage(message);
								load_Thread(5);
							}
						}
					}, 3000);
					break;
				case 11: {
					// Hidden rather than dismissed so the same dialog is reused by the next batch;
					// an empty message shows no toast.
					if (progressDialog != null) {
						progressDialog.setCanceledOnTouchOutside(true);
						progressDialog.hide();
					}
					String tmp_msg = message.getData().getString("msg_a");
					if (tmp_msg.length() > 0) {
						((pubapplication) getApplication()).showpubToast(tmp_msg);
					}
					break;
				}
				case 20: {
					// 系统参数配置
					String tmp_msg = message.getData().getString("msg_a");
					// "@error@" means the settings could not be parsed, and resetting
					// c_cur_auyouset lets the next onResume fetch again; any other value is the
					// update hint, empty when there is nothing to install.
					String tmp_updatehint = ((pubapplication) getApplication()).readwebauyousetdatatoxml(tmp_msg);
					if (tmp_updatehint.equalsIgnoreCase("@error@")) {// 重新获取参数
						((pubapplication) getApplication()).c_cur_auyouset = 0;
					} else {
						// 用户隐私政策
						int cur_user_one = tmp_yszc_preferences.getInt("user_one", 0);
						// The privacy overlay is decided on every successful settings load, so
						// switching c_cur_yszc_flag off on the server hides it even without
						// consent.
						if (((pubapplication) getApplication()).c_cur_yszc_flag.equalsIgnoreCase("1") && cur_user_one == 0) {
							useryszcFramelayout.setVisibility(View.VISIBLE);
						} else {
							useryszcFramelayout.setVisibility(View.GONE);
						}

						// 处理插图1图片显示
						if (((pubapplication) getApplication()).c_cur_tz_flag_b.equalsIgnoreCase("0")) {

						} else {
							// Banner pictures are shown only when their flag is not "0" and a
							// picture URL longer than one character exists; otherwise the views
							// keep their earlier state.
							if (((pubapplication) getApplication()).c_cur_tz_pic_b.length() > 1) {
								img_jianshumain_toppic.setImageDrawable(null);
								ImageManager2.from(JianShumain.this).displayImage(img_jianshumain_toppic, ((pubapplication) getApplication()).c_cur_tz_pic_b, -1, 0, 0, 1, 1);
								rlay_jianshumain_toppic.setVisibility(View.VISIBLE);

							}
						}
						// 处理插图2图片显示
						if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("0")) {

						} else {
							if (((pubapplication) getApplication()).c_cur_tz_pic_c.length() > 1) {
								img_jianshumain_bottompic.setImageDrawable(null);
								ImageManager2.from(JianShumain.this).displayImage(img_jianshumain_bottompic, ((pubapplication) getApplication()).c_cur_tz_pic_c, -1, 0, 0, 1, 1);
								lay_jianshumain_bottompic.setVisibility(View.VISIBLE);
							}
						}

						// 底部显示采集
						if (((pubapplication) getApplication()).c_cur_cjcj_isxcs.equalsIgnoreCase("0")) {
							lay_jianshumain_foot_xcs.setVisibility(View.GONE);
						} else {
							lay_jianshumain_foot_xcs.setVisibility(View.VISIBLE);
						}
						// 版本更新
						if (tmp_updatehint.length() > 0) {
							if (((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("1")) {
								((pubapplication) getApplication()).c_pub_App_updatemode = "2";// 记录已弹出过升级提示
							} else if (((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("2")) {
								// 之前已弹出过升级提示
							} else {
								apkupdatedownhint(tmp_updatehint, ((pubapplication) getApplication()).c_pub_App_updatemode);
							}
						}
						// 提醒已登录用户填写手机号
						if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
							if (((pubapplication) getApplication()).c_pub_cur_mob.length() < 11 && ((pubapplication) getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")) {
								loadshowFrameImagelayout.setVisibility(View.VISIBLE);
							}
						}

						// 显示同意框
						if (webviewtytkFramelayout != null) { // 页面没有初始化成功，不处理
							if (!((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("0") && ((pubapplication) getApplication()).c_cur_tytk_url.length() > 1) {// 1、3：每次都显示，2、4：未确认过才显示，9：清除确认记录
								String c_tmp_url = ((pubapplication) getApplication()).c_cur_tytk_url;
								// c_app and c_uid are added with "?" or "&" depending on whether
								// the URL already has a query, e.g. "…/tk?v=2" becomes
								// "…/tk?v=2&c_app=a" + name_lm + "&c_uid=" + user.
								if (c_tmp_url.indexOf("?") > 0) {
									c_tmp_url = c_tmp_url + "&";
								} else {
									c_tmp_url = c_tmp_url + "?";
								}
								c_tmp_url = c_tmp_url + "c_app=a" + getResources().getString(R.string.name_lm) + "&c_uid=" + ((pubapplication) getApplication()).c_pub_cur_user;
								if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("1")) {
									// 都显示
									btn_frametytkwebview_queren.setText("同意");
									btn_frametytkwebview_quxiao.setText("不同意");
									btn_frametytkwebview_quxiao.setVisibility(View.VISIBLE);
								} else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("2")) {
									SharedPreferences cur_user_app_share = getSharedPreferences("pub_tytk", MODE_PRIVATE);
									String tytk_falg_a_s = cur_user_app_share.getString("tytk_falg_a", "0");
									if (tytk_falg_a_s.equalsIgnoreCase("0")) {
										// 都显示
										btn_frametytkwebview_queren.setText("同意");
										btn_frametytkwebview_quxiao.setText("不同意");
										btn_frametytkwebview_quxiao.setVisibility(View.VISIBLE);
									} else {
										c_tmp_url = "";
									}
								} else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("3")) {
									// 只要确认
									btn_frametytkwebview_queren.setText("确认关闭");
									btn_frametytkwebview_quxiao.setVisibility(View.GONE);
								} else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("4")) {
									SharedPreferences cur_user_app_share = getSharedPreferences("pub_tytk", MODE_PRIVATE);
									String tytk_falg_b_s = cur_user_app_share.getString("tytk_falg_b", "0");
									if (tytk_falg_b_s.equalsIgnoreCase("0")) {
										btn_frametytkwebview_queren.setText("确认关闭");
										btn_frametytkwebview_quxiao.setVisibility(View.GONE);
									} else {
										c_tmp_url = "";
									}
								} else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("9")) {
									// 清除本地存储的确认标识
									SharedPreferences pub_tytk_setting = getSharedPreferences("pub_tytk", MODE_PRIVATE);
									pub_tytk_setting.edit().clear().commit();
									c_tmp_url = "";
								}

								// An emptied URL means the overlay stays hidden; a mode not listed
								// above keeps the URL and shows the overlay with the buttons as
								// they currently are.
								if (c_tmp_url.length() > 0) {
									mFrametytkWebView.loadUrl(c_tmp_url);
									webviewtytkFramelayout.setVisibility(View.VISIBLE);
								}
							}
						}

					}

					break;
				}
				case 12:
					// Progress updates always re-show the dialog, which also brings it back after
					// the user hid it when idle.
					String tmp_camsg = message.getData().getString("msg_a");
					progressDialog.setMessage(tmp_camsg);
					progressDialog.show();
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RETURN_CODE_REFRESH comes from jumpxcsadd; a RESULT_OK from the book editor reloads the
		// list through load_Thread(5).
		switch (requestCode) {
			case RETURN_CODE_REFRESH:
				if (resultCode == RESULT_OK) {
					load_Thread(5);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// TOP_SHOW_HEIGHT is static and shared with other screens, so it is set again on every
		// resume.
		PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);// 下拉刷新头部的显示高度
		// 服务器地址为空时重新获取
		if (((pubapplication) getApplication()).c_pub_cur_webmain_m.length() == 0) {
			((pubapplication) getApplication()).readpingwebserver();
		}
		if (((pubapplication) getApplication()).c_cur_auyouset==0) {
			((pubapplication) getApplication()).c_cur_auyouset = 1;
			load_Thread(20);
		}
		// 判断用户是否在其他设备登录了
		if (((pubapplication) getApplication()).c_cur_useradset==0) {
			// The account check runs while c_cur_useradset is 0; handler 3 logs the user out when
			// c_pub_user_zxfalg is "1".
			load_Thread(3);
		}
		// 阿里云OSS临时凭证为空或已过期时重新获取
		if (((pubapplication) getApplication()).alioss_curExpir.length()==0) {
			((pubapplication) getApplication()).readaliyunsts();
		}else {
			// The expiry is epoch seconds; an unparsable value stays 0, which is always in the
			// past and triggers a new credential fetch.
			long local_alioss_curExpir=0;
			try{
				local_alioss_curExpir=Long.parseLong(((pubapplication) getApplication()).alioss_curExpir);
			}catch(Exception e){
			}
			if (local_alioss_curExpir<System.currentTimeMillis()/1000) {
				((pubapplication) getApplication()).readaliyunsts();
			}
		}
		if (((pubapplication) getApplication()).c_pub_cur_user.length() > 1) {
			// 判断是否向当前用户显示通告
			if (((pubapplication) getApplication()).c_cur_tz_userlist.length() > 0) {
				// A notice is shown when the list is "3" and c_tmp_jfval_flag is 1 or 2, when the
				// list is "1" to "6" and equals the user's VIP level, or when the comma list
				// contains the lower-cased user id.
				boolean isload_tz = false;
				if (((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("3")) {
					if (((pubapplication) getApplication()).c_tmp_jfval_flag.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_tmp_jfval_flag.equalsIgnoreCase("2")) {
						isload_tz = true;
					}
				}
				if (isload_tz == false) {
					if (((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("2")
							|| ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("3") || ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("4")
							|| ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("5") || ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("6")) {
						if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase(((pubapplication) getApplication()).c_cur_tz_userlist)) {
							isload_tz = true;
						}
					}
					// The list is wrapped in commas so only whole ids match: list "a1,b2" with
					// user "B2" searches ",a1,b2," for ",b2," and finds it, while user "b" does
					// not match.
					if (isload_tz == false) {
						// 通告名单中包含当前用户
						if (("," + ((pubapplication) getApplication()).c_cur_tz_userlist + ",").indexOf("," + ((pubapplication) getApplication()).c_pub_cur_user.toLowerCase() + ",") >= 0) {
							isload_tz = true;
						}
					}

				}

				// Clearing the list after showing the notice keeps it from reappearing on the next
				// resume.
				if (isload_tz) {
					((pubapplication) getApplication()).showpubDialog(JianShumain.this, "通告", ((pubapplication) getApplication()).c_cur_tz_usertext);
					((pubapplication) getApplication()).c_cur_tz_userlist = "";
				}
			}
			// In registration mode "3" the phone overlay tracks the current number on each resume,
			// hiding once 11 or more characters are stored.
			if (((pubapplication) getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")) {
				if (((pubapplication) getApplication()).c_pub_cur_mob.length()<11) {
					loadshowFrameImagelayout.setVisibility(View.VISIBLE);
				}else{
					loadshowFrameImagelayout.setVisibility(View.GONE);
				}
			}
		}
		// c_cur_tmp_xcssx_flag lets other screens request a list reload on return.
		if (((pubapplication) getApplication()).c_cur_tmp_xcssx_flag) {
			load_Thread(5);
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	// Back twice within two seconds quits: the first press only shows a toast and arms isExit, the
	// second finishes and calls exitmain. super is not called, so the activity's default key
	// handling does not run from here.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 再按一次退出
			if (!isExit) {
					isExit = true;
					((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.quit_message));
					// The timer clears isExit after 2000 ms, so a second press later than that
					// starts over.
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);

				} else {
					finish();
					((pubapplication) getApplication()).exitmain();
				}
		}
		// Returns false for every key, including back.
		return false;
	}
	//----------------------------------------------公用通用处理操作---------------------------------------------
	
	//----------------------------------------------公用本地处理操作---------------------------------------------
	// 读取本地相册书数据
	private boolean readlocxcsdata() {
		// SQLite数据
		boolean flag = false;
		// Rebuilds the gallery from every xcs_xclist row, newest autoid first, and returns whether
		// at least one row was read; it runs on the main thread from handler 5.
		myGalleryAdapter.clean();
		try {
			SQLiteDatabase mDb = ((pubapplication) getApplication()).pub_mOpenHelper.getWritableDatabase();
			String mSQL = "SELECT autoid,cUid,cType,cLinkID,cLinkXcsID,cPic,cLocPic,cTitle,cJYMS,cSMUrl,cPrice,cNum,cMBUrl,cFMCS,cImgLists,iFmNum,iNyNum,cFlag,cZFFlag" + " FROM xcs_xclist";
			mSQL = mSQL + " order by autoid desc";
			Cursor cursor = mDb.rawQuery(mSQL, null);
			while (cursor.moveToNext()) {
				// Any row at all makes the result true, which hides the empty-state block.
				flag = true;// 表示有数据
				String list_model_id = cursor.getString(cursor.getColumnIndex("autoid"));
				String list_model_user = cursor.getString(cursor.getColumnIndex("cUid"));
				String list_model_pic8 = cursor.getString(cursor.getColumnIndex("cType"));
				String list_model_hlid = cursor.getString(cursor.getColumnIndex("cLinkID"));
				String list_model_pic9 = cursor.getString(cursor.getColumnIndex("cLinkXcsID"));
				String list_model_pic = cursor.getString(cursor.getColumnIndex("cPic"));
				String list_model_pic2 = cursor.getString(cursor.getColumnIndex("cLocPic"));
				String list_model_title = cursor.getString(cursor.getColumnIndex("cTitle"));
				String tmp_mbjyms = cursor.getString(cursor.getColumnIndex("cJYMS"));
				String tmp_mbsmurl = cursor.getString(cursor.getColumnIndex("cSMUrl"));
				String tmp_mbprice = cursor.getString(cursor.getColumnIndex("cPrice"));
				String tmp_mbnum_s = cursor.getString(cursor.getColumnIndex("cNum"));
				int tmp_mbnum = 0;
				if (((pubapplication) getApplication()).isNum(tmp_mbnum_s)) {
					tmp_mbnum = Integer.valueOf(tmp_mbnum_s);
				}
				String tmp_mburl=cursor.getString(cursor.getColumnIndex("cMBUrl"));
				String tmp_mbfmcs = cursor.getString(cursor.getColumnIndex("cFMCS"));
				String tmp_mbimglist = cursor.getString(cursor.getColumnIndex("cImgLists"));
				String tmp_fmnum_s = cursor.getString(cursor.getColumnIndex("iFmNum"));
				int tmp_fmnum = 0;
				if (((pubapplication) getApplication()).isNum(tmp_fmnum_s)) {
					tmp_fmnum = Integer.valueOf(tmp_fmnum_s);
				}
				String tmp_nynum_s=cursor.getString(cursor.getColumnIndex("iNyNum"));
				int tmp_nynum = 0;
				if (((pubapplication) getApplication()).isNum(tmp_nynum_s)) {
					tmp_nynum = Integer.valueOf(tmp_nynum_s);
				}
				String list_model_isfs=cursor.getString(cursor.getColumnIndex("cFlag"));
				String list_model_istj=cursor.getString(cursor.getColumnIndex("cZFFlag"));

				// Empty pictures and titles get the default picture and "暂无标题"; a null server id
				// becomes "" so later length checks work.
				if (list_model_pic.length() == 0) {
					list_model_pic = ((pubapplication) getApplication()).c_pic_default_noimg;
				}
				if (list_model_title.length() == 0) {
					list_model_title = "暂无标题";
				}

				if (list_model_pic9==null) {
					list_model_pic9="";
				}
				// For the account named in R.string.illegal_cuser the title shows server id, title
				// and type, e.g. "88-Trip1".
				if (((pubapplication) getApplication()).c_pub_cur_user.equalsIgnoreCase(getResources().getString(R.string.illegal_cuser))) {// 特定账号显示外网ID-标题+类型
					list_model_title = list_model_pic9+ "-" + list_model_title+list_model_pic8;
				}
				// Columns map onto differently named model fields: cJYMS to pic7, cSMUrl to pic6,
				// cNum to isms, cMBUrl to http, cFMCS to remark, cImgLists to areaname, iFmNum to
				// isys, iNyNum to desc.
				myGalleryAdapter.addLocXcsListView(1, list_model_id, list_model_hlid, list_model_pic9, list_model_user, list_model_pic8, list_model_pic, list_model_pic2, list_model_title,
						tmp_mbjyms, tmp_mbsmurl, tmp_mbprice, tmp_mbnum, tmp_mburl, tmp_mbfmcs, tmp_mbimglist,tmp_fmnum,tmp_nynum, list_model_isfs, list_model_istj);
			}
			cursor.close();
		} catch (Exception e) {
		}
		// The adapter is refreshed even after an exception, showing whatever rows were added
		// before it.
		myGalleryAdapter.notifyDataSetChanged();
		return flag;

	}

	// Gallery adapter for the book cards: holds ListViewModel items, sizes each card through
	// AdapterMeasureHelper, shows status badge and cover, opens the editor on click and offers
	// deletion on long click.
	public class MyGalleryAdapter extends RecyclerView.Adapter<MyGalleryAdapter.ViewHolder> {
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		private AdapterMeasureHelper mCardAdapterHelper = new AdapterMeasureHelper();// 计算宽度
		private Context mContext;

		/**
		 * Padding and visible side width passed here must equal those given to CardScaleHelper in
		 * onInit.
		 */
		public MyGalleryAdapter(Context context, int mPagePadding, int mShowLeftCardWidth) {
			mContext = context;
			mCardAdapterHelper.setPagePadding(mPagePadding);
			mCardAdapterHelper.setShowLeftCardWidth(mShowLeftCardWidth);
		}

		/**
		 * Appends one card model; callers call notifyDataSetChanged themselves, as readlocxcsdata
		 * does after its loop.
		 */
		public void addLocXcsListView(int list_model_sort, String list_model_id, String list_model_hlid, String list_model_pic9, String list_model_user, String list_model_pic8,
				String list_model_pic, String list_model_pic2, String list_model_title, String list_model_pic7, String list_model_pic6, String list_model_price, int list_model_isms,
				String list_model_http, String list_model_remark, String list_model_areaname, int list_model_isys,
				int list_model_desc, String list_model_isfs, String list_model_istj) {
			ListViewModel model = new ListViewModel();
			model.list_model_sort = list_model_sort;
			model.list_model_id = list_model_id;
			model.list_model_hlid = list_model_hlid;
			model.list_model_pic9 = list_model_pic9;
			model.list_model_user = list_model_user;
			model.list_model_pic8 = list_model_pic8;
			model.list_model_title = list_model_title;
			model.list_model_pic7 = list_model_pic7;
			model.list_model_pic6 = list_model_pic6;
			model.list_model_price = list_model_price;
			model.list_model_pic = list_model_pic;
			model.list_model_pic2 = list_model_pic2;
			model.list_model_isms = list_model_isms;
			model.list_model_http = list_model_http;
			model.list_model_remark = list_model_remark;
			model.list_model_areaname = list_model_areaname;
			model.list_model_isys = list_model_isys;
			model.list_model_desc = list_model_desc;
			model.list_model_isfs = list_model_isfs;
			model.list_model_istj = list_model_istj;
			mModels.add(model);
		}

		public void clean() {
			mModels.clear();
		}

		public void clear(int position) {
			mModels.remove(position);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listmainviegallery, parent, false);
			mCardAdapterHelper.onCreateViewHolder(parent, view);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			// The measure helper gets position and item count so it can size cards by their place
			// in the list.
			mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
			final ListViewModel model = mModels.get(position);
			holder.vh_xgbt.setVisibility(View.GONE);
			holder.vh_title.setText(model.list_model_title);
			holder.vh_flay.setVisibility(View.GONE);
			// Badge from cFlag and cZFFlag: 1/0 shows wcj_dzf, 1/1 wcj_dsc, 2/1 wcj_ydz; any other
			// pair shows no badge.
			if (model.list_model_isfs.equalsIgnoreCase("1")&&model.list_model_istj.equalsIgnoreCase("0")) {
				holder.vh_icopic.setImageResource(R.drawable.wcj_dzf);
				holder.vh_flay.setVisibility(View.VISIBLE);
			}else if (model.list_model_isfs.equalsIgnoreCase("1")&&model.list_model_istj.equalsIgnoreCase("1")) {
				holder.vh_icopic.setImageResource(R.drawable.wcj_dsc);
				holder.vh_flay.setVisibility(View.VISIBLE);
			}else if (model.list_model_isfs.equalsIgnoreCase("2")&&model.list_model_istj.equalsIgnoreCase("1")) {
				holder.vh_icopic.setImageResource(R.drawable.wcj_ydz);
				holder.vh_flay.setVisibility(View.VISIBLE);
			}
			// Covers longer than two characters load from http(s) through ImageLoader, from Q on
			// as file paths only inside this app's package and otherwise through a MediaStore
			// content Uri, and before Q as plain file paths; shorter values show no_pic.
			if (model.list_model_pic2.length() > 2) {
				if (model.list_model_pic2.toLowerCase().startsWith("http://") || model.list_model_pic2.toLowerCase().startsWith("https://")) {
					ImageLoader.getInstance().displayImage(model.list_model_pic2, holder.vh_pic, ((pubapplication) getApplication()).universal_options_slt);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						if (model.list_model_pic2.indexOf(getPackageName()) > 0) {
							ImageLoader.getInstance().displayImage("file://" + model.list_model_pic2, holder.vh_pic, ((pubapplication) getApplication()).universal_options_slt);
						}else {
							Uri picuri = ((pubapplication) getApplication()).getImageContentUri(JianShumain.this, model.list_model_pic2);
							holder.vh_pic.setImageURI(picuri);
						}
					}else {
						ImageLoader.getInstance().displayImage("file://" + model.list_model_pic2, holder.vh_pic, ((pubapplication) getApplication()).universal_options_slt);
					}
				}
			} else {
				holder.vh_pic.setImageResource(R.drawable.no_pic);
			}
			holder.vh_pic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// "&c_nopic=1" is appended with "&", which relies on the stored template URL
					// already having a query string.
					String tmp_cur_webxcshttp=model.list_model_http + "&c_nopic=1";
					jumpxcsadd(model.list_model_id, model.list_model_hlid, model.list_model_pic9, model.list_model_user, model.list_model_pic8,
							model.list_model_pic, model.list_model_pic2, model.list_model_title, model.list_model_pic7, model.list_model_pic6, model.list_model_price,
							tmp_cur_webxcshttp, model.list_model_isms, model.list_model_remark, model.list_model_areaname, model.list_model_isys, model.list_model_desc, model.list_model_isfs,model.list_model_istj);
				}
			});
			holder.vh_pic.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Books with cFlag "2" or cZFFlag "1" cannot be deleted; others get a
					// confirmation naming the title.
					if (model.list_model_isfs.equalsIgnoreCase("2")||model.list_model_istj.equalsIgnoreCase("1")) {
						((pubapplication) getApplication()).showpubDialog(JianShumain.this, getResources().getString(R.string.hint_title), "对不起，该相册书已经生成订单或已支付，无法删除！");
					}else {
						new AlertDialog.Builder(JianShumain.this).setTitle(R.string.hint_title).setMessage("是否要删除当前相册书《" + model.list_model_title + "》？")
								.setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// A book with a non-empty owner different from the current
										// user is refused before any thread starts.
										if (model.list_model_user.length() != 0 && (model.list_model_user.length()>0&&(!model.list_model_user.equalsIgnoreCase(((pubapplication) getApplication()).c_pub_cur_user)))) {
											((pubapplication) getApplication()).showpubDialog(JianShumain.this, getResources().getString(R.string.hint_title), "对不起，该相册书不是您创建的(创建者会员号："+model.list_model_user+")，无法删除！");
										}else {
											new Thread(new Runnable() {
												@Override
												public void run() {
													boolean tmp_runing=true;
													// A book with a server id is deleted on the server
													// first, and only by its owner; the local row is
													// removed only after that succeeds or when there is
													// no server id.
													if (model.list_model_pic9.length()>0) {
														if (model.list_model_user.length()>0 &&model.list_model_user.equalsIgnoreCase(((pubapplication) getApplication()).c_pub_cur_user)) {
															tmp_runing=delwebxcslist(model.list_model_pic9);
														}else{
															((pubapplication) getApplication()).showpubDialog(JianShumain.this, getResources().getString(R.string.hint_title), "对不起，该相册书不是您创建的(创建者会员号："+model.list_model_user+")，无法删除！");
															tmp_runing=false;
														}
													}
													if (tmp_runing) {
														if (dellocxcsdata(model.list_model_id)) {
															((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.nav_del) + getResources().getString(R.string.nav_success));
															load_Thread(5);
														} else {
															((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.nav_del) + getResources().getString(R.string.nav_fail));
														}
													}else{
														((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.nav_del) + getResources().getString(R.string.nav_fail));
													}
												}
											}).start();
											
										}
									}
								}).setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create().show();
					}
					return false;
				}
			});
			

		}

		@Override
		public int getItemCount() {
			return mModels.size();
		}

		/**
		 * Holds the card views; vh_xgbt is always hidden by onBindViewHolder.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ImageView vh_pic;
			public TextView vh_title;
			public ImageView vh_icopic;
			public FrameLayout vh_flay;
			public ImageView vh_xgbt;

			public ViewHolder(View itemView) {
				super(itemView);
				vh_pic = itemView.findViewById(R.id.img_listmainviegallery_pic);
				vh_title = itemView.findViewById(R.id.txt_listmainviegallery_name);
				vh_icopic = itemView.findViewById(R.id.img_listmainviegallery_tstb);
				vh_flay = itemView.findViewById(R.id.fLay_listmainviegallery_tstb);
				vh_xgbt = itemView.findViewById(R.id.img_listmainviegallery_xgbt);
			}
		}
	}

	// Opens the H5 book editor with every stored field of the book; it is started for
	// RETURN_CODE_REFRESH, so a RESULT_OK return reloads the list.
	private void jumpxcsadd(String c_go_locid, String c_go_mbid, String c_go_xcsid, String c_go_user, String c_go_mbtype, String c_go_mbpic, String c_go_locpic, String c_go_mbtitle, String c_go_mbjyms,
			String c_go_mbsmurl, String c_go_mbprice, String c_go_mburl, int c_go_mbnum, String c_go_mbfmcs, String c_go_mbimglist, int c_go_fmnum, int c_go_nynum, String c_go_scflag, String c_go_zfflag) {
		Intent intent = new Intent();
		intent.setClass(JianShumain.this, H5xcswebmain.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_go_locid", c_go_locid);
		bundle.putString("c_go_mbid", c_go_mbid);
		bundle.putString("c_go_xcsid", c_go_xcsid);
		bundle.putString("c_go_user", c_go_user);
		bundle.putString("c_go_mbtype", c_go_mbtype);
		bundle.putString("c_go_mbpic", c_go_mbpic);
		bundle.putString("c_go_locpic", c_go_locpic);
		bundle.putString("c_go_mbtitle", c_go_mbtitle);
		bundle.putString("c_go_mbjyms", c_go_mbjyms);
		bundle.putString("c_go_mbsmurl", c_go_mbsmurl);
		bundle.putString("c_go_mbprice", c_go_mbprice);
		bundle.putString("c_go_mburl", c_go_mburl);
		bundle.putInt("c_go_mbnum", c_go_mbnum);
		bundle.putString("c_go_mbfmcs", c_go_mbfmcs);
		bundle.putString("c_go_mbimglist", c_go_mbimglist);
		bundle.putInt("c_go_fmnum", c_go_fmnum);
		bundle.putInt("c_go_nynum", c_go_nynum);
		bundle.putString("c_go_scflag", c_go_scflag);
		bundle.putString("c_go_zfflag", c_go_zfflag);
		intent.putExtras(bundle);
		startActivityForResult(intent, RETURN_CODE_REFRESH);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	// 定义系统权限检测
	private final int WRITE_REQUEST_CODE = 1001;
	// Request code of the startup permission request, whose result only records the grant.
	private final int WRITE_REQUEST_CODE_A = 1002;
	// Request code for the book editor; onActivityResult reloads the list when it returns
	// RESULT_OK.
	private final int RETURN_CODE_REFRESH = 1010;
	
}
//----------------------------------------------公用本地处理操作---------------------------------------------
