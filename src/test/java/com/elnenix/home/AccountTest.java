/*
 * Checks the account page and the edit screen against the server replacement, with a user kept
 * locally before each test. One test walks the avatar path from the chooser dialog through the
 * picker and crop results to the upload, and then logs out. One rebuilds the page between taking a
 * photo and receiving its result. One submits three edits in turn and checks both the server row
 * and the locally kept values.
 */
package com.elnenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.Constant;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// the signed-in user's account page and its edits
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {


	@Before
	public void signIn() {
		// Keeps user 1 with phone 13800000000 locally, so every page opens signed in as the server
		// row that user1() reads.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "1", "test", "", "测试用户", "13800000000");
	}

	private static Map<String, String> user1() {
		// Reads the current server row for uid 1; get() throws if there is no such row, so a
		// missing user fails the test here.
		return server.rows("users").stream().filter(u -> "1".equals(u.get("uid"))).findFirst().get();
	}

	@Test
	public void showsUserUploadsCroppedGalleryAvatarAndLogsOut() {
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertEquals("test", ((TextView) a.findViewById(R.id.account_page_txt_username)).getText().toString());
		assertEquals("13800000000", ((TextView) a.findViewById(R.id.account_page_txt_phone)).getText().toString());

		a.findViewById(R.id.account_page_avatar).performClick();
		// Item 1 of the chooser is the one that starts an ACTION_PICK, as the next assertion
		// checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// Once the picked image comes back, the page must start a crop under request code 1030;
		// its result carries a 40 by 40 bitmap under "data".
		assertEquals(1030, crop.requestCode);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		Waits.until("avatar upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = AccountKeeper.readAvatar(a);
		assertFalse(avatar.isEmpty());
		// The avatar path kept locally must equal the server's headimg column, so the upload and
		// the local copy agree.
		assertEquals(avatar, user1().get("headimg"));

		a.findViewById(R.id.account_page_txt_logout).performClick();
		// Logging out clears the kept user id to an empty string and closes the page.
		assertEquals("", AccountKeeper.readUserId(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void photoTakenWhileThePageWasRecreatedGoesToCrop() {
		ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class).setup();
		// the file the camera choice sets (its start needs a media provider the host lacks)
		File photo = new File(Constant.DownloadPath + "Avatar/IMG_1.jpg");
		// Sets the private field directly, and the recreate() call that follows checks that the
		// page carries the file across being rebuilt.
		ReflectionHelpers.setField(c.get(), "capturefile", photo);
		AccountActivity a = c.recreate().get();
		// The result comes with null data, so the page can only reach the photo through the kept
		// file, as the crop intent's data then shows.
		shadowOf(a).callOnActivityResult(1010, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), shadowOf(a).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void modifiesUserNamePasswordAndPhone() {
		// Each row holds the screen title, the new value and the server column the value must land
		// in.
		String[][] edits = { { "用户名", "test2", "username" }, { "密码", "654321", "pwd" },
				{ "电话号码", "13911111111", "phone" } };
		for (String[] edit : edits) {
			ModifyActivity a = Robolectric.buildActivity(ModifyActivity.class,
					new Intent().putExtra("title", edit[0])).setup().get();
			((EditText) a.findViewById(R.id.editaccount_page_contents)).setText(edit[1]);
			a.findViewById(R.id.editaccount_page_submit).performClick();
			Waits.until(edit[0], () -> (edit[0] + "修改成功").equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(edit[1], user1().get(edit[2]));
			assertTrue(a.isFinishing());
		}
		// Only the user name and phone are checked in local storage; the password is checked only
		// on the server row.
		assertEquals("test2", AccountKeeper.readUserName(RuntimeEnvironment.getApplication()));
		assertEquals("13911111111", AccountKeeper.readPhone(RuntimeEnvironment.getApplication()));
	}
}
