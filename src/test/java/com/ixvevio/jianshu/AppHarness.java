/*
 * Base class for the app's Robolectric tests. Before each test it grants storage permissions and,
 * unless withServer returns false, starts a local web server on WebServer.PORT that serves
 * stubs/data, then stops it afterwards. Every launch or click is followed by running the main
 * looper, because the app posts work to it and starts plain background threads. Helpers read
 * toasts, bind gallery items and insert rows into xcs_xclist.
 */
package com.ixvevio.jianshu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import webserver.WebServer;

/** Shared steps of the app's tests: the web server stand-in, launching, waiting for the app's threads, rows in xcs_xclist. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected WebServer server;

	/** Whether this class's tests talk to the web server stand-in. */
	protected boolean withServer() {
		return true;
	}

	@Before
	public void startServer() throws Exception {
		// Makes Robolectric fail when a started activity cannot be resolved.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (withServer()) {
			server = new WebServer(WebServer.PORT, Paths.get("stubs/data"));
			server.start();
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	protected static pubapplication app() {
		return (pubapplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Controller of the most recent launch; pauseAndResume acts on it, so it must come after a
	 * launch.
	 */
	private static ActivityController<? extends Activity> last;

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		last = controller;
		settle();
		return controller.get();
	}

	/** Leaves the last launched screen and comes back to it. */
	protected static void pauseAndResume() {
		last.pause().resume();
		settle();
	}

	protected static JianShumain launch() {
		return launch(JianShumain.class, null);
	}

	/** Lets the main-looper messages run for a second of the looper's time, and on until the app's worker threads are idle. */
	protected static void settle() {
		// Runs at least 12 rounds of 100 ms looper time, then stops after two rounds in a row with
		// no busy worker thread, with a cap of 200 rounds.
		for (int i = 0, quiet = 0; i < 200 && quiet < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
			quiet = i >= 10 && !workerBusy() ? quiet + 1 : 0;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean workerBusy() {
		// Worker threads are recognised by the default Thread-N name that unnamed new Thread(...)
		// objects get, as the app's loaders are created; a RUNNABLE one counts as busy.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Thread-") && t.getState() == Thread.State.RUNNABLE);
	}

	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		}
		// Fails the test if the condition is still false after 200 rounds.
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static Intent click(Activity activity, int id) {
		return click(activity, activity.findViewById(id));
	}

	protected static Intent click(Activity activity, View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first lets the posted click work run; returns the intent the click started, or
		// null if it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Binds the gallery's item at a position, as the RecyclerView would. */
	protected static JianShumain.MyGalleryAdapter.ViewHolder bind(JianShumain main, int position) {
		RecyclerView gallery = main.findViewById(R.id.view_recyclerview);
		RecyclerView.ViewHolder holder = gallery.getAdapter().createViewHolder(gallery, 0);
		gallery.getAdapter().bindViewHolder(holder, position);
		return (JianShumain.MyGalleryAdapter.ViewHolder) holder;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Writes a local book row; columns and values alternate. */
	protected static long addBook(String... columnsAndValues) {
		ContentValues values = new ContentValues();
		// Every listed column starts as an empty string and later pairs overwrite it, while
		// unlisted columns such as cDate stay null. An odd number of arguments throws
		// ArrayIndexOutOfBoundsException.
		for (String column : new String[] { "cUid", "cType", "cLinkID", "cPic", "cLocPic", "cTitle", "cJYMS", "cSMUrl", "cPrice", "cNum", "cMBUrl",
				"cFMCS", "cImgLists", "cFlag", "cZFFlag", "iFmNum", "iNyNum" }) {
			values.put(column, "");
		}
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		// Returns the new row id, or -1 if the insert fails.
		return app().pub_mOpenHelper.getWritableDatabase().insert("xcs_xclist", null, values);
	}

	protected static Intent extras(String... keysAndValues) {
		Intent intent = new Intent();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		return intent;
	}
}
