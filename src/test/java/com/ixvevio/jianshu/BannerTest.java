/*
 * Checks, with no web server started, where the main screen's top and bottom banners and the
 * DzqjView banner lead for each flag and target. For each route the banner's c_cur_tz_flag and
 * c_cur_tz_azurl fields are set by reflection, the banner is clicked, and the started intent or
 * latest toast is compared with the expected text. Shared routes run logged out, then user u1 is
 * set and the screen-specific routes follow.
 */
package com.ixvevio.jianshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BannerTest extends AppHarness {
	@Override
	protected boolean withServer() {
		return false;
	}

	/**
	 * Host and port that the expected coopwebmain URLs start with.
	 */
	private static final String DOMAIN = "http://localhost:18631";
	/**
	 * Flag 4 target: logged out it opens UserLogin, and logged in as u1 the expected webmain URL
	 * has c_app set to ajsxcs and uid filled with the user.
	 */
	private static final String LOGIN_URL = "http://localhost/b?login=yes&c_app=xxx&uid=";
	/** Routes that every banner shares: flag, target, and what opens ("toast text", "view uri", or a screen with extras). */
	private static final String[][] SHARED = { { "1", "http://localhost/a", "webmain c_cur_url=http://localhost/a" }, { "4", LOGIN_URL, "UserLogin" },
			{ "2", "http://localhost/c", "view http://localhost/c" }, { "3", "com.other.app", "toast 您手机上还没有安装应用市场，无法下载！" },
			{ "6", "xx", "toast 您手机上还没有安装应用市场，无法评价！" }, { "7", "x?lm=bbxc&lmid=3&tag=k", "ListmainHL c_in_tag=2 c_in_xl=3 c_in_soutag=k c_in_yszt=0" },
			{ "7", "x?lm=cydz", "ListmainHL c_in_tag=6 c_in_xl= c_in_soutag=" }, { "7", "x?lm=dzsp&lmid=9", "ListmainDZSP c_in_type=9" },
			{ "5", "x", "toast 暂时没有最新活动内容，不能打开！" } };

	private static void routes(Activity screen, int banner, String side, String[][] routes) throws Exception {
		for (String[] route : routes) {
			pubapplication.class.getField("c_cur_tz_flag_" + side).set(app(), route[0]);
			pubapplication.class.getField("c_cur_tz_azurl_" + side).set(app(), route[1]);
			ShadowToast.reset();
			Intent started = click(screen, banner);
			// The first word is toast, view or a screen class name. For screens each later word is
			// key=value, split at the first = so an empty value such as c_in_xl= expects an empty
			// extra.
			String[] expect = route[2].split(" ");
			if (expect[0].equals("toast")) {
				assertNull(started);
				// substring(6) drops the leading "toast " to leave the message.
				assertEquals(route[2].substring(6), toast());
			} else if (expect[0].equals("view")) {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(expect[1], started.getDataString());
			} else {
				// The target URL serves as the failure message, naming the route that broke.
				assertEquals(route[1], "com.ixvevio.jianshu." + expect[0], started.getComponent().getClassName());
				for (int i = 1; i < expect.length; i++) {
					String[] extra = expect[i].split("=", 2);
					assertEquals(extra[0], extra[1], started.getStringExtra(extra[0]));
				}
			}
		}
	}

	private static void routesWithUser(Activity screen, int banner, String side, String[]... more) throws Exception {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "BrowserActivity";
		// Registers a browser for the flag 2 target so an ACTION_VIEW intent for it resolves.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/c")), browser);
		app().c_pub_cur_user = "";
		routes(screen, banner, side, SHARED);
		app().c_pub_cur_user = "u1";
		routes(screen, banner, side, new String[][] { { "4", LOGIN_URL, "webmain c_cur_url=http://localhost/b?login=yes&c_app=ajsxcs&uid=u1" } });
		routes(screen, banner, side, more);
	}

	@Test
	public void topBannerRoutes() throws Exception {
		routesWithUser(launch(), R.id.rlay_jianshumain_toppic, "b", new String[] { "7", "x?lm=qbzx", "UserMonery" },
				new String[] { "0", "", "coopwebmain c_cur_url=" + DOMAIN + "/xcs/jssm.html?c_app=ajsxcs" });
	}

	@Test
	public void bottomBannerRoutes() throws Exception {
		routesWithUser(launch(), R.id.lay_jianshumain_bottompic, "c", new String[] { "7", "x?lm=qbzx", "UserMonery" },
				new String[] { "0", "", "ListmainXcsList c_go_isadd=" });
	}

	@Test
	public void findPageBannerRoutes() throws Exception {
		app().c_cur_cjcj_isxcs = "1";
		routesWithUser(launch(DzqjView.class, null), R.id.img_dzqjview_tzpic_c, "c",
				new String[] { "7", "x?lm=zpcy", "coopwebmain c_cur_url=" + DOMAIN + "/moban/dzsm/tpcysm.php?c_sort=5&c_app=ajsxcs&user=u1" },
				new String[] { "7", "x?lm=xcs", "ListmainXcsList c_go_isadd=1" }, new String[] { "0", "", "ListmainXcsList c_go_isadd=1" });
	}
}
