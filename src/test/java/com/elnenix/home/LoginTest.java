/*
 * Drives the register, login, find-password and advice screens through their form checks and their
 * submissions to the server replacement. Local checks answer at once with a toast. Submissions
 * finish on worker threads, so submitAndWait idles the main looper until the expected toast
 * appears.
 */
package com.elnenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elnenix.home.tools.AccountKeeper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// register, login, find password and advice, each against the server replacement
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {


	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the button, then waits up to the ten seconds of Waits.until for the named toast.
	 */
	private static void submitAndWait(Activity a, int button, String toast) {
		a.findViewById(button).performClick();
		Waits.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerChecksPasswordsThenSignsInTheNewUser() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.register_page_username, "newuser");
		type(a, R.id.register_page_phone, "13900000000");
		a.findViewById(R.id.register_page_submit).performClick();
		// This toast is read without waiting, so the empty-name check runs on the click itself,
		// before any password is looked at.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.register_page_name, "新用户");
		type(a, R.id.register_page_password, "abc123");
		type(a, R.id.register_page_password2, "abc124");
		a.findViewById(R.id.register_page_submit).performClick();
		// The mismatching passwords abc123 and abc124 are also refused locally, with no request
		// sent.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(a, R.id.register_page_password2, "abc123");
		submitAndWait(a, R.id.register_page_submit, "注册成功");
		Map<String, String> row = server.rows("users").stream()
				.filter(u -> "newuser".equals(u.get("username"))).findFirst().get();
		// The new row holds the password as typed, and its uid becomes the locally kept id, so
		// registering also signs the user in.
		assertEquals("abc123", row.get("pwd"));
		assertEquals(row.get("uid"), AccountKeeper.readUserId(a));
		assertEquals("新用户", row.get("name"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsThenSignsIn() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_page_submit).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_page_account, "test");
		a.findViewById(R.id.login_page_submit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// A login refused for an empty field keeps no user id.
		assertEquals("", AccountKeeper.readUserId(a));

		type(a, R.id.login_page_password, "123456");
		submitAndWait(a, R.id.login_page_submit, "登录成功");
		// The seeded user test with password 123456 signs in as uid 1 with phone 13800000000.
		assertEquals("1", AccountKeeper.readUserId(a));
		assertEquals("13800000000", AccountKeeper.readPhone(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void findPasswordSubmitsUserAndPhone() {
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(a, R.id.findpassword_page_username, "test");
		type(a, R.id.findpassword_page_phone, "13800000000");
		submitAndWait(a, R.id.findpassword_page_submit, "提交成功，我们会以短信的形式把密码发到您的注册手机上。");
	}

	@Test
	public void adviceIsStoredAndAFailureIsNoThanks() {
		AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		type(a, R.id.setting_advice_contents, "希望多些新闻");
		submitAndWait(a, R.id.setting_advice_btn_submit, "故乡扬州已收到您的反馈，感谢您对故乡扬州的支持!");
		assertEquals("希望多些新闻", server.rows("advice").get(0).get("advice"));
		// The waiting dialog is closed after a successful submission.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server.setFailing(true);
		// With the server failing, the toast is the net_error string, and the dialog is still
		// closed.
		submitAndWait(a, R.id.setting_advice_btn_submit, a.getString(R.string.net_error));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
