/*
 * Tests the main screen, JianShumain, against the stub server and local books added through the
 * harness. The tests cover the start-up table check and the one-time config fetch, the book list
 * and its badges, opening the editor, footer and shortcut links, external entry types, back
 * handling and the no-network path. A last test opens every screen the code can start, to check it
 * is declared in the manifest and launches.
 */
package com.ixvevio.jianshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.ixvevio.jianshu.wxapi.GetWXActivity;
import com.ixvevio.jianshu.wxapi.WXPayEntryActivity;

public class MainScreenTest extends AppHarness {
	@Test
	public void startChecksTheTablePingsTheServerAndFetchesTheConfigOnce() {
		SQLiteDatabase db = app().pub_mOpenHelper.getWritableDatabase();
		// The table is replaced by one with only two columns. The query below throws if launch did
		// not add cLinkXcsID, cRemark and iNyNum back.
		db.execSQL("DROP TABLE xcs_xclist");
		db.execSQL("CREATE TABLE xcs_xclist (autoid INTEGER PRIMARY KEY AUTOINCREMENT, cUid TEXT)");
		JianShumain main = launch();
		Cursor cursor = db.rawQuery("SELECT cLinkXcsID, cRemark, iNyNum FROM xcs_xclist", null);
		cursor.close();
		assertEquals(string(R.string.web_domain), app().c_pub_cur_webmain_m);
		assertEquals(server.config.getProperty("c_cur_dhcd_flag"), app().c_cur_dhcd_flag);

		server.config.setProperty("c_cur_dhcd_flag", "qjhlqj");
		// The flag is already 1 after the first fetch, so resuming does not fetch again and the
		// changed value is not picked up.
		pauseAndResume();
		assertEquals(1, app().c_cur_auyouset);
		assertFalse(app().c_cur_dhcd_flag.equals("qjhlqj"));
		// 后台读取做完后，线程不再留着
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.toString(stack).contains("JianShumain$")));
	}

	@Test
	public void galleryShowsLocalBooksNewestFirstWithBadges() {
		JianShumain empty = launch();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.lay_jianshumain_noxcs).getVisibility());

		// Books are added oldest first; the list shows them newest first.
		addBook("cTitle", "待支付", "cFlag", "1", "cZFFlag", "0");
		addBook("cTitle", "", "cFlag", "2", "cZFFlag", "1");
		addBook("cTitle", "新书", "cFlag", "0", "cZFFlag", "0");
		JianShumain main = launch();
		assertEquals(View.GONE, main.findViewById(R.id.lay_jianshumain_noxcs).getVisibility());
		assertEquals(3, ((RecyclerView) main.findViewById(R.id.view_recyclerview)).getAdapter().getItemCount());
		assertEquals("新书", bind(main, 0).vh_title.getText().toString());
		assertEquals(View.GONE, bind(main, 0).vh_flay.getVisibility());
		// An empty title is shown as 暂无标题.
		assertEquals("暂无标题", bind(main, 1).vh_title.getText().toString());
		// cFlag 2 with cZFFlag 1 gets the wcj_ydz badge, and cFlag 1 with cZFFlag 0 gets wcj_dzf.
		assertEquals(R.drawable.wcj_ydz, shadowOf(bind(main, 1).vh_icopic.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.wcj_dzf, shadowOf(bind(main, 2).vh_icopic.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingABookOpensItsEditorAndAnOkResultReloads() {
		// addBook takes column and value pairs and returns the new row id, which the editor
		// receives as c_go_locid.
		long id = addBook("cUid", "u1", "cLinkID", "101", "cTitle", "书", "cPrice", "39.9", "cNum", "3", "cMBUrl", "http://localhost/mb?a=1",
				"cFMCS", "fm", "cImgLists", "ny", "iFmNum", "1", "iNyNum", "2", "cFlag", "0", "cZFFlag", "0");
		JianShumain main = launch();
		Intent editor = click(main, bind(main, 0).vh_pic);
		assertEquals(H5xcswebmain.class.getName(), editor.getComponent().getClassName());
		assertEquals(19, editor.getExtras().size());
		assertEquals(String.valueOf(id), editor.getStringExtra("c_go_locid"));
		// The template URL already has a '?', so c_nopic=1 is appended after '&'.
		assertEquals("http://localhost/mb?a=1&c_nopic=1", editor.getStringExtra("c_go_mburl"));
		assertEquals(3, editor.getIntExtra("c_go_mbnum", 0));
		assertEquals(2, editor.getIntExtra("c_go_nynum", 0));
		assertEquals("39.9", editor.getStringExtra("c_go_mbprice"));

		addBook("cTitle", "另一本");
		// An OK result from the editor reloads the list, which picks up the book added meanwhile.
		shadowOf(main).receiveResult(editor, Activity.RESULT_OK, null);
		settle();
		assertEquals(2, ((RecyclerView) main.findViewById(R.id.view_recyclerview)).getAdapter().getItemCount());
	}

	@Test
	public void footerAndShortcutsOpenTheirScreens() {
		JianShumain main = launch();
		int[] ids = { R.id.lay_jianshumain_foot_xcs, R.id.lay_jianshumain_xl_a, R.id.lay_jianshumain_xl_b, R.id.lay_jianshumain_xl_c,
				R.id.lay_jianshumain_xl_d, R.id.lay_jianshumain_xl_e, R.id.lay_jianshumain_xl_f };
		for (int i = 0; i < ids.length; i++) {
			Intent intent = click(main, ids[i]);
			assertEquals(ListmainXCS.class.getName(), intent.getComponent().getClassName());
			// The footer link passes c_in_xl "" with c_in_flag 0; shortcuts a to f pass "1" to "6"
			// with c_in_flag 1.
			assertEquals(i == 0 ? "" : String.valueOf(i), intent.getStringExtra("c_in_xl"));
			assertEquals(i == 0 ? 0 : 1, intent.getIntExtra("c_in_flag", -1));
		}
		assertEquals(DzqjView.class.getName(), click(main, R.id.lay_jianshumain_foot_find).getComponent().getClassName());
		assertEquals(UserMain.class.getName(), click(main, R.id.lay_jianshumain_foot_my).getComponent().getClassName());
		assertEquals(ListmainXcsList.class.getName(), click(main, R.id.lay_jianshumain_mymore).getComponent().getClassName());
	}

	@Test
	public void externalEntryOpensAPageOrANamedScreen() {
		app().c_pub_cur_user = "u1001";
		// Type 1 opens coopwebmain with the URL unchanged.
		JianShumain page = launch(JianShumain.class, extras("c_in_type", "1", "c_in_value", "http://localhost/a"));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(coopwebmain.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://localhost/a", intent.getStringExtra("c_cur_url"));

		JianShumain userPage = launch(JianShumain.class, extras("c_in_type", "2", "c_in_value", "http://localhost/b?uid="));
		// Type 2 appends the signed-in user to the URL.
		assertEquals("http://localhost/b?uid=u1001", shadowOf(userPage).getNextStartedActivity().getStringExtra("c_cur_url"));

		JianShumain card = launch(JianShumain.class, extras("c_in_type", "3", "c_in_value", "usercard"));
		assertEquals(UserCard.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		// Type 3 names a screen; userpyqhb opens WxpyqAdd with c_go_lb 3.
		Intent poster = shadowOf(launch(JianShumain.class, extras("c_in_type", "3", "c_in_value", "userpyqhb"))).getNextStartedActivity();
		assertEquals(WxpyqAdd.class.getName(), poster.getComponent().getClassName());
		assertEquals(3, poster.getIntExtra("c_go_lb", 0));
	}

	@Test
	public void backTwiceLeaves() {
		JianShumain main = launch();
		// The first back press only shows the quit toast; the second press closes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(string(R.string.quit_message), toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutANetworkAToastStandsInsteadOfThePage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen is made to see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		JianShumain main = launch(JianShumain.class, extras("c_in_type", "1", "c_in_value", "http://localhost/a"));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(string(R.string.net_message), toast());
	}

	@Test
	public void everyScreenTheCodeOpensIsDeclaredAndOpens() {
		Class<?>[] screens = { DzqjView.class, UserLogin.class, UserMain.class, UserCard.class, UserMonery.class, UserUpdate.class, WxpyqAdd.class,
				ListmainHL.class, ListmainQY.class, ListmainXCS.class, ListmainXcsList.class, ListmainDZSP.class, ListmainMP.class, ListmainCYQ.class,
				ListmainCJMy.class, webmain.class, coopwebmain.class, H5xcswebmain.class, GetWXActivity.class, WXPayEntryActivity.class };
		for (Class<?> screen : screens) {
			// Both URL extras are set because some screens read c_cur_url and others c_go_mburl.
			Intent intent = extras("c_cur_url", "http://localhost/p", "c_go_mburl", "http://localhost/p").setClassName(app(), screen.getName());
			// resolveActivity finds only activities the manifest declares.
			assertEquals(screen.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
			assertFalse(launch(screen.asSubclass(Activity.class), intent).isFinishing());
		}
	}
}
