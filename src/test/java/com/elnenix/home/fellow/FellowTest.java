/*
 * Checks the fellow screens: the circle tabs, circle details with messages, the famous and merit
 * lists, the talk board, and the host that switches between them. Setup signs in as user "1", so
 * server rows written by the screens can be matched to that user. Most tests first show a cache or
 * a failed load by making the server fail, then let it answer and wait for the adapters to change.
 * Helpers measure and lay out lists so their child views can be read and tapped, and failedMore
 * checks that a failed next page offers the footer button again. pagedList runs the same checks
 * for two screens, one after the other, in a single test.
 */
package com.elnenix.home.fellow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.home.R;
import com.elnenix.home.ServerTestBase;
import com.elnenix.home.Waits;
import com.elnenix.home.event.AnnouncementActivity;
import com.elnenix.home.event.EventDetailActivity;
import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// the fellow screens as FellowMainActivity joins them, against the server replacement
@RunWith(RobolectricTestRunner.class)
public class FellowTest extends ServerTestBase {

	/**
	 * Application context, used to write caches and build intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		// Stores the signed-in user; the uid "1" and the name later expected in comment text come
		// from here.
		AccountKeeper.keepUserInfo(app, "1", "test", "", "测试用户", "13800000000");
	}

	/**
	 * Lays the view out at a fixed 480 x 4000 so a list creates its child views; getChildAt
	 * returns nothing before layout.
	 */
	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	private static int rows(ListView list) {
		// Counts data rows only, without the header and footer views the adapter also reports.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		// The popup most recently shown anywhere in the app, used to reach the comment form.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// a row measured as a ListView measures its rows: the full width, any height
	private static View row(ListView list) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// A spec of 0 is MeasureSpec.UNSPECIFIED, so the row takes the height its inner list
		// needs.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, 480, row.getMeasuredHeight());
		return row;
	}

	// the seed's first regions: 华北 with 北京 (1 member), 亚洲 with 日本 (1) and 新加坡 (0)
	@Test
	public void circlesShowTheCacheThenProvincesAndCountriesAndAProvinceOpensItsDetail() {
		// Four provinces in one region make two inner rows at three places per row: 甲 乙 丙, then 丁
		// alone.
		app.getSharedPreferences(SPUtils.FellowMain, 0).edit().putString(SPUtils.FellowInternal, "[{\"region\":\"缓存\",\"data\":"
				+ "[{\"province\":\"甲\"},{\"province\":\"乙\"},{\"province\":\"丙\"},{\"province\":\"丁\"}]}]").commit();
		server.setFailing(true);
		CircleActivity a = Robolectric.buildActivity(CircleActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.fellow_circle_listview);
		Waits.until("net error", () -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		View row = row(list);
		assertEquals("缓存", text(row, R.id.fellow_circle_item_name));
		// the inner list shows all its rows, three places to a row
		ListView inner = (ListView) row.findViewById(R.id.fellow_circle_item_listview);
		assertEquals(2, inner.getChildCount());
		// The cached places have no member count, so the brackets are empty.
		assertEquals("丁()", text(inner.getChildAt(1), R.id.fellow_circle_item2_txt1));
		// The unused second slot on a short row is hidden but keeps its space.
		assertEquals(View.INVISIBLE, inner.getChildAt(1).findViewById(R.id.fellow_circle_item2_txt2).getVisibility());

		server.setFailing(false);
		// With the server answering, the internal tab loads four regions; the foreign tab below
		// loads three.
		a.findViewById(R.id.fellow_circle_internal).performClick();
		Waits.until("provinces", () -> rows(list) == 4);
		row = row(list);
		assertEquals("华北", text(row, R.id.fellow_circle_item_name));
		View place = row.findViewById(R.id.fellow_circle_item2_txt1);
		assertEquals("北京(1)", ((TextView) place).getText().toString());
		place.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the place's id and "from" "1" for the internal tab.
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("1", detail.getStringExtra("from"));

		a.findViewById(R.id.fellow_circle_foreign).performClick();
		Waits.until("countries", () -> rows(list) == 3);
		row = row(list);
		assertEquals("亚洲", text(row, R.id.fellow_circle_item_name));
		assertEquals("新加坡(0)", text(row, R.id.fellow_circle_item2_txt2));

		// a pull reloads the shown tab
		server.setFailing(true);
		ShadowToast.reset();
		pull(list);
		// The failing pull ends in the error toast, which shows that a pull loads the tab on
		// screen again.
		Waits.until("reload", () -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	// a tab's load that ends after a switch to the other tab is still that tab's
	@Test
	public void circleLoadEndingAfterATabSwitchStaysWithItsTab() {
		SharedPreferences prefs = app.getSharedPreferences(SPUtils.FellowMain, 0);
		prefs.edit().putString(SPUtils.FellowInternal, "[{\"region\":\"缓存\",\"data\":[]}]").commit();
		CircleActivity a = Robolectric.buildActivity(CircleActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.fellow_circle_listview);
		// the cache shows as the provinces' network load starts
		Waits.until("cache", () -> rows(list) > 0);
		a.findViewById(R.id.fellow_circle_foreign).performClick();
		Waits.until("countries", () -> rows(list) == 3);
		// After Waits.settle the list must still show the three countries, though the provinces'
		// load ends later.
		Waits.settle();
		assertEquals(3, rows(list));
		// The provinces' result was written to their cache, so it was kept for the internal tab.
		assertTrue(prefs.getString(SPUtils.FellowInternal, "").contains("华北"));
		server.setFailing(true);
		a.findViewById(R.id.fellow_circle_internal).performClick();
		// Checked at once with the server failing: the four provinces come back without a new
		// load.
		assertEquals(4, rows(list));
	}

	// province 2 has 21 members from area 1 and none from area 2
	@Test
	public void circleDetailShowsAreasMembersPagesAndLeavesAMessage() {
		// from "1" and id "2" name the internal circle for province 2.
		Intent intent = new Intent(app, CircleDetailActivity.class).putExtra("from", "1").putExtra("id", "2");
		CircleDetailActivity a = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
		GridView areas = (GridView) a.findViewById(R.id.circledetail_page_gridview);
		ListView list = (ListView) a.findViewById(R.id.circledetail_page_listview);
		TextView title = (TextView) a.findViewById(R.id.circledetail_page_title);
		// 20 of the 21 members come on the first page, with a footer for the last one.
		Waits.until("first area's members", () -> rows(list) == 20);
		assertEquals(4, areas.getAdapter().getCount());
		// The title shows the first area's name until another area is chosen.
		assertEquals("城东区", title.getText().toString());
		assertEquals("城西区", text(areas.getAdapter().getView(1, null, areas), R.id.circledetail_top_item_button));
		assertEquals(1, list.getFooterViewsCount());
		failedMore(list);
		list.findViewById(R.id.layout_footer_more).performClick();
		Waits.until("more page", () -> rows(list) == 21);
		assertEquals(0, list.getFooterViewsCount());

		// Laid out so getChildAt returns the member rows with their message buttons.
		layout(list);
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("李四", text(first, R.id.circledetail_item_name));
		first.findViewById(R.id.circledetail_item_message).performClick();
		View content = popup().getContentView();
		assertEquals("留言", text(content, R.id.comment_toptitle));
		// An empty message shows this toast and is not sent.
		content.findViewById(R.id.comment_btn_ok).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		((EditText) content.findViewById(R.id.comment_editcontents)).setText("老乡你好");
		content.findViewById(R.id.comment_btn_ok).performClick();
		Waits.until("message sent", () -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server stores the message from user "1" with to_uid "2".
		assertTrue(server.rows("messages").stream().anyMatch(m -> "老乡你好".equals(m.get("message"))
				&& "1".equals(m.get("uid")) && "2".equals(m.get("to_uid"))));

		// Choosing the second area loads its members, of which there are none, and changes the
		// title.
		areas.performItemClick(null, 1, 1);
		Waits.until("another area", () -> rows(list) == 0);
		assertEquals("城西区", title.getText().toString());
	}

	@Test
	public void famousAndMeritListsShowTheCacheThenRefreshPageAndOpenDetail() {
		// Each screen gets its cache key, the server table its rows come from, and the sub value
		// its detail intent must carry.
		pagedList(FamousActivity.class, SPUtils.FellowFamous, "famous", "2");
		pagedList(MeritCornerActivity.class, SPUtils.FellowCorner, "merit", "3");
	}

	private void pagedList(Class<? extends Activity> screen, String key, String table, String sub) {
		// One cached entry, so one row means the cache is shown.
		app.getSharedPreferences(SPUtils.FellowMain, 0).edit().putString(key, "{\"list\":[{\"id\":\"99\",\"title\":\"缓存\"}]}").commit();
		server.setFailing(true);
		// Clears toasts from an earlier call, or the old error toast would end the wait below
		// before this screen's load fails.
		ShadowToast.reset();
		Activity a = Robolectric.buildActivity(screen).setup().get();
		ListView list = (ListView) a.findViewById(R.id.news_fragment_listview);
		// the cache shows and stays when the network fails
		Waits.until("net error", () -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list));
		assertEquals("缓存", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.fellowfamous_item_title));

		server.setFailing(false);
		// The table's rows give the expected titles, ids and count; more than 20 rows are needed
		// for a second page.
		List<Map<String, String>> all = server.rows(table);
		layout(list);
		pull(list);
		Waits.until("server page", () -> rows(list) == 20);
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(all.get(0).get("title"), text(first, R.id.fellowfamous_item_title));
		assertEquals(1, list.getFooterViewsCount());
		failedMore(list);
		// a tap on the footer's row, as on its progress bar, opens nothing
		list.performItemClick(null, list.getHeaderViewsCount() + rows(list), 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		list.findViewById(R.id.layout_footer_more).performClick();
		// a short last page is appended and drops the footer
		Waits.until("next page", () -> rows(list) == all.size());
		assertEquals(0, list.getFooterViewsCount());

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(sub, detail.getStringExtra("sub"));
		assertEquals(all.get(0).get("id"), detail.getStringExtra("id"));
		// The detail url is this host's address plus the row's html path.
		assertEquals("http://203.0.113.1" + all.get(0).get("html"), detail.getStringExtra("url"));
	}

	// a failed next page offers "more" again
	private void failedMore(View list) {
		// Fails the next-page load, waits until the more button shows again, then lets the server
		// answer, so the caller's next tap succeeds.
		server.setFailing(true);
		list.findViewById(R.id.layout_footer_more).performClick();
		Waits.until("more again", () -> list.findViewById(R.id.layout_footer_more).getVisibility() == View.VISIBLE);
		server.setFailing(false);
	}

	@Test
	public void talkShowsPostsExpandedTakesACommentAndANewPost() {
		TalkActivity a = Robolectric.buildActivity(TalkActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.fellow_talk_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The first talk post's id and its stored comment count, taken before the screen loads,
		// give the expected child counts.
		String cid = server.rows("talk").get(0).get("id");
		long before = server.rows("comments").stream().filter(c -> cid.equals(c.get("cid"))).count();
		Waits.until("posts", () -> adapter.getGroupCount() > 0);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Every post loads expanded, so its comments show without a tap.
			assertTrue(list.isGroupExpanded(i));
		}
		assertEquals(before, adapter.getChildrenCount(0));

		layout(list);
		// The comment button of the first post row, past the header, opens the comment popup.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.talk_groupitem_btn_comment).performClick();
		View content = popup().getContentView();
		((EditText) content.findViewById(R.id.comment_editcontents)).setText("说得好");
		content.findViewById(R.id.comment_btn_ok).performClick();
		Waits.until("comment shown", () -> adapter.getChildrenCount(0) == before + 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The new comment is child number before, shown as the user's name, a colon and the text.
		assertEquals("测试用户:说得好", text(adapter.getChildView(0, (int) before, true, null, list), R.id.talk_childitem_commentsContent));

		a.findViewById(R.id.fellow_talk_button2say).performClick();
		ShadowActivity.IntentForResult say = shadowOf(a).getNextStartedActivityForResult();
		// The new-post screen is started for a result with request code 2014.
		assertEquals(2014, say.requestCode);
		TalkEditActivity edit = Robolectric.buildActivity(TalkEditActivity.class, say.intent).setup().get();
		((EditText) edit.findViewById(R.id.talk_newedit_page_advice)).setText("新的发言");
		edit.findViewById(R.id.talk_newedit_page_submit).performClick();
		Waits.until("posted", edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Delivering RESULT_OK to the board makes it load again, so the new post becomes the first
		// group.
		shadowOf(a).receiveResult(say.intent, Activity.RESULT_OK, null);
		Waits.until("new post on return", () -> "新的发言".equals(text(adapter.getGroupView(0, true, null, list), R.id.talk_groupitem_title)));
	}

	// the posts of a later page show their comments as the first page's do
	@Test
	public void talkMorePageShowsItsPostsExpanded() {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("type", "3");
		post.put("sub", "4");
		post.put("uid", "1");
		post.put("content", "顶");
		// Adds 17 posts for user "1", so the board holds 21 posts: 20 on the first page and 1 on
		// the next.
		for (int i = 0; i < 17; i++) {
			NetWorkTools.POSTMethod(post, "http://203.0.113.10/APP/htyz.php?s=/Index/App/get_user_data");
		}
		TalkActivity a = Robolectric.buildActivity(TalkActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.fellow_talk_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		Waits.until("first page", () -> adapter.getGroupCount() == 20);
		failedMore(list);
		list.findViewById(R.id.layout_footer_more).performClick();
		Waits.until("next page", () -> adapter.getGroupCount() == 21);
		// Group 20 is the post from the second page; it must be expanded as the first page's posts
		// are.
		assertTrue(list.isGroupExpanded(20));
	}

	@Test
	public void fellowHostSwitchesTabs() {
		// Set up by the base class before an activity that hosts tab screens is built.
		allowTabHosts();
		FellowMainActivity a = Robolectric.buildActivity(FellowMainActivity.class).setup().get();
		ViewGroup container = (ViewGroup) a.findViewById(R.id.fellow_main_container);
		int[] tabs = { R.id.fellowmain_tab1, R.id.fellowmain_tab2, R.id.fellowmain_tab3, R.id.fellowmain_tab4 };
		int[] cursors = { R.id.fellowmain_cursor1, R.id.fellowmain_cursor2, R.id.fellowmain_cursor3, R.id.fellowmain_cursor4 };
		Class<?>[] screens = { AnnouncementActivity.class, CircleActivity.class, FamousActivity.class, TalkActivity.class };
		// Visits every tab and returns to the first; step 0 checks the opening state without a
		// click.
		int[] order = { 0, 1, 2, 3, 0 };
		for (int step = 0; step < order.length; step++) {
			int tab = order[step];
			if (step > 0) {
				a.findViewById(tabs[tab]).performClick();
			}
			Activity shown = a.getLocalActivityManager().getCurrentActivity();
			assertTrue(screens[tab].isInstance(shown));
			assertEquals(1, container.getChildCount());
			// The container holds only the current screen's window, so a switch replaces the
			// previous screen.
			assertEquals(shown.getWindow().getDecorView(), container.getChildAt(0));
			for (int i = 0; i < 4; i++) {
				// The selected tab's button is disabled and only its cursor is visible.
				assertEquals(i != tab, a.findViewById(tabs[i]).isEnabled());
				assertEquals(i == tab, a.findViewById(cursors[i]).getVisibility() == View.VISIBLE);
			}
		}
	}
}
