package com.elnenix.home.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elnenix.home.HomeApplication;
import com.elnenix.home.ServerTestBase;
import com.elnenix.home.Waits;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends ServerTestBase {

	private static final String LOGIN = "http://203.0.113.10/APP/htyz.php?s=/Index/App/login.html";

	@Test
	public void networkFailuresAnswerTheErrorLiteral() throws Exception {
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("username", "test");
		login.put("pwd", "123456");
		assertTrue(NetWorkTools.POSTMethod(login, LOGIN).contains("测试用户"));

		// the callers compare with != "error": the very literal must come back
		server.setFailing(true);
		assertSame("error", NetWorkTools.POSTMethod(login, LOGIN));
		assertSame("error", NetWorkTools.getNetContents(LOGIN));
		server.setFailing(false);

		// nothing listening on the proxy's port: refused
		String port = System.getProperty("http.proxyPort");
		ServerSocket free = new ServerSocket(0);
		free.close();
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		try {
			assertSame("error", NetWorkTools.POSTMethod(login, LOGIN));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void accountSignInAndSignOut() {
		Context context = RuntimeEnvironment.getApplication();
		AccountKeeper.keepUserInfo(context, "1", "test", "/Uploads/head/1.png", "测试用户",
				"13800000000");
		AccountKeeper.keepUserPhone(context, "13900000000");
		assertEquals("1", AccountKeeper.readUserId(context));
		assertEquals("test", AccountKeeper.readUserName(context));
		assertEquals("/Uploads/head/1.png", AccountKeeper.readAvatar(context));
		assertEquals("13900000000", AccountKeeper.readPhone(context));

		AccountKeeper.clearUserInfo(context);
		assertEquals("", AccountKeeper.readUserId(context));
		assertEquals("", AccountKeeper.readUserName(context));
		assertEquals("", AccountKeeper.readAvatar(context));
		assertEquals("", AccountKeeper.readPhone(context));
	}

	// LogoActivity checks "HomeYangZhou/" + name, then decodes Constant.DownloadPath + name
	@Test
	public void splashCheckNamesTheDecodedFile() throws Exception {
		FilesUtils files = new FilesUtils();
		assertFalse(files.isFileExist("HomeYangZhou/splash9"));
		files.isExist(Constant.DownloadPath);
		new FileOutputStream(Constant.DownloadPath + "splash9").close();
		assertTrue(files.isFileExist("HomeYangZhou/splash9"));
	}

	@Test
	public void multipartUploadReachesServer() throws Exception {
		File audio = File.createTempFile("snd", ".3gp");
		FileOutputStream out = new FileOutputStream(audio);
		out.write(new byte[] { 1, 2, 3, 4, 5 });
		out.close();
		Map<String, String> txts = new HashMap<String, String>();
		txts.put("content", "路灯坏了");
		txts.put("gov_id", "2");
		txts.put("type", "2");
		txts.put("sub", "4");
		Map<String, File> files = new HashMap<String, File>();
		files.put("audio", audio);
		Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();
		bmps.put("image", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

		String result = Upload.uploadFiles(
				"http://203.0.113.10/APP/htyz.php?s=/Index/App/get_user_data", txts, files, bmps);

		assertTrue(result, result.contains("\"action\":\"true\""));
		List<Map<String, String>> rows = server.rows("suggestions");
		assertEquals(1, rows.size());
		assertEquals("路灯坏了", rows.get(0).get("content"));
		assertEquals("2", rows.get(0).get("gov_id"));
		assertNotEquals("", rows.get(0).get("image"));
		boolean audioStored = false;
		for (Map<String, String> upload : server.rows("uploads")) {
			audioStored |= upload.get("path").equals(rows.get(0).get("audio"))
					&& upload.get("size").equals("5");
		}
		assertTrue(audioStored);
	}

	// the application's BitmapUtils shows a server image in two rows asking at once, then the
	// same one from its cache
	@Test
	public void imageShowsThenComesFromCache() {
		HomeApplication app = (HomeApplication) RuntimeEnvironment.getApplication();
		String url = "http://203.0.113.10/Uploads/news/1.png";
		ImageView first = new ImageView(app), twin = new ImageView(app);
		app.bitmapUtils.display(first, url);
		app.bitmapUtils.display(twin, url);
		Waits.until("image from the server", () -> first.getDrawable() != null && twin.getDrawable() != null);

		server.setFailing(true);
		ImageView second = new ImageView(app);
		app.bitmapUtils.display(second, url);
		Waits.until("image from the cache", () -> second.getDrawable() != null);
	}
}
