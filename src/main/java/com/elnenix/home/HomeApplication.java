/*
 * Initialises the base application class, then builds the one BitmapUtils that activities read
 * through the public bitmapUtils field. When external storage is mounted, the cache goes under
 * ImageCache; otherwise the default constructor is used. Both paths then share the same bitmap
 * config and size limit.
 */
package com.elnenix.home;

import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.frontia.FrontiaApplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

public class HomeApplication extends FrontiaApplication {

	public BitmapUtils bitmapUtils = null;
	public final String ImageCache = Environment.getExternalStorageDirectory()
			.toString() + "/HomeYangZhou/Image/";

	public final boolean IsSDCardExit = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED);

	@Override
	public void onCreate() {
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(this);
		initBitmapUtils();
	}

	private void initBitmapUtils() {
		if (IsSDCardExit) {
			bitmapUtils = new BitmapUtils(this, ImageCache, 1, 5);
		} else {
			bitmapUtils = new BitmapUtils(this);
		}
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, with no alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		// The default maximum decode size comes from the screen size passed through scaleDown(3).
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this).scaleDown(3));
	}

}
