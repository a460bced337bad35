/*
 * Tests how the main screen follows the configuration the stub server returns, set through
 * server.config properties: the privacy and terms frames, banners and footer, update prompts and
 * the checks made on resume. After a good fetch app().c_cur_auyouset is 1 and after a failed one
 * it stays 0, so tests set it to 0 before relaunching to make the new launch fetch again. frameOf
 * and shown read the resulting visibility.
 */
package com.ixvevio.jianshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class ConfigTest extends AppHarness {
	private static int shown(JianShumain main, int id) {
		return main.findViewById(id).getVisibility();
	}

	/** The frames hang under the screen's root; this finds the one that holds a view. */
	private static View frameOf(JianShumain main, int id) {
		View view = main.findViewById(id);
		while (view.getParent() != main.findViewById(R.id.hlqjmain_RLayout)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * Launches with the fetch flag cleared and the stored update mode set to "0", then returns the
	 * latest dialog only if it is showing, otherwise null.
	 */
	private static AlertDialog updateDialog() {
		ShadowAlertDialog.reset();
		app().c_cur_auyouset = 0;
		app().c_pub_App_updatemode = "0";
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void configShowsPrivacyBannersAndFooter() {
		JianShumain main = launch();
		assertEquals(View.VISIBLE, frameOf(main, R.id.txt_frameyszcshow_yes).getVisibility());
		assertEquals(View.VISIBLE, shown(main, R.id.rlay_jianshumain_toppic));
		assertEquals(View.VISIBLE, shown(main, R.id.lay_jianshumain_bottompic));
		assertEquals(View.VISIBLE, shown(main, R.id.lay_jianshumain_foot_xcs));
		assertEquals(View.GONE, frameOf(main, R.id.wv_framewebview).getVisibility());

		// Turning these three flags to "0" hides the privacy frame, the bottom banner and the
		// footer link on the next launch.
		server.config.setProperty("c_cur_yszc_flag", "0");
		server.config.setProperty("c_cur_tz_flag_c", "0");
		server.config.setProperty("c_cur_cjcj_isxcs", "0");
		app().c_cur_auyouset = 0;
		main = launch();
		assertEquals(View.GONE, frameOf(main, R.id.txt_frameyszcshow_yes).getVisibility());
		assertEquals(View.GONE, shown(main, R.id.lay_jianshumain_bottompic));
		assertEquals(View.GONE, shown(main, R.id.lay_jianshumain_foot_xcs));
	}

	@Test
	public void updatePromptFollowsTheMode() {
		server.config.setProperty("c_pub_App_updatemode", "3");
		// Mode 3 with no newest_version in the config shows no prompt.
		assertNull(updateDialog());
		server.config.setProperty("newest_version", "1.1.0");
		AlertDialog now = updateDialog();
		assertTrue(shadowOf(now).getMessage().toString().contains("1.1.0"));
		// A mode-3 prompt hides its positive button, and afterwards the app stores mode "2".
		assertEquals(View.GONE, now.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals("2", app().c_pub_App_updatemode);

		server.config.setProperty("c_pub_App_updatemode", "4");
		AlertDialog orExit = updateDialog();
		assertEquals(string(R.string.quxiao_btn), orExit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// In mode 4 the negative button is Cancel, and pressing it kills the process.
		orExit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		server.config.setProperty("c_pub_App_updatemode", "5");
		// newest_version stays 1.1.0 from here on, so modes 4, 5, 1 and 2 are all tested with a
		// newer version known.
		assertEquals(string(R.string.next_btn), updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		server.config.setProperty("c_pub_App_updatemode", "1");
		// Mode 1 shows nothing yet still leaves the stored mode at "2".
		assertNull(updateDialog());
		assertEquals("2", app().c_pub_App_updatemode);
		server.config.setProperty("c_pub_App_updatemode", "2");
		assertNull(updateDialog());
	}

	@Test
	public void termsFrameFollowsItsFlag() {
		// The privacy frame is turned off so only the terms frame is tested.
		server.config.setProperty("c_cur_yszc_flag", "0");
		// Each case is the flag, the confirm button's text, and whether the cancel button shows:
		// flags 1 and 2 allow cancel, flags 3 and 4 do not.
		String[][] cases = { { "1", "同意", "visible" }, { "2", "同意", "visible" }, { "3", "确认关闭", "gone" }, { "4", "确认关闭", "gone" } };
		for (String[] c : cases) {
			server.config.setProperty("c_cur_tytk_flag", c[0]);
			app().c_cur_auyouset = 0;
			JianShumain main = launch();
			assertEquals(View.VISIBLE, frameOf(main, R.id.wv_framewebview).getVisibility());
			assertEquals(c[1], ((Button) main.findViewById(R.id.btn_framewebview_queren)).getText().toString());
			assertEquals(c[2].equals("visible") ? View.VISIBLE : View.GONE, shown(main, R.id.btn_framewebview_quxiao));
			// No user is signed in, so the terms URL ends with an empty c_uid.
			assertTrue(shadowOf((android.webkit.WebView) main.findViewById(R.id.wv_framewebview)).getLastLoadedUrl().endsWith("?c_app=ajsxcs&c_uid="));
			main.findViewById(R.id.btn_framewebview_queren).performClick();
			assertEquals(View.GONE, frameOf(main, R.id.wv_framewebview).getVisibility());
		}
		// 2 与 4 已确认过，不再显示；9 清除确认记录
		for (String flag : new String[] { "2", "4", "9" }) {
			server.config.setProperty("c_cur_tytk_flag", flag);
			app().c_cur_auyouset = 0;
			assertEquals(View.GONE, frameOf(launch(), R.id.wv_framewebview).getVisibility());
		}
		// Flag 9 cleared the stored confirmation, so flag 2 shows the frame again, and its cancel
		// button closes the screen.
		server.config.setProperty("c_cur_tytk_flag", "2");
		app().c_cur_auyouset = 0;
		JianShumain main = launch();
		assertEquals(View.VISIBLE, frameOf(main, R.id.wv_framewebview).getVisibility());
		main.findViewById(R.id.btn_framewebview_quxiao).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void unreadableConfigIsFetchedAgainOnResume() throws Exception {
		server.stop();
		JianShumain main = launch();
		// With the server down the fetch flag stays 0 and the privacy frame stays hidden.
		assertEquals(0, app().c_cur_auyouset);
		assertEquals(View.GONE, frameOf(main, R.id.txt_frameyszcshow_yes).getVisibility());
		startServer();
		// Resume fetches again because the flag is still 0.
		pauseAndResume();
		assertEquals(1, app().c_cur_auyouset);
		assertEquals(View.VISIBLE, frameOf(main, R.id.txt_frameyszcshow_yes).getVisibility());
	}

	@Test
	public void privacyFrameAgreeIsRememberedDisagreeLeavesTextOpensThePolicy() {
		JianShumain main = launch();
		Intent policy = click(main, R.id.txt_frameyszcshow_text);
		assertEquals(webmain.class.getName(), policy.getComponent().getClassName());
		// The policy URL is built from the web_domain string resource, not from the server config.
		assertEquals(string(R.string.web_domain) + "/help/ystk.html?c_app=ajsxcs", policy.getStringExtra("c_cur_url"));
		main.findViewById(R.id.txt_frameyszcshow_yes).performClick();
		assertEquals(View.GONE, frameOf(main, R.id.txt_frameyszcshow_yes).getVisibility());
		app().c_cur_auyouset = 0;
		assertEquals(View.GONE, frameOf(launch(), R.id.txt_frameyszcshow_yes).getVisibility());

		// The agreement is kept in the user_yszc preferences; clearing them brings the frame back
		// for the disagree path.
		main.getSharedPreferences("user_yszc", 0).edit().clear().commit();
		app().c_cur_auyouset = 0;
		main = launch();
		main.findViewById(R.id.txt_frameyszcshow_no).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void phoneReminderClosesAndOpensTheUserUpdate() {
		app().c_pub_cur_user = "u1001";
		app().c_pub_cur_name = "小明";
		JianShumain main = launch();
		// A signed-in user with no mobile number gets the reminder image.
		assertEquals(View.VISIBLE, frameOf(main, R.id.img_frameimgeshow).getVisibility());
		Intent update = click(main, R.id.img_frameimgeshow);
		assertEquals(UserUpdate.class.getName(), update.getComponent().getClassName());
		assertEquals("u1001", update.getStringExtra("c_userno"));
		assertEquals("小明", update.getStringExtra("c_username"));
		// c_lb 1 is the extra the reminder passes to UserUpdate.
		assertEquals(1, update.getIntExtra("c_lb", 0));
		main.findViewById(R.id.img_close_frameimge).performClick();
		assertEquals(View.GONE, frameOf(main, R.id.img_frameimgeshow).getVisibility());

		app().c_pub_cur_mob = "13800000000";
		app().c_cur_auyouset = 0;
		// With a mobile number set, the reminder is not shown.
		assertEquals(View.GONE, frameOf(launch(), R.id.img_frameimgeshow).getVisibility());
	}

	@Test
	public void resumeSignsOutARevokedUserRefreshesStsAndShowsTheAnnouncementOnce() {
		server.config.setProperty("c_cur_tz_userlist", "u0001,u1001");
		server.config.setProperty("c_cur_tz_usertext", "今晚维护");
		app().c_pub_cur_user = "u1001";
		app().c_pub_cur_mob = "13800000000";
		launch();
		long expiry = Long.parseLong(app().alioss_curExpir);
		// alioss_curExpir holds an expiry in seconds since the epoch, compared here with the
		// current time in seconds.
		assertTrue(expiry > System.currentTimeMillis() / 1000);
		assertEquals(1, app().c_cur_useradset);
		assertEquals("u1001", app().c_pub_cur_user);

		// An expiry of 100 seconds is long past, so the next resume must fetch new credentials.
		app().alioss_curExpir = "100";
		ShadowAlertDialog.reset();
		pauseAndResume();
		assertTrue(Long.parseLong(app().alioss_curExpir) > 100);
		// u1001 is in c_cur_tz_userlist, so the announcement text is shown on the first resume and
		// not on the second.
		assertEquals("今晚维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.reset();
		pauseAndResume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		app().c_pub_cur_user = "u_revoked";
		// Clearing c_cur_useradset makes the next resume check the user again; u_revoked is signed
		// out and the user becomes "".
		app().c_cur_useradset = 0;
		pauseAndResume();
		assertEquals("", app().c_pub_cur_user);
	}
}
