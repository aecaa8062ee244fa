// Stand-in for xUtils 2's BitmapUtils (not served by any registry here), with what the app
// calls: the two constructors of HomeApplication, the default config and max size, and
// display(ImageView, url) used by every list adapter. An image is fetched once on a thread
// of its own, kept in the disk cache folder, decoded within the max size and set on the view
// on the main thread. A failed fetch or decode leaves the view as it was.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private final File cacheDir;
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;
	private BitmapSize maxSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The last url asked for each view: a recycled row shows only its latest image.
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
		this(context, new File(context.getCacheDir(), "xBitmapCache").getPath(), 0, 0);
	}

	/** The two sizes (memory and disk cache) are taken but not used: the disk cache is not trimmed. */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize,
			int diskCacheSize) {
		cacheDir = new File(diskCachePath);
		maxSize = BitmapCommonUtils.getScreenSize(context);
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
	}

	public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Every call starts a new thread, and no memory cache is kept, so a url shown again is decoded
	 * from its disk file each time. xUtils 2's BitmapUtils keeps decoded bitmaps in a memory cache
	 * and loads them on a thread pool.
	 */
	public void display(final ImageView view, final String url) {
		wanted.put(view, url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(view)))
							view.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	// The cached file if there is one, else the download kept under the url's MD5.
	private Bitmap load(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			File file = new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
			if (!file.exists())
				fetch(url, file);
			Bitmap bitmap = decode(file.getPath());
			if (bitmap == null)
				file.delete();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private void fetch(String url, File file) throws IOException {
		HttpURLConnection conn = HttpUtils.open(url);
		try {
			InputStream in = HttpUtils.bodyOf(conn);
			cacheDir.mkdirs();
			// a file of its own: rows asking for the same url at once each download in full
			File tmp = File.createTempFile(file.getName(), ".tmp", cacheDir);
			OutputStream out = new FileOutputStream(tmp);
			try {
				HttpUtils.copy(in, out, -1, false, null);
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file))
				throw new IOException("cannot keep " + file);
		} finally {
			conn.disconnect();
		}
	}

	// Halves the size until the image fits in maxSize.
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (maxSize.getWidth() > 0 && maxSize.getHeight() > 0
				&& (options.outWidth / sample > maxSize.getWidth()
				|| options.outHeight / sample > maxSize.getHeight()))
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeFile(path, options);
	}
}
