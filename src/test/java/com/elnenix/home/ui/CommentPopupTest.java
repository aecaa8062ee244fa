/*
 * Tests the reply popup of MessageActivity with a test account saved through AccountKeeper. The
 * screen's list loads messages from the test server and is then measured and laid out, because
 * only laid-out rows exist as children to click. openReply clicks row avatars until one opens a
 * showing popup. The test checks that the cancel button dismisses it, that OK with no text shows a
 * prompt toast, and that OK with text stores a message with the account's uid on the server and
 * then closes the popup.
 */
package com.elnenix.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnenix.home.MessageActivity;
import com.elnenix.home.R;
import com.elnenix.home.ServerTestBase;
import com.elnenix.home.Waits;
import com.elnenix.home.tools.AccountKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentPopupTest extends ServerTestBase {

	// Clicks the avatars of the shown rows until one (another user's message) opens the reply popup.
	private static PopupWindow openReply(ListView list) {
		// Only laid-out children are visited. Without measure and layout, getChildCount is 0 and
		// the loop ends with the AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			View avatar = list.getChildAt(i).findViewById(R.id.message_item_avatar);
			if (avatar != null) {
				avatar.performClick();
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				// A row that opens no popup, or a popup dismissed in an earlier call that is still
				// the latest one, fails this check, and the loop moves to the next avatar.
				if (popup != null && popup.isShowing()) {
					return popup;
				}
			}
		}
		throw new AssertionError("no reply popup");
	}

	@Test
	public void replyPopupTakesTextAndItsButtonsWork() {
		// The uid "1" saved here is what the stored reply must carry at the end.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "1", "test", "", "测试用户", "13800000000");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.myprivateletter_list_listview);
		// More items than header views means at least one message row has arrived.
		Waits.until("messages", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		PopupWindow popup = openReply(list);
		// The popup must be focusable for its EditText to take typed text.
		assertTrue(popup.isFocusable());
		popup.getContentView().findViewById(R.id.comment_btn_cancel).performClick();
		assertFalse(popup.isShowing());

		PopupWindow reply = openReply(list);
		View content = reply.getContentView();
		content.findViewById(R.id.comment_btn_ok).performClick();
		// With the field empty, OK only shows the prompt, and the popup stays for the second try.
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());

		((EditText) content.findViewById(R.id.comment_editcontents)).setText("收到,谢谢");
		content.findViewById(R.id.comment_btn_ok).performClick();
		Waits.until("reply stored", () -> server.rows("messages").stream()
				.anyMatch(m -> "收到,谢谢".equals(m.get("message")) && "1".equals(m.get("uid"))));
		// The wait comes after the stored row, because the popup closes only once the reply has
		// been handled.
		Waits.until("reply handled", () -> !reply.isShowing());
		assertEquals("回复留言成功", ShadowToast.getTextOfLatestToast());
	}
}
