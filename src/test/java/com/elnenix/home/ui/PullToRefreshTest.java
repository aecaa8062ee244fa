/*
 * Checks MyListView and MyExpandListView pull-to-refresh with synthetic touch events. For
 * MyListView, the header is hidden by a negative top padding. A drag of 60 px must spring back
 * without refreshing. A drag of 600 px must call the refresh listener once and hold the header
 * open at padding 0 with the refreshing tip. onRefreshComplete must hide the header again and
 * stamp the last-updated text.
 */
package com.elnenix.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnenix.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own activity and refreshes
	 * starts at 0.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int refreshes;

	// DOWN at the top, MOVE by dy, UP, as a finger would.
	private static void pull(AbsListView list, int dy) {
		// All three events sit at x 100. The finger goes down at y 10 and is lifted at y 10 + dy,
		// so dy 60 ends at y 70 and dy 600 ends at y 610.
		MotionEvent[] events = { MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 10 + dy, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 10 + dy, 0) };
		for (MotionEvent e : events) {
			// Calling onTouchEvent directly skips dispatch and interception, so only the list's
			// own drag handling is tested.
			list.onTouchEvent(e);
		}
	}

	private static String tips(View list) {
		return ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString();
	}

	@Test
	public void listRefreshesOnlyWhenPulledPastItsHeader() {
		MyListView list = new MyListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		activity.setContentView(list);
		// Measuring and laying out creates the child views, so child 0 exists and carries the
		// header's padding.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.setOnRefreshListener(() -> refreshes++);
		// Child 0 is the header view the list puts ahead of the two adapter rows.
		View header = list.getChildAt(0);
		int hidden = header.getPaddingTop();
		assertTrue(hidden < 0);

		// a short pull springs back
		pull(list, 60);
		assertEquals(0, refreshes);
		// After the short pull, the padding returns to the same negative value it started with.
		assertEquals(hidden, header.getPaddingTop());
		assertEquals("下拉刷新", tips(list));

		pull(list, 600);
		assertEquals(1, refreshes);
		assertEquals(0, header.getPaddingTop());
		assertEquals("正在刷新...", tips(list));

		// Ending the refresh must restore the hidden padding and set the last-updated line.
		list.onRefreshComplete();
		assertEquals(hidden, header.getPaddingTop());
		assertTrue(((TextView) list.findViewById(R.id.head_lastUpdatedTextView)).getText().toString().startsWith("最近更新: "));
	}

	@Test
	public void expandListRefreshesOnlyWhenPulledPastItsHeader() {
		// The expand list is never laid out and has no adapter, so only the listener count is
		// checked.
		MyExpandListView list = new MyExpandListView(activity);
		list.setOnRefreshListener(() -> refreshes++);
		pull(list, 60);
		assertEquals(0, refreshes);
		pull(list, 600);
		assertEquals(1, refreshes);
	}
}
