/*
 * Names media files uniquely, writes bitmaps to JPEG files and sends multipart uploads with xUtils
 * HttpUtils. The asynchronous uploadFiles shows progress in a dialog TextView and hands its result
 * to a Handler through send. The blocking overload builds the same kind of RequestParams from
 * text, file and bitmap maps and returns the response directly.
 */
package com.elnenix.home.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elnenix.home.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件上传（multipart POST）
 */
public class Upload {

	/**
	 * Shared counter appended to every timestamp; it changes only inside the synchronized
	 * timeStamp.
	 */
	private static int count = 0;

	// 照片文件名，按时间命名
	public static String getPhotoFileName() {
		return "IMG_" + timeStamp() + ".jpg";
	}

	// 录音文件名（3gp）
	public static String getAudioFileName() {
		return "SND_" + timeStamp() + ".3gp";
	}

	// 同一毫秒内的两次调用也得到不同的名字
	private static synchronized String timeStamp() {
		count++;
		// The pattern gives date, time and milliseconds, then the counter, as in "..._7". Because
		// count keeps growing, two calls in the same millisecond still differ.
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
				+ "_" + count;
	}

	// 把图片写成 jpg 文件，返回该文件
	public static File bitmap2File(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			// Creates missing parent directories so the FileOutputStream can open the file.
			file.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			// Writes JPEG at quality 90. A write failure is only printed, and the file is still
			// returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 通过 HttpUtils 上传，进度显示在 dialog 的 uploading_dialog_rate 中；结果（内容或 "error"）
	 * 放在 Message 的 Bundle 的 "result" 中发给 handler
	 */
	public static void uploadFiles(Context context, final Dialog dialog, RequestParams params,
			String url, final Handler handler) {
		new HttpUtils().send(url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				TextView rate = (TextView) dialog.findViewById(R.id.uploading_dialog_rate);
				// Guards against a zero or unknown total. For example, 512 of 2048 bytes shows
				// "25%".
				if (total > 0) {
					rate.setText(current * 100 / total + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success and failure both go through send, so the handler receives the same
				// message shape either way.
				send(handler, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				send(handler, "error");
			}
		});
	}

	private static void send(Handler handler, String result) {
		// Only the Bundle carries data, and what stays 0 for every result.
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("result", result);
		message.setData(b);
		handler.sendMessage(message);
	}

	/**
	 * 在调用者的线程中上传文字、文件和图片（图片先写成临时 jpg 文件），返回内容；失败时返回 "error"
	 */
	public static String uploadFiles(String url, Map<String, String> txts,
			Map<String, File> files, Map<String, Bitmap> bmps) throws IOException {
		RequestParams params = new RequestParams();
		List<File> temps = new ArrayList<File>();
		try {
			for (Map.Entry<String, String> e : txts.entrySet()) {
				params.addBodyParameter(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				params.addBodyParameter(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, Bitmap> e : bmps.entrySet()) {
				// Each bitmap becomes a temp jpg named after its key, recorded so the finally
				// block can delete it.
				File temp = File.createTempFile(e.getKey(), ".jpg");
				temps.add(temp);
				params.addBodyParameter(e.getKey(), bitmap2File(e.getValue(), temp.getPath()));
			}
			return HttpUtils.sendSync(url, params);
		} catch (IOException e) {
			return "error";
		} finally {
			// Runs after both success and failure, so the temp files are removed once the request
			// is done.
			for (File temp : temps) {
				temp.delete();
			}
		}
	}
}
