/*
 * Checks the news list screen: what it shows from the cache in SharedPreferences, its network
 * load, paging through the footer, and opening an item. Each test writes or leaves the cache,
 * builds NewsActivity, then waits for the asynchronous load to show in the toast or in the
 * adapter's row count. The first test makes the server fail so the cache stays on screen, then
 * lets a pull load the server's 20-row first page and the gallery. The last test pages with the
 * footer, opens the first item, and waits for the server to record the hit.
 */
package com.elnenix.home.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elnenix.home.R;
import com.elnenix.home.ServerTestBase;
import com.elnenix.home.Waits;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyGallery;
import com.elnenix.home.ui.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServerTestBase {

	/**
	 * Reads a TextView's text from a freshly inflated row; row views are inflated with no parent
	 * here.
	 */
	static String title(ListAdapter rows, int i, int id) {
		return ((TextView) rows.getView(i, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void cacheStaysOnFailureAndPullLoadsServerList() {
		Context app = RuntimeEnvironment.getApplication();
		// A one-entry cache in the JSON shape the screen reads, so a row count of 1 shows that
		// only the cache is on screen.
		app.getSharedPreferences(SPUtils.EventsMain, 0).edit().putString(SPUtils.EventsNews,
				"{\"top\":[],\"list\":[{\"id\":\"99\",\"title\":\"缓存新闻\"}]}").commit();
		// The server fails before the activity is built, so its first load fails and the cache
		// must stay.
		server.setFailing(true);
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.news_fragment_listview);
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The error toast marks the end of the failed load, so the row checks after it are not
		// racing the load.
		Waits.until("net error", () -> app.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows.getCount());
		assertEquals("缓存新闻", title(rows, 0, R.id.eventnews_item_title));

		server.setFailing(false);
		pull(lv);
		// 20 rows is the server's first page; the single footer left afterwards offers the next
		// page.
		Waits.until("server list", () -> rows.getCount() == 20);
		assertEquals(1, lv.getFooterViewsCount());
		MyGallery gallery = (MyGallery) a.findViewById(R.id.events_news_top_layout_gallery);
		// The load also fills the top gallery, which the cache left empty.
		assertTrue(gallery.getAdapter().getCount() > 0);
	}

	// a cache that is no JSON (an error page) gives way to the server's list
	@Test
	public void unparsableCacheGivesWayToTheServerList() {
		// commit writes the cache synchronously, before the activity reads it during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.EventsMain, 0).edit()
				.putString(SPUtils.EventsNews, "<html>502 Bad Gateway</html>").commit();
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.news_fragment_listview);
		Waits.until("server list", () -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 20);
	}

	@Test
	public void footerRowOpensNothing() {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.news_fragment_listview);
		Waits.until("first page", () -> lv.getFooterViewsCount() == 1);
		// The last adapter position is the footer; tapping it must start no activity.
		lv.performItemClick(null, lv.getAdapter().getCount() - 1, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void pagesAndOpensDetailCountingTheHit() {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		MyListView lv = (MyListView) a.findViewById(R.id.news_fragment_listview);
		HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
		ListAdapter rows = all.getWrappedAdapter();
		Waits.until("first page", () -> rows.getCount() == 20 && lv.getFooterViewsCount() == 1);
		// The hit count of a row that has never been opened starts at "0".
		assertEquals("0", title(rows, 0, R.id.eventnews_item_hotcount));

		// the seed's short second page is appended and the footer goes
		all.getView(all.getCount() - 1, null, lv).findViewById(R.id.layout_footer_more).performClick();
		Waits.until("more", () -> rows.getCount() > 20);
		assertEquals(0, lv.getFooterViewsCount());

		// Position getHeaderViewsCount() is the first news row, past any header.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("url").startsWith("http://203.0.113.10/Uploads/"));
		// Opening the detail page counts the hit; the wait looks for a hits row with this item's
		// id, type "1", sub "1" and count "1".
		Robolectric.buildActivity(EventDetailActivity.class, open).setup();
		Waits.until("hit", () -> server.rows("hits").stream().anyMatch(h -> "1".equals(h.get("type"))
				&& "1".equals(h.get("sub")) && open.getStringExtra("id").equals(h.get("id")) && "1".equals(h.get("count"))));
	}
}
