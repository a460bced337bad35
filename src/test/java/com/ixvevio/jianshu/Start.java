/*
 * Starts the stub web server on WebServer.PORT, serving stubs/data, then the app's launcher
 * screen, and prints what the screen shows instead of asserting anything. The launcher class is
 * taken from the package's launch intent. The main looper is run for about three seconds so
 * background work can post its results. The visible view tree, the latest toast and any showing
 * dialog are then printed, and the server is stopped in finally even if launching throws.
 */
package com.ixvevio.jianshu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webserver.WebServer;

/** Starts the web server stand-in, then the app's launcher screen, and prints what it shows. Run: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		WebServer server = new WebServer(WebServer.PORT, Paths.get("stubs/data"));
		server.start();
		try {
			// The launch intent comes from the manifest, so whichever activity is declared as
			// launcher is started.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixvevio.jianshu");
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// 30 rounds of 100 ms: the sleep lets background threads finish, and idle runs the
			// work they post to the main thread.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView(), "");
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			}
		} finally {
			server.stop();
		}
	}

	// 打印可见的视图：有id的视图和有文字的视图
	private static void print(View view, String indent) {
		// Views that are INVISIBLE or GONE are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = "";
		// Views without an id have -1. Generated ids have no resource entry; that lookup throws,
		// and the view is then named only by its text.
		if (view.getId() > 0) {
			try {
				line = view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = line + " \"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"";
		}
		if (line.length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + line.trim());
			// Indentation grows only under printed views, so unnamed containers add no level.
			indent = indent + "  ";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
