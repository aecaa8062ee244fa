/*
 * Performs blocking HTTP GET and form POST requests and returns the body decoded as UTF-8. Both
 * entry points go through open and read, which turn a non-2xx status into "error", and any
 * exception also becomes "error". ActionHit wraps a POST in a new thread because these calls block
 * and cannot run on the Android main thread.
 */
package com.elnenix.home.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求。失败时（异常或非 2xx 状态）返回字面量 "error"，调用者用 != "error" 判断，不会返回 null
 */
public class NetWorkTools {

	private static final String hit_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/hit";
	/**
	 * Milliseconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 10000;

	// POST 表单（UTF-8），返回内容
	public static String POSTMethod(HashMap<String, String> params, String url) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Pairs are joined with & in HashMap iteration order, which is unspecified.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				// A null value still sends the key with an empty value, as in "id=".
				if (e.getValue() != null) {
					form.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			byte[] body = form.toString().getBytes("UTF-8");
			HttpURLConnection conn = open(url);
			try {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				return read(conn);
			} finally {
				// Runs even when read throws, releasing the connection before the catch turns the
				// failure into "error".
				conn.disconnect();
			}
		} catch (Exception e) {
			return "error";
		}
	}

	// GET，返回内容
	public static String getNetContents(String url) {
		try {
			HttpURLConnection conn = open(url);
			try {
				return read(conn);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return "error";
		}
	}

	// 点击量统计，在自己的线程中请求（调用者在主线程）
	public static void ActionHit(final String type, final String sub, final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				params.put("sub", sub);
				params.put("id", id);
				// The result is ignored, so a failed hit is dropped without notice.
				POSTMethod(params, hit_url);
			}
		}).start();
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	// 非 2xx 返回 "error"
	private static String read(HttpURLConnection conn) throws Exception {
		// Integer division keeps only the hundreds digit: 200 and 204 pass, while 304 or 500 give
		// "error".
		if (conn.getResponseCode() / 100 != 2) {
			return "error";
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
