/*
 * Tests the event lists and the event tab host. It covers city cards and their paged entries,
 * announcements with paging, a pull back to the first page, a failing more request, and the tab
 * host switching between four embedded screens. Row counts come from the wrapped adapter, and
 * clicks are offset by the header count, because each MyListView's adapter also holds header and
 * footer views.
 */
package com.elnenix.home.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.elnenix.home.R;
import com.elnenix.home.ServerTestBase;
import com.elnenix.home.Waits;
import com.elnenix.home.fellow.MeritCornerActivity;
import com.elnenix.home.ui.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventListsTest extends ServerTestBase {


	/**
	 * Unwraps the header-and-footer adapter to reach the data rows alone.
	 */
	private static ListAdapter rows(MyListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void cityCardOpensItsEntriesWithMore() {
		CityCardActivity a = Robolectric.buildActivity(CityCardActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.announcement_fragment_listview);
		Waits.until("cards", () -> rows(lv).getCount() > 0);
		// The card list shows no more footer at all, unlike the lists below.
		assertEquals(0, lv.getFooterViewsCount());
		// Position getHeaderViewsCount() is the first data row, because header views come first in
		// the wrapping adapter.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(CityCardDetailActivity.class.getName(), open.getComponent().getClassName());

		CityCardDetailActivity d = Robolectric.buildActivity(CityCardDetailActivity.class, open).setup().get();
		MyListView dl = (MyListView) d.findViewById(R.id.events_citycarddetail_page_listview);
		HeaderViewListAdapter all = (HeaderViewListAdapter) dl.getAdapter();
		Waits.until("entries", () -> all.getWrappedAdapter().getCount() == 20 && dl.getFooterViewsCount() == 1);
		// The wrapping adapter's last position is the footer; its more row asks for the next page.
		all.getView(all.getCount() - 1, null, dl).findViewById(R.id.layout_footer_more).performClick();
		Waits.until("more entries", () -> all.getWrappedAdapter().getCount() > 20);
		// The second page is shorter than 20, so the footer is removed.
		assertEquals(0, dl.getFooterViewsCount());
		dl.performItemClick(null, dl.getHeaderViewsCount(), 0);
		// An entry click passes a url that starts with the server's address.
		assertTrue(shadowOf(d).getNextStartedActivity().getStringExtra("url").startsWith("http://203.0.113.10/"));
	}

	@Test
	public void cityCardEntriesFooterRowOpensNothing() {
		// Opens the entries screen directly for card id 1, without going through the card list.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CityCardDetailActivity.class).putExtra("id", "1");
		CityCardDetailActivity d = Robolectric.buildActivity(CityCardDetailActivity.class, open).setup().get();
		MyListView dl = (MyListView) d.findViewById(R.id.events_citycarddetail_page_listview);
		Waits.until("entries", () -> rows(dl).getCount() == 20 && dl.getFooterViewsCount() == 1);
		// The last position is the footer row, and clicking it must start nothing.
		dl.performItemClick(null, dl.getAdapter().getCount() - 1, 0);
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void announcementsOpenTheirPage() {
		AnnouncementActivity a = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.announcement_fragment_listview);
		Waits.until("announcements", () -> rows(lv).getCount() == 20 && lv.getFooterViewsCount() == 1);
		// NewsTest.title reads the text of row 0 through the given title view id; it must not be
		// empty.
		assertFalse(NewsTest.title(rows(lv), 0, R.id.eventsannouncement_item_title).isEmpty());
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
		// Announcements open the detail with sub 4.
		assertEquals("4", open.getStringExtra("sub"));
	}

	// after the last page the footer is gone; a pull brings back the first page and its footer
	@Test
	public void announcementsPullAfterTheLastPageOffersMoreAgain() {
		AnnouncementActivity a = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.announcement_fragment_listview);
		Waits.until("announcements", () -> rows(lv).getCount() == 20 && lv.getFooterViewsCount() == 1);
		HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
		all.getView(all.getCount() - 1, null, lv).findViewById(R.id.layout_footer_more).performClick();
		// 20 rows and 1 more make 21, and that short page drops the footer.
		Waits.until("more announcements", () -> rows(lv).getCount() == 21 && lv.getFooterViewsCount() == 0);
		pull(lv);
		// The pull reloads only the first page, replacing the 21 rows with 20 and adding the
		// footer back.
		Waits.until("first page again", () -> rows(lv).getCount() == 20 && lv.getFooterViewsCount() == 1);
	}

	@Test
	public void announcementsMoreFailingGivesTheButtonBack() {
		AnnouncementActivity a = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.announcement_fragment_listview);
		Waits.until("announcements", () -> rows(lv).getCount() == 20 && lv.getFooterViewsCount() == 1);
		// The footer view is taken before failing is switched on, and the same view is checked
		// after the error.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		server.setFailing(true);
		footer.findViewById(R.id.layout_footer_more).performClick();
		Waits.until("net error", () -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, footer.findViewById(R.id.layout_footer_more).getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.layout_footer_bar).getVisibility());
	}

	@Test
	public void tabHostSwitchesTabs() {
		// Must run before the tab host activity is built.
		allowTabHosts();
		EventMainActivity a = Robolectric.buildActivity(EventMainActivity.class).setup().get();
		View tab1 = a.findViewById(R.id.eventmain_tab1), tab3 = a.findViewById(R.id.eventmain_tab3);
		// The open tab's button is disabled, so it can't be chosen again.
		assertFalse(tab1.isEnabled());
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof NewsActivity);

		tab3.performClick();
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof LiveActivity);
		assertFalse(tab3.isEnabled());
		assertTrue(tab1.isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.eventmain_cursor3).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.eventmain_cursor1).getVisibility());
		a.findViewById(R.id.eventmain_tab2).performClick();
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof MeritCornerActivity);
		a.findViewById(R.id.eventmain_tab4).performClick();
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof CityCardActivity);
		// After four switches the container still holds a single child.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.event_main_container)).getChildCount());

		a.findViewById(R.id.event_main_page_back).performClick();
		// The back button finishes the tab host.
		assertTrue(a.isFinishing());
	}
}
