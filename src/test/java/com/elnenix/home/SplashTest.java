/*
 * Runs the splash screen until it hands over to MainActivity, then checks what it showed and sent.
 * With no server splash image it shows the default logo and reports the push user id. A server
 * image is downloaded, kept on disk and shown again when the server later fails.
 */
package com.elnenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.elnenix.home.tools.BaiduUtils;
import com.elnenix.home.tools.Constant;
import com.elnenix.home.tools.SPUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ServerTestBase {


	// runs the splash (its request, download and timed logo) until it opens MainActivity
	private static LogoActivity runSplash() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// peek leaves the intent queued, so the next line can take it with getNextStartedActivity.
		Waits.until("MainActivity", () -> shadowOf(logo).peekNextStartedActivity() != null);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		return logo;
	}

	@Test
	public void defaultLogoWithoutSplashImageThenReportsWithPushUserId() {
		// An empty splash value tells the screen there is no server image to show.
		server.setSplash("");
		// a phone has an android id, Robolectric none
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3");
		LogoActivity logo = runSplash();
		assertEquals(View.GONE, logo.findViewById(R.id.activity_logo_imgfrominternet).getVisibility());
		// the report carries the user id that the push receiver kept on bind
		String userId = BaiduUtils.readUserId(logo);
		assertFalse(userId.isEmpty());
		// The report arrives on its own thread, so the test waits for the row rather than reading
		// it at once.
		Waits.until("device report", () -> !server.rows("reports").isEmpty());
		assertEquals(userId, server.rows("reports").get(0).get("phone_user_id"));
	}

	@Test
	public void serverImageDownloadedKeptAndShownAgainWhenServerFails() {
		ImageView web = (ImageView) runSplash().findViewById(R.id.activity_logo_imgfrominternet);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertNotNull(web.getDrawable());
		// The downloaded image's path is kept in SharedPreferences; it must lie under the download
		// folder and point to a non-empty file.
		String kept = web.getContext().getSharedPreferences(SPUtils.Logo, 0).getString(SPUtils.LogoImg, "");
		assertTrue(kept.startsWith(Constant.DownloadPath));
		assertTrue(new File(kept).length() > 0);

		// With the server failing, the second run can only show the image from the kept file.
		server.setFailing(true);
		web = (ImageView) runSplash().findViewById(R.id.activity_logo_imgfrominternet);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertNotNull(web.getDrawable());
	}
}
