/*
 * Helper steps for handling a picked image: starting the system crop activity, reading the EXIF
 * rotation of a photo file, decoding it at reduced size, rotating the bitmap upright, and turning
 * a content or file Uri into a path. The methods are independent statics whose results fit
 * together: getPath gives the path that readPictureDegree and decodeBitmap read, and the degree
 * feeds rotaingImageView.
 */
package com.elnenix.home.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 图片处理：裁剪、角度、缩放、旋转、路径
 */
public class ImageDispose {

	// 裁剪的请求码，AccountActivity 的 REQUEST_CODE_CUT_PIC
	public static final int REQUEST_CODE_CUT_PIC = 1030;
	// 解码后图片的最大边长
	private static final int MAX_SIDE = 800;

	// 调用系统裁剪，得到正方形图片，以 "data" 返回
	public static void cutPic(Activity activity, Uri uri) {
		// Requests a 1:1 crop scaled to 150 by 150 pixels and returned inline. The result arrives
		// in onActivityResult with REQUEST_CODE_CUT_PIC.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CODE_CUT_PIC);
	}

	// 读取照片的旋转角度（EXIF）
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped, transposed and undefined orientations land here and count as no rotation,
			// as does an unreadable file below.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	// 按比例缩小解码，最长边不超过 MAX_SIDE
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size until both sides fit. For a 3000 by 2000 photo it goes 1, 2, 4,
		// giving about 750 by 500. An unreadable file leaves the sizes negative, so sample stays
		// 1.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options turn inJustDecodeBounds off, so the second decode returns real pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	// 旋转图片
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		// Returns the same bitmap, not a copy, when there is nothing to rotate.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering smooths the rotated pixels, and the result is a new bitmap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
	}

	// 由 file 或媒体库的 uri 得到文件路径，得不到时为 null
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Other schemes are looked up by the media store DATA column. The first row's value is
		// used, and an empty result or a null cursor leaves path null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
