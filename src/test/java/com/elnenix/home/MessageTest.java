/*
 * Exercises the message list for signed-in user 1: the first page of 20, the footer's more row, a
 * reply sent through the popup opened from a row's avatar, and a more request that fails. Counts
 * come from the wrapped adapter, because the list's own adapter also counts header and footer
 * views.
 */
package com.elnenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.ui.MyListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ServerTestBase {


	@Test
	public void listsMessagesLoadsMoreAndReplies() {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "1", "test", "", "测试用户", "13800000000");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.myprivateletter_list_listview);
		HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
		ListAdapter rows = all.getWrappedAdapter();
		// A full first page of 20 comes with exactly one footer, which holds the more row.
		Waits.until("first page", () -> rows.getCount() == 20 && lv.getFooterViewsCount() == 1);

		// the footer's "more" row appends the next page, shorter, so the footer goes
		View footer = all.getView(all.getCount() - 1, null, lv);
		footer.findViewById(R.id.layout_footer_more).performClick();
		Waits.until("more page", () -> rows.getCount() > 20);
		assertEquals(0, lv.getFooterViewsCount());

		// reply to the first message someone else sent
		int i = 0;
		// Skips the messages user 1 sent, so the reply goes to someone else; the loop relies on
		// the list holding at least one such message.
		while ("1".equals(((MessageInfo) rows.getItem(i)).getFrom_uid()))
			i++;
		String to = ((MessageInfo) rows.getItem(i)).getFrom_uid();
		View row = rows.getView(i, null, lv);
		row.findViewById(R.id.message_item_avatar).performClick();
		// The avatar click opens a popup, and the shadow of the application keeps the latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.comment_editcontents)).setText("谢谢");
		popup.getContentView().findViewById(R.id.comment_btn_ok).performClick();
		Waits.until("reply", () -> "回复留言成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> last = server.rows("messages").stream().filter(m -> "谢谢".equals(m.get("message"))).findFirst().get();
		assertEquals("1", last.get("uid"));
		assertEquals(to, last.get("to_uid"));
		assertNotEquals("1", to);
		// Sending the reply also finishes the activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedMorePageLeavesMoreToTryAgain() {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "1", "test", "", "测试用户", "13800000000");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.myprivateletter_list_listview);
		Waits.until("first page", () -> lv.getFooterViewsCount() == 1);
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		// Failing is switched on only after the first page has loaded, so only the more request
		// fails.
		server.setFailing(true);
		footer.findViewById(R.id.layout_footer_more).performClick();
		Waits.until("error", () -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// After the error the more row is back and the loading bar is hidden, so the user can tap
		// again.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.layout_footer_more).getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.layout_footer_bar).getVisibility());
	}
}
