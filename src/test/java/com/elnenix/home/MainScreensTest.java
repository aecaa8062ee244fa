/*
 * Checks that the buttons on the main and settings pages start the expected activities, and that
 * the settings page swaps its login entry for the user block once a user is kept locally.
 */
package com.elnenix.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnenix.home.event.EventMainActivity;
import com.elnenix.home.fellow.FellowMainActivity;
import com.elnenix.home.investment.InvestmentMainActivity;
import com.elnenix.home.tools.AccountKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// the main page and the settings page open the screens they name
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends ServerTestBase {

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the activity
	 * started by its own click.
	 */
	private static void assertOpens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainOpensTheFourParts() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertOpens(a, R.id.main_event, EventMainActivity.class);
		assertOpens(a, R.id.main_investment, InvestmentMainActivity.class);
		assertOpens(a, R.id.main_fellow, FellowMainActivity.class);
		assertOpens(a, R.id.main_setting, SettingActivity.class);
	}

	@Test
	public void settingShowsLoginUntilSignedInThenTheUser() {
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity a = c.get();
		// No user is kept yet, so the user block is hidden and the login entry is the way in.
		assertEquals(View.GONE, a.findViewById(R.id.setting_page_userlayout).getVisibility());
		assertOpens(a, R.id.setting_page_login, LoginActivity.class);

		AccountKeeper.keepUserInfo(a, "1", "test", "", "测试用户", "13800000000");
		// Pausing and resuming makes the page read the kept user again; the assertions below show
		// the new state only after this.
		c.pause().resume();
		assertEquals(View.GONE, a.findViewById(R.id.setting_page_login).getVisibility());
		assertEquals("test", ((TextView) a.findViewById(R.id.setting_page_username)).getText().toString());
		assertOpens(a, R.id.setting_page_userlayout, AccountActivity.class);
		assertOpens(a, R.id.setting_layout_message, MessageActivity.class);
		assertOpens(a, R.id.setting_layout_advice, AdviceActivity.class);
	}
}
