// Stand-in for xUtils 2's HttpUtils (not served by any registry here), with what its callers
// use: download (LogoActivity's splash image) and send, the multipart POST of
// Upload.uploadFiles. Requests run on a thread of their own with HttpURLConnection; the
// callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 10000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * GETs url into target, making its folder. The body goes to a ".tmp" file first, so a
	 * broken download never leaves a target behind. autoResume and autoRename are taken but
	 * the whole file is always fetched and kept under target's own name.
	 */
	public void download(final String url, final String target, boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		// Returns nothing, so a download cannot be cancelled. xUtils 2's download returns an
		// HttpHandler for that.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				File tmp = new File(target + ".tmp");
				try {
					HttpURLConnection conn = open(url);
					try {
						InputStream in = bodyOf(conn);
						long total = conn.getContentLength();
						if (file.getParentFile() != null)
							file.getParentFile().mkdirs();
						OutputStream out = new FileOutputStream(tmp);
						try {
							copy(in, out, total, false, callBack);
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					if (!tmp.renameTo(file))
						throw new IOException("cannot write " + target);
					success(callBack, file);
				} catch (IOException e) {
					tmp.delete();
					failure(callBack, e);
				}
			}
		}).start();
	}

	/**
	 * POSTs params as multipart/form-data to url and hands the body to callBack, with the
	 * upload's progress in onLoading.
	 */
	public void send(final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Always POSTs and returns nothing. xUtils 2's send takes the HttpMethod as its first
		// argument and returns an HttpHandler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					success(callBack, post(url, params, callBack));
				} catch (IOException e) {
					failure(callBack, e);
				}
			}
		}).start();
	}

	/** The same POST as send, on the calling thread; an error status throws IOException. */
	public static String sendSync(String url, RequestParams params) throws IOException {
		return new HttpUtils().post(url, params, null);
	}

	private String post(String url, RequestParams params, RequestCallBack<String> callBack)
			throws IOException {
		String boundary = "----xutils" + System.currentTimeMillis();
		byte[] body = multipart(params, boundary);
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				copy(new ByteArrayInputStream(body), out, body.length, true, callBack);
			} finally {
				out.close();
			}
			InputStream in = bodyOf(conn);
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			try {
				copy(in, result, -1, false, null);
			} finally {
				in.close();
			}
			return result.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	// Text fields first, then the files, each as a form-data part.
	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.texts.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
					.getBytes("UTF-8"));
			out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.files.entrySet()) {
			File file = e.getValue();
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out, -1, false, null);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	static InputStream bodyOf(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code / 100 != 2)
			throw new IOException("HTTP " + code);
		return conn.getInputStream();
	}

	// Copies in to out; with a callBack, reports the progress on the main thread.
	static void copy(InputStream in, OutputStream out, final long total,
			final boolean isUploading, final RequestCallBack<?> callBack) throws IOException {
		byte[] buffer = new byte[8192];
		long done = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			done += n;
			if (callBack != null) {
				final long current = done;
				// Posts onLoading after every 8 KB read, with no throttling. xUtils 2 spaces these
				// calls by the callback's rate.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, current, isUploading);
					}
				});
			}
		}
	}

	private <T> void success(final RequestCallBack<T> callBack, final T result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void failure(final RequestCallBack<?> callBack, final IOException e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(new HttpException(e.toString(), e), e.toString());
			}
		});
	}
}
