/*
 * Sends the push service's notification-click broadcast to the app. It checks that the broadcast
 * opens the news detail as a new task with a full page URL, then that the detail screen records a
 * hit for the same id, type and sub.
 */
package com.elnenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnenix.home.event.EventDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {


	@Test
	public void notificationClickOpensTheNewsDetail() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.setPackage(app.getPackageName()).putExtra("title", "推送").putExtra("description", "新闻")
				.putExtra("custom_content", "{\"id\":\"2\",\"type\":\"1\",\"sub\":\"1\",\"title\":\"推送\","
						+ "\"html\":\"/Uploads/html/news2.html\"}"));
		// Broadcasts are delivered on the paused main looper, so it is idled before looking for
		// the started activity.
		shadowOf(Looper.getMainLooper()).idle();

		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The html path from custom_content is joined onto the server's base address.
		assertEquals("http://203.0.113.10/Uploads/html/news2.html", detail.getStringExtra("url"));
		// the detail counts the view of that very item
		Robolectric.buildActivity(EventDetailActivity.class, detail).setup();
		Waits.until("hit", () -> server.rows("hits").stream().anyMatch(h -> "1".equals(h.get("type"))
				&& "1".equals(h.get("sub")) && "2".equals(h.get("id"))));
	}
}
