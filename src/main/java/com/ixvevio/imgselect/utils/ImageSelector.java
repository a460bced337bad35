/*
 * Reads the file paths of the phone's gallery images, newest modified first, on a background
 * thread and keeps them in a static list for later picking. Without read-storage permission
 * nothing is loaded.
 */
package com.ixvevio.imgselect.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

// 图片选择：后台预先读取手机相册的图片列表，供之后选择图片时使用
public class ImageSelector {
	private static volatile List<String> cacheImages = new ArrayList<String>();

	public static void preload(final Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> images = new ArrayList<String>();
				Cursor cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						images.add(cursor.getString(0));
					}
					cursor.close();
				}
				// Swapping in the fully built list at the end means readers see either the old
				// list or the complete new one, never a partly filled one.
				cacheImages = images;
			}
		}).start();
	}
}
