/*
 * Application object holding the app's global state: the logged-in user, server addresses,
 * server-sent settings and the local SQLite database with its table xcs_xclist. onCreate sets up
 * the domain, temp path, database helper and Universal Image Loader, so the other methods rely on
 * it having run. Server calls go through postwebdata, which adds user, app code and an MD5 sign,
 * and their JSON replies are copied into the public fields, some from plain background threads
 * without locking. Toasts and dialogs asked for off the main thread are reposted to it.
 */
package com.ixvevio.jianshu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ixvevio.jianshu.tools.MD5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class pubapplication extends Application {
	private static pubapplication instance;
	/**
	 * Screens registered with addActivity; exitmain finishes all of them.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	// 微信传入的请求数据
	public static Bundle weixin_bundle;

	public SQLiteOpenHelper pub_mOpenHelper;
	public DisplayImageOptions universal_options_slt;
	/**
	 * Set in onCreate to the app's external files folder plus /xcstemp/; the folder itself is made
	 * by addsdquanxian(1).
	 */
	public String XCS_TEMP_MYPATH = "";

	// 当前用户
	public String c_pub_cur_user = "";
	public String c_pub_cur_name = "";
	public String c_pub_cur_pic = "";
	public String c_pub_cur_rsgy = "";
	public String c_pub_cur_mob = "";
	public String c_pub_cur_uservip = "";
	public String c_pub_cur_wxunionid = "";
	public String c_pub_user_zxfalg = "0";
	public String c_tmp_jfval_flag = "0";
	/**
	 * Set to 1 once readwebuseraddata gets a successful reply.
	 */
	public int c_cur_useradset = 0;

	// 服务器地址
	public String c_pub_webdomain_m = "";
	public String c_pub_cur_webmain_m = "";
	public String c_cur_wby_domain = "";
	public String c_read_xcs_url = "/xcs/xcsapi.php";
	public String c_read_xcs_fmshow = "/xcs/fmshow.php";
	public String c_read_xcs_jssm = "/xcs/jssm.html";
	public String c_wyx_help_ystk = "/help/ystk.html";

	// 系统参数配置
	public int c_cur_auyouset = 0;
	public String c_cur_tz_flag_b = "0";
	public String c_cur_tz_azurl_b = "";
	public String c_cur_tz_pic_b = "";
	public String c_cur_tz_flag_c = "0";
	public String c_cur_tz_azurl_c = "";
	public String c_cur_tz_pic_c = "";
	public String c_cur_cjcj_isxcs = "0";
	public String c_cur_yszc_flag = "0";
	public String c_cur_reg_mobflag = "0";
	public String c_cur_tytk_flag = "0";
	public String c_cur_tytk_url = "";
	public String c_cur_dhcd_flag = "";
	public String c_wcj_sortmenu_tpsj = "";
	public String c_cur_tz_userlist = "";
	public String c_cur_tz_usertext = "";
	public String wx_xcx_xcsid = "";
	public String wx_xcx_bbxcsid = "";
	public String wx_xcx_ysid = "";
	public String s_xcsset_size = "0";
	public int s_xcsset_width = 0;
	public int s_xcsset_height = 0;
	public String s_xcsset_rqfh = "<";
	public String s_xcsset_asc = "desc";
	public String c_pub_App_updatemode = "0";
	public String updatehttp = "";
	public String down_file = "";
	// 阿里云OSS临时凭证过期时间(秒)
	public String alioss_curExpir = "";

	public String c_cur_tmp_webxcsmbxml = "";
	public boolean c_cur_tmp_xcssx_flag = false;
	public int c_cur_wyxreturn_flag = 0;
	public int c_pub_cur_displaymetrics = 480;
	public int c_pub_cur_displaymetrics_h = 800;
	public String c_moren_webuseragent = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
	public String c_pic_default_noimg = "drawable://" + R.drawable.no_pic;

	// 本地相册书表字段
	private static final String[] XCS_COLUMNS = { "cUid TEXT", "cType TEXT", "cWXUnionID TEXT", "cLinkID TEXT", "cLinkXcsID TEXT", "cPic TEXT",
			"cLocPic TEXT", "cTitle TEXT", "cJYMS TEXT", "cSMUrl TEXT", "cPrice TEXT", "cNum TEXT", "cMBUrl TEXT", "cFMCS TEXT", "cImgLists TEXT",
			"cFlag TEXT", "cZFFlag TEXT", "iFmNum INTEGER", "iNyNum INTEGER", "cDate TEXT", "cModiDate TEXT", "cRemark TEXT" };

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		c_pub_webdomain_m = getString(R.string.web_domain);
		c_cur_wby_domain = c_pub_webdomain_m;
		XCS_TEMP_MYPATH = getExternalFilesDir(null) + "/xcstemp/";
		// The table is created only when the database file is first made; columns added to
		// XCS_COLUMNS later reach existing databases through checktablecolumn, as onUpgrade does
		// nothing.
		pub_mOpenHelper = new SQLiteOpenHelper(this, "jianshu.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE xcs_xclist (autoid INTEGER PRIMARY KEY AUTOINCREMENT," + String.join(",", XCS_COLUMNS) + ")");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Must run before any ImageLoader.getInstance().displayImage call, such as the one in
		// ImageManager2.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		// Shared display options: no_pic while loading and on failure, cached in memory and on
		// disk.
		universal_options_slt = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_pic).showImageOnFail(R.drawable.no_pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static pubapplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有页面并退出应用
	public void exitmain() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// Kills the process right after finishing the screens, so code after this call does not
		// run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 在后台线程调用时转到主线程执行，返回true表示已转交
	private boolean tomainthread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(r);
		return true;
	}

	public void showpubToast(final String msg) {
		// The posted Runnable calls this method again; it then runs on the main thread, where
		// tomainthread returns false and the toast is shown.
		if (!tomainthread(new Runnable() {
			public void run() {
				showpubToast(msg);
			}
		})) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showpubDialog(final Context context, final String title, final String msg) {
		if (!tomainthread(new Runnable() {
			public void run() {
				showpubDialog(context, title, msg);
			}
		})) {
			new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(R.string.queren_btn, null).create().show();
		}
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isNum(String str) {
		// An optional minus sign, then at least one digit: "12" and "-3" pass, while "", "1.5" and
		// "+3" fail. There is no range check, so very long digit strings pass too.
		return str != null && str.matches("-?[0-9]+");
	}

	// 2：年月日时分秒，其他：年月日
	public String GetNowDate(int lb) {
		return new SimpleDateFormat(lb == 2 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format(new Date());
	}

	public boolean Bitmaptofile(Bitmap bitmap, String path, int quality) {
		try {
			// Missing parent folders are created first; a path with no parent makes getParentFile
			// null, and the method returns false through the catch.
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			// Always writes JPEG whatever the file extension; quality runs from 0 to 100.
			boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return flag;
		} catch (Exception e) {
			return false;
		}
	}

	// 由图片路径查询媒体库的Uri
	public Uri getImageContentUri(Context context, String path) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
		Uri uri = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			}
			cursor.close();
		}
		return uri;
	}

	// 获得SD卡权限后建立临时目录
	public void addsdquanxian(int lb) {
		if (lb == 1) {
			new File(XCS_TEMP_MYPATH).mkdirs();
		}
	}

	/**
	 * Clears the user fields and resets c_pub_user_zxfalg to 0; c_cur_useradset and the server
	 * settings are left as they are.
	 */
	public void userlogout() {
		c_pub_cur_user = "";
		c_pub_cur_name = "";
		c_pub_cur_pic = "";
		c_pub_cur_rsgy = "";
		c_pub_cur_mob = "";
		c_pub_cur_uservip = "";
		c_pub_cur_wxunionid = "";
		c_pub_user_zxfalg = "0";
	}

	// 检查表字段，缺少的补上
	public void checktablecolumn() {
		// Opening the writable database also creates the table when the file is new.
		SQLiteDatabase mDb = pub_mOpenHelper.getWritableDatabase();
		Cursor cursor = mDb.rawQuery("PRAGMA table_info(xcs_xclist)", null);
		// Names are wrapped in commas, for example ",autoid,cUid,cType,", so searching for
		// ",cPic," cannot match inside a longer name such as cPic2.
		String c_cols = ",";
		while (cursor.moveToNext()) {
			c_cols = c_cols + cursor.getString(1) + ",";
		}
		cursor.close();
		for (String column : XCS_COLUMNS) {
			// The column name is the definition up to its first space, so "iFmNum INTEGER" gives
			// iFmNum; each missing column is added with its full type.
			if (c_cols.indexOf("," + column.substring(0, column.indexOf(' ')) + ",") < 0) {
				mDb.execSQL("ALTER TABLE xcs_xclist ADD COLUMN " + column);
			}
		}
	}

	//----------------------------------------------服务端读取---------------------------------------------
	private String webbase() {
		// Uses the pinged address once readpingwebserver has set it, otherwise the configured
		// domain.
		return c_pub_cur_webmain_m.length() > 0 ? c_pub_cur_webmain_m : c_pub_webdomain_m;
	}

	// 带签名提交，失败返回空
	private String postwebdata(String c_path, String c_call, String user, Map<String, String> params) {
		// The app code is "a" followed by the name_lm string, and the sign is the lowercase MD5 of
		// the call name, user and app code joined together.
		String c_app = "a" + getString(R.string.name_lm);
		// params is changed in place: user, c_app and sign overwrite any existing keys of those
		// names.
		params.put("user", user);
		params.put("c_app", c_app);
		params.put("sign", MD5.lowMD5(c_call + user + c_app));
		String result = pubfunc.sendPostRequest(webbase() + c_path, params, "utf-8", 6);
		// Any transport failure becomes an empty string, which makes the callers' JSONObject
		// parsing throw and end in their catch blocks.
		return result.equalsIgnoreCase("http_error_400") ? "" : result;
	}

	// 服务端应答后记录服务器地址（后台线程读取）
	public void readpingwebserver() {
		new Thread(new Runnable() {
			public void run() {
				// Only a reply of exactly ok, in any case, sets the address; any failure leaves
				// c_pub_cur_webmain_m unchanged.
				if (pubfunc.getContent(c_pub_webdomain_m + "/app/ping.php", "utf-8", 6).equalsIgnoreCase("ok")) {
					c_pub_cur_webmain_m = c_pub_webdomain_m;
				}
			}
		}).start();
	}

	// 获取系统参数配置
	public String readwebauyousetdata() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", getString(R.string.version));
		// Runs the request on the calling thread and waits up to the six-second timeouts. The
		// result is the raw JSON text, or empty on failure.
		return postwebdata("/app/sysset.php", "get_sys_set", c_pub_cur_user, params);
	}

	// 解析系统参数配置，返回升级提示，无法解析时返回@error@
	public String readwebauyousetdatatoxml(String data) {
		try {
			JSONObject d = new JSONObject(data);
			// A reply whose success field is not "true" changes no fields.
			if (!d.optString("success").equalsIgnoreCase("true")) {
				return "@error@";
			}
			// Each field keeps its current value when its key is missing from the reply.
			c_cur_tz_flag_b = d.optString("c_cur_tz_flag_b", c_cur_tz_flag_b);
			c_cur_tz_azurl_b = d.optString("c_cur_tz_azurl_b", c_cur_tz_azurl_b);
			c_cur_tz_pic_b = d.optString("c_cur_tz_pic_b", c_cur_tz_pic_b);
			c_cur_tz_flag_c = d.optString("c_cur_tz_flag_c", c_cur_tz_flag_c);
			c_cur_tz_azurl_c = d.optString("c_cur_tz_azurl_c", c_cur_tz_azurl_c);
			c_cur_tz_pic_c = d.optString("c_cur_tz_pic_c", c_cur_tz_pic_c);
			c_cur_cjcj_isxcs = d.optString("c_cur_cjcj_isxcs", c_cur_cjcj_isxcs);
			c_cur_yszc_flag = d.optString("c_cur_yszc_flag", c_cur_yszc_flag);
			c_cur_reg_mobflag = d.optString("c_cur_reg_mobflag", c_cur_reg_mobflag);
			c_cur_tytk_flag = d.optString("c_cur_tytk_flag", c_cur_tytk_flag);
			c_cur_tytk_url = d.optString("c_cur_tytk_url", c_cur_tytk_url);
			c_cur_dhcd_flag = d.optString("c_cur_dhcd_flag", c_cur_dhcd_flag);
			c_wcj_sortmenu_tpsj = d.optString("c_wcj_sortmenu_tpsj", c_wcj_sortmenu_tpsj);
			c_cur_tz_userlist = d.optString("c_cur_tz_userlist", c_cur_tz_userlist);
			c_cur_tz_usertext = d.optString("c_cur_tz_usertext", c_cur_tz_usertext);
			wx_xcx_xcsid = d.optString("wx_xcx_xcsid", wx_xcx_xcsid);
			wx_xcx_bbxcsid = d.optString("wx_xcx_bbxcsid", wx_xcx_bbxcsid);
			wx_xcx_ysid = d.optString("wx_xcx_ysid", wx_xcx_ysid);
			s_xcsset_size = d.optString("s_xcsset_size", s_xcsset_size);
			// optInt also accepts numeric strings such as "720"; a value that is not a number
			// keeps the current width.
			s_xcsset_width = d.optInt("s_xcsset_width", s_xcsset_width);
			s_xcsset_height = d.optInt("s_xcsset_height", s_xcsset_height);
			s_xcsset_rqfh = d.optString("s_xcsset_rqfh", s_xcsset_rqfh);
			s_xcsset_asc = d.optString("s_xcsset_asc", s_xcsset_asc);
			c_pub_App_updatemode = d.optString("c_pub_App_updatemode", c_pub_App_updatemode);
			updatehttp = d.optString("updatehttp", updatehttp);
			down_file = d.optString("down_file", down_file);
			// An empty string means there is no upgrade hint, as distinct from @error@, which
			// marks a failed reply.
			return d.optString("update_hint", "");
		} catch (Exception e) {
			return "@error@";
		}
	}

	// 判断用户是否已注销
	public void readwebuseraddata(String lb, String user) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("b_type", lb);
		try {
			// The call name is get_user_data followed by lb, so the sign differs for each b_type.
			JSONObject d = new JSONObject(postwebdata("/app/userad.php", "get_user_data" + lb, user, params));
			if (d.optString("success").equalsIgnoreCase("true")) {
				// Without a zxflag key the flag becomes 0, not its previous value.
				c_pub_user_zxfalg = d.optString("zxflag", "0");
				c_cur_useradset = 1;
			}
		} catch (Exception e) {
		}
	}

	// 获取阿里云OSS临时凭证（后台线程读取）
	public void readaliyunsts() {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject d = new JSONObject(postwebdata("/app/sts.php", "get_oss_sts", c_pub_cur_user, new HashMap<String, String>()));
					if (d.optString("success").equalsIgnoreCase("true")) {
						// Only the expiry is kept from the reply; a failed or unsuccessful reply
						// leaves the previous value.
						alioss_curExpir = d.optString("Expiration", "");
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
