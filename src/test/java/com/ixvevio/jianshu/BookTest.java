/*
 * Tests the main screen's book making under Robolectric: one-key generation from the phone's
 * photos, the permission, cancel and server-down paths, and the rules for deleting a book. Before
 * each test a content provider under the media store authority is given a fresh table of six image
 * rows, so the app's photo query reads them. playPage answers the template page in the order the
 * app expects: first readwebxcsnum with the number found in the loaded HTML, then readwebxcsbl
 * with the photo list the app pushed into the page. Results are checked in the xcs_xclist table
 * through books(), and through the app's toasts, dialogs and list.
 */
package com.ixvevio.jianshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class BookTest extends AppHarness {
	/** Stands in for the phone's media store: answers the app's query from a table of image rows. */
	public static class MediaStoreStandIn extends ContentProvider {
		static SQLiteDatabase images;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Passes the app's projection, selection, arguments and sort straight to the table
			// with no grouping. The column names follow the media store image columns (_data,
			// _size, date_modified and so on), so the names the app asks for resolve.
			return images.query("images", projection, selection, args, null, null, sortOrder);
		}

		/**
		 * The remaining operations change nothing: no type, no inserted row and zero rows for
		 * delete and update.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void photos() {
		// A null path gives an in-memory database, so no rows carry over between tests.
		MediaStoreStandIn.images = SQLiteDatabase.create(null);
		MediaStoreStandIn.images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER, width INTEGER,"
				+ " height INTEGER, _display_name TEXT, mime_type TEXT)");
		// Each string is a VALUES list in the order _data, _size, date_modified, width, height,
		// _display_name, mime_type; _id is filled by the primary key. The first test's expected
		// books use only a.jpg, b.jpg and c.png, ordered by date_modified descending (3000, 2000,
		// 1000). The other three rows differ in one way each: tiny.jpg has size 100, d.gif is
		// image/gif and narrow.jpg is 100 wide. None of them appears in the result.
		String[] rows = { "'/sdcard/DCIM/a.jpg', 20000, 1000, 800, 600, 'a.jpg', 'image/jpeg'", "'/sdcard/DCIM/b.jpg', 30000, 2000, 800, 600, 'b.jpg', 'image/jpeg'",
				"'/sdcard/DCIM/c.png', 25000, 3000, 640, 480, 'c.png', 'image/png'", "'/sdcard/DCIM/tiny.jpg', 100, 4000, 800, 600, 'tiny.jpg', 'image/jpeg'",
				"'/sdcard/DCIM/d.gif', 20000, 5000, 800, 600, 'd.gif', 'image/gif'", "'/sdcard/DCIM/narrow.jpg', 20000, 6000, 100, 600, 'n.jpg', 'image/jpeg'" };
		for (String row : rows) {
			MediaStoreStandIn.images.execSQL("INSERT INTO images (_data, _size, date_modified, width, height, _display_name, mime_type) VALUES (" + row + ")");
		}
		// Registering under MediaStore.AUTHORITY makes content URIs for media resolve to this
		// provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/**
	 * Counts every row of xcs_xclist, the app's book table, through the app's own open helper.
	 */
	private static long books() {
		return DatabaseUtils.queryNumEntries(app().pub_mOpenHelper.getReadableDatabase(), "xcs_xclist");
	}

	/**
	 * Finds the object the app registered as the JavaScript interface named app_read_xcsdata. It
	 * then looks up the public method with this name that takes exactly args.length String
	 * parameters. setAccessible lets the call go through even when the bridge's class itself is
	 * not public.
	 */
	private static void call(WebView page, String method, String... args) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("app_read_xcsdata");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	/** Does what the template page's script does: asks for its photos, then reports the layout of those the app handed over. */
	private static ShadowWebView.LoadDataWithBaseURL playPage(WebView page, ShadowWebView.LoadDataWithBaseURL previous) throws Exception {
		// previous is compared by reference, so a second call waits for a new load rather than
		// reusing the first; pass null on the first call.
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != previous);
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
		// find() must succeed before group(1), or group throws IllegalStateException; the captured
		// digits are the number the page sends back.
		Matcher wanted = Pattern.compile("readwebxcsnum\\(\"(\\d+)\"\\)").matcher(loaded.data);
		wanted.find();
		call(page, "readwebxcsnum", wanted.group(1));
		// The app answers by loading a javascript: URL whose single-quoted argument lists the
		// photos separated by ';'. The text between the first and last quote is split, with the
		// cover first.
		waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:htmlRd.replaceAll('"));
		String url = shadowOf(page).getLastLoadedUrl();
		String[] photos = url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\'')).split(";");
		// The layout reply is only sent once the app has asked the page for it with
		// jstoappxcsgetbl.
		waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:jstoappxcsgetbl("));
		String inner = String.join(";", java.util.Arrays.copyOfRange(photos, 1, photos.length));
		// For a quoted list 'p0;p1;p2' the arguments are ("3", "p1;p2", "p0", "2", "1"): total
		// count, inner photos, cover, inner count and a final "1".
		call(page, "readwebxcsbl", String.valueOf(photos.length), inner, photos[0], String.valueOf(photos.length - 1), "1");
		// The returned load is handed to the next playPage call so that call waits for the next
		// template.
		return loaded;
	}

	@Test
	public void oneKeyGenerationMakesABookPerTemplateFromThePhonesPhotos() throws Exception {
		// One click makes both books: each template page is played in turn, and the book count is
		// awaited between them so the second page is not answered early.
		JianShumain main = launch();
		WebView page = main.findViewById(R.id.coop_jianshumain_xcswv);
		main.findViewById(R.id.btn_jianshumain_yjdr).performClick();
		ShadowWebView.LoadDataWithBaseURL first = playPage(page, null);
		waitFor(() -> books() == 1);
		playPage(page, first);
		waitFor(() -> books() == 2);
		waitFor(() -> (string(R.string.nav_operation) + string(R.string.nav_success)).equals(toast()));
		waitFor(() -> ((RecyclerView) main.findViewById(R.id.view_recyclerview)).getAdapter().getItemCount() == 2);

		// ORDER BY autoid returns the books in creation order; line() joins the seven columns with
		// '|'.
		Cursor rows = app().pub_mOpenHelper.getReadableDatabase().rawQuery("SELECT cLinkID, cNum, cFMCS, cImgLists, iFmNum, iNyNum, cTitle FROM xcs_xclist ORDER BY autoid", null);
		rows.moveToFirst();
		// Reads as cLinkID 101, cNum 3, cover c.png (the newest), two inner photos newest first,
		// iFmNum 1, iNyNum 2 and the title.
		assertEquals("101|3|640__480__/sdcard/DCIM/c.png|800__600__/sdcard/DCIM/b.jpg;800__600__/sdcard/DCIM/a.jpg|1|2|婚礼纪念册", line(rows));
		rows.moveToNext();
		// 照片不够时从最新的开始补足
		assertEquals("102|2|640__480__/sdcard/DCIM/c.png|800__600__/sdcard/DCIM/b.jpg|1|1|宝宝成长册", line(rows));
		rows.close();
	}

	/**
	 * String.join writes a null column as the text "null", so a missing value still shows in the
	 * joined line.
	 */
	private static String line(Cursor row) {
		String[] cols = new String[row.getColumnCount()];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = row.getString(i);
		}
		return String.join("|", cols);
	}

	@Test
	public void generationNeedsPermissionCanBeCancelledAndFailsWithoutTheServer() throws Exception {
		JianShumain main = launch();
		// A denied result for request code 1001 must bring up the refusal dialog; the permission
		// array is empty because only the grant result is read here.
		main.onRequestPermissionsResult(1001, new String[0], new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("对不起，没有权限是无法执行该功能。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		main.findViewById(R.id.btn_jianshumain_yjdr).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog right after the click is the progress dialog; its negative button asks
		// to cancel, and the next dialog's positive button confirms.
		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One template is still played after confirming, so the cancel toast reports exactly one
		// finished book.
		playPage(main.findViewById(R.id.coop_jianshumain_xcswv), null);
		waitFor(() -> "取消成功，已经成功生成了1本相册书。".equals(toast()));
		assertEquals(1, books());

		// With the server stopped and c_cur_tmp_webxcsmbxml cleared, the next click must end in
		// the load_refresh toast.
		server.stop();
		app().c_cur_tmp_webxcsmbxml = "";
		main.findViewById(R.id.btn_jianshumain_yjdr).performClick();
		waitFor(() -> string(R.string.load_refresh).equals(toast()));
	}

	@Test
	public void startGenerationAndDeletionWaitForTheServerOffTheScreensThread() throws Exception {
		// The book has a cLinkXcsID, so deleting it needs the server.
		app().c_pub_cur_user = "u1001";
		addBook("cTitle", "已同步", "cUid", "u1001", "cLinkXcsID", "x9001", "cFlag", "1", "cZFFlag", "0");
		Thread ui = Thread.currentThread();
		// An array so the lambda on the server thread can set the flag.
		boolean[] uiWaited = { false };
		// Port 0 lets the system pick a free port; closing the socket at the end of the try makes
		// accept() throw, and the loop then sees isClosed() and stops.
		try (ServerSocket silent = new ServerSocket(0)) {
			// 不应答的服务器：每个连接接受后先看界面线程是否在等它，再关掉
			new Thread(() -> {
				while (!silent.isClosed()) {
					try (Socket connection = silent.accept()) {
						// The connection is closed at once. At that moment the screen's thread is
						// sampled; a stack naming pubfunc means it was blocked on the request.
						uiWaited[0] |= Arrays.toString(ui.getStackTrace()).contains("pubfunc");
					} catch (Exception e) {
					}
				}
			}, "silent-server").start();
			// Both server addresses are pointed at the silent socket, so generation and deletion
			// both reach it.
			app().c_pub_webdomain_m = app().c_cur_wby_domain = "http://localhost:" + silent.getLocalPort();
			JianShumain main = launch();
			click(main, R.id.btn_jianshumain_yjdr);
			settle();
			bind(main, 0).vh_pic.performLongClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			// The closed connection must surface as the delete-fail toast.
			assertEquals(string(R.string.nav_del) + string(R.string.nav_fail), toast());
		}
		// Only checked after the socket is closed.
		assertFalse(uiWaited[0]);
	}

	/**
	 * Long-presses the picture of the list item at position and returns what the user ends up
	 * seeing. Without confirm this is the message of the first dialog. With confirm, the positive
	 * button is pressed; if no newer dialog appears the result is the latest toast, and otherwise
	 * it is the new dialog's message. Example: a book owned by another user gives a second dialog,
	 * so its message is returned.
	 */
	private static String longPress(JianShumain main, int position, boolean confirm) {
		// Reset so the latest dialog comes from this press and not an earlier one.
		ShadowAlertDialog.reset();
		bind(main, position).vh_pic.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		if (confirm) {
			asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return confirm && dialog == asked ? toast() : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void deletingABookIsRefusedWhenOrderedPaidOrNotTheUsersAndASyncedOneGoesOnTheServerFirst() {
		// The list shows the newest book first, so position 4 is the first one added ("已下单") and
		// position 0 the last ("已同步").
		app().c_pub_cur_user = "u1001";
		app().c_pub_cur_mob = "13800000000";
		addBook("cTitle", "已下单", "cUid", "u1001", "cFlag", "2", "cZFFlag", "0");
		addBook("cTitle", "已支付", "cUid", "u1001", "cFlag", "1", "cZFFlag", "1");
		addBook("cTitle", "别人的", "cUid", "u2002", "cFlag", "0", "cZFFlag", "0");
		addBook("cTitle", "服务端不是本人的", "cUid", "u1001", "cLinkXcsID", "x9002", "cFlag", "1", "cZFFlag", "0");
		addBook("cTitle", "已同步", "cUid", "u1001", "cLinkXcsID", "x9001", "cFlag", "1", "cZFFlag", "0");
		JianShumain main = launch();
		String refused = "对不起，该相册书已经生成订单或已支付，无法删除！";
		// An ordered book (cFlag 2) and a paid book (cZFFlag 1) are refused without even asking to
		// confirm.
		assertEquals(refused, longPress(main, 4, false));
		assertEquals(refused, longPress(main, 3, false));
		assertEquals("对不起，该相册书不是您创建的(创建者会员号：u2002)，无法删除！", longPress(main, 2, true));
		// x9002 belongs to the current user locally, but its delete fails on the server. The count
		// stays 5, so nothing is removed locally when the server refuses.
		assertEquals(string(R.string.nav_del) + string(R.string.nav_fail), longPress(main, 1, true));
		assertEquals(5, books());
		// Only the synced book whose server delete succeeds leaves both the table and the list.
		assertEquals(string(R.string.nav_del) + string(R.string.nav_success), longPress(main, 0, true));
		assertEquals(4, books());
		assertEquals(4, ((RecyclerView) main.findViewById(R.id.view_recyclerview)).getAdapter().getItemCount());
	}
}
