/*
 * Shows network images through Universal Image Loader with the application's shared display
 * options.
 */
package com.ixvevio.jianshu;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

// 网络图片显示，交给Universal Image Loader处理
public class ImageManager2 {
	private static ImageManager2 imageManager;

	public static ImageManager2 from(Context context) {
		if (imageManager == null) {
			imageManager = new ImageManager2();
		}
		return imageManager;
	}

	/**
	 * Only url and imageView affect the result; the default picture, size and mode arguments are
	 * not passed on.
	 */
	public void displayImage(ImageView imageView, String url, int default_res, int width, int height, int mode_a, int mode_b) {
		ImageLoader.getInstance().displayImage(url, imageView, ((pubapplication) imageView.getContext().getApplicationContext()).universal_options_slt);
	}
}
