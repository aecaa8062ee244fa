/*
 * Checks the investment lists (guides, merchants and policies) and the tab host that holds them.
 * pages runs a shared sequence on each list screen: the 20-row first page, the footer's second
 * page up to all 21 seed rows, a pull back to the first page, and a second instance built while
 * the server fails, which must still show the 20 cached rows. It returns the first instance's
 * list, whose context is the activity the open tests use. Another test makes a next page fail and
 * checks the more button can be tapped again, and the last test switches tabs and opens the submit
 * screen.
 */
package com.elnenix.home.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.elnenix.home.R;
import com.elnenix.home.ServerTestBase;
import com.elnenix.home.Waits;
import com.elnenix.home.event.EventDetailActivity;
import com.elnenix.home.ui.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvestmentListsTest extends ServerTestBase {


	private static String text(HeaderViewListAdapter all, MyListView lv, int row, int id) {
		// Data row numbers are offset by the header count, because the view comes from the
		// wrapping adapter.
		View v = all.getView(lv.getHeaderViewsCount() + row, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// First page, "more" (the seed holds 21 rows), a pull to refresh, then a restart with the
	// server down still shows the cached first page. Returns the list of the first start.
	private static MyListView pages(Class<? extends Activity> screen, int listId) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		MyListView lv = (MyListView) a.findViewById(listId);
		HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
		Waits.until("first page", () -> all.getWrappedAdapter().getCount() == 20 && lv.getFooterViewsCount() == 1);
		// The adapter's last position is the footer; its more button loads the one remaining row.
		all.getView(all.getCount() - 1, null, lv).findViewById(R.id.layout_footer_more).performClick();
		Waits.until("more", () -> lv.getFooterViewsCount() == 0);
		assertEquals(21, all.getWrappedAdapter().getCount());

		pull(lv);
		// A pull goes back to the first page: 20 rows, and the footer returns because more rows
		// remain.
		Waits.until("refreshed", () -> all.getWrappedAdapter().getCount() == 20 && lv.getFooterViewsCount() == 1);

		server.setFailing(true);
		Activity again = Robolectric.buildActivity(screen).setup().get();
		String netError = again.getString(R.string.net_error);
		Waits.until("net error", () -> netError.equals(ShadowToast.getTextOfLatestToast()));
		MyListView cached = (MyListView) again.findViewById(listId);
		// The second instance shows 20 rows with the server failing, so the refreshed first page
		// was cached.
		assertEquals(20, ((HeaderViewListAdapter) cached.getAdapter()).getWrappedAdapter().getCount());
		server.setFailing(false);
		// The second instance is left behind; callers tap rows in the first one.
		return lv;
	}

	@Test
	public void guidesPageAndOpenTheirEntries() {
		MyListView lv = pages(GuideActivity.class, R.id.guide_page_listview);
		HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
		assertEquals("投资环境总览", text(all, lv, 0, R.id.guide_item_description));
		// The list's context is the activity that must record the next intent.
		Activity a = (Activity) lv.getContext();
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(GuideDetailActivity.class.getName(), open.getComponent().getClassName());
		// The first guide row carries id "21".
		assertEquals("21", open.getStringExtra("id"));

		GuideDetailActivity d = Robolectric.buildActivity(GuideDetailActivity.class, open).setup().get();
		MyListView dl = (MyListView) d.findViewById(R.id.events_citycarddetail_page_listview);
		// The guide's detail lists four entries; the first opens its html page in the detail
		// screen.
		Waits.until("entries", () -> ((HeaderViewListAdapter) dl.getAdapter()).getWrappedAdapter().getCount() == 4);
		dl.performItemClick(null, dl.getHeaderViewsCount(), 0);
		Intent entry = shadowOf(d).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals("http://203.0.113.10/Uploads/html/guide1.html", entry.getStringExtra("url"));
	}

	@Test
	public void merchantsAndPoliciesPageAndOpenTheirPage() {
		for (Class<? extends Activity> screen : new Class[] { MerchantsActivity.class, PolicyActivity.class }) {
			MyListView lv = pages(screen, R.id.news_fragment_listview);
			// The second row, one past the first data position, carries id "20" on both screens.
			lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
			Intent open = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
			assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("20", open.getStringExtra("id"));
			assertTrue(open.getStringExtra("url").matches("http://203\\.0\\.113\\.10/Uploads/html/\\w+\\.html"));
		}
	}

	@Test
	public void moreCanBeTappedAgainAfterNetError() {
		for (Class<? extends Activity> screen : new Class[] { GuideActivity.class, MerchantsActivity.class, PolicyActivity.class }) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			// Guides use their own list id; the other two screens share the news list layout.
			MyListView lv = (MyListView) a.findViewById(screen == GuideActivity.class ? R.id.guide_page_listview : R.id.news_fragment_listview);
			HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
			Waits.until("first page", () -> all.getWrappedAdapter().getCount() == 20 && lv.getFooterViewsCount() == 1);
			// The same button view is tapped after the failure, so it must be shown and usable
			// again.
			View more = all.getView(all.getCount() - 1, null, lv).findViewById(R.id.layout_footer_more);
			server.setFailing(true);
			more.performClick();
			Waits.until("more shown again", () -> more.getVisibility() == View.VISIBLE);
			server.setFailing(false);
			more.performClick();
			Waits.until("more", () -> all.getWrappedAdapter().getCount() == 21);
		}
	}

	@Test
	public void tabHostSwitchesTabs() {
		allowTabHosts();
		InvestmentMainActivity a = Robolectric.buildActivity(InvestmentMainActivity.class).setup().get();
		View tab1 = a.findViewById(R.id.investmentmain_tab1), tab4 = a.findViewById(R.id.investmentmain_tab4);
		// The first tab starts selected, so it is disabled and its screen is shown.
		assertFalse(tab1.isEnabled());
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof GuideActivity);

		tab4.performClick();
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof SuggestionActivity);
		assertFalse(tab4.isEnabled());
		assertTrue(tab1.isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.investmentmain_cursor4).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.investmentmain_cursor1).getVisibility());
		a.findViewById(R.id.investmentmain_tab2).performClick();
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof MerchantsActivity);
		a.findViewById(R.id.investmentmain_tab3).performClick();
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof PolicyActivity);
		// Switching tabs leaves only one screen in the container.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.investment_main_container)).getChildCount());

		// The submit button opens the area screen from the host itself.
		a.findViewById(R.id.investment_main_page_submit).performClick();
		assertEquals(WantInvestAreaActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
