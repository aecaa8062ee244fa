/*
 * Hosts four child activities as tabs inside one screen. Each tab click disables that tab, shows
 * only its cursor and calls showActivity with the tab's index. showActivity clears the container
 * and embeds the decor view of the child activity, started through the LocalActivityManager under
 * the ids "0" to "3". Because a tab's id never changes, returning to a tab asks the manager for
 * the same id again, so it can hand back the running child instead of creating a new one.
 */
package com.elnenix.home.fellow;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.home.R;
import com.elnenix.home.event.AnnouncementActivity;

public class FellowMainActivity extends ActivityGroup {

	private ImageButton button_back;
	/**
	 * tabN pairs with cursorN and with index N-1 of showActivity. After any click, exactly one tab
	 * is disabled and one cursor is visible.
	 */
	private TextView tab1, tab2, tab3, tab4;
	private TextView cursor1, cursor2, cursor3, cursor4;
	private LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fellow_main_page);

		initViews();
		setListeners();

		// Opens the first tab. Its tab and cursor states come from the layout.
		showActivity(0);
	}

	private void initViews() {
		button_back = (ImageButton) findViewById(R.id.fellow_main_page_back);

		tab1 = (TextView) findViewById(R.id.fellowmain_tab1);
		tab2 = (TextView) findViewById(R.id.fellowmain_tab2);
		tab3 = (TextView) findViewById(R.id.fellowmain_tab3);
		tab4 = (TextView) findViewById(R.id.fellowmain_tab4);

		cursor1 = (TextView) findViewById(R.id.fellowmain_cursor1);
		cursor2 = (TextView) findViewById(R.id.fellowmain_cursor2);
		cursor3 = (TextView) findViewById(R.id.fellowmain_cursor3);
		cursor4 = (TextView) findViewById(R.id.fellowmain_cursor4);

		container = (LinearLayout) findViewById(R.id.fellow_main_container);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// finish closes the group, and the manager's embedded children go with it.
				finish();
			}
		});

		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A disabled tab is the selected one. A disabled view fires no click, so tapping
				// the current tab does not rebuild its page.
				tab1.setEnabled(false);
				tab2.setEnabled(true);
				tab3.setEnabled(true);
				tab4.setEnabled(true);

				// INVISIBLE rather than GONE keeps the hidden cursors' space, so the tab row keeps
				// its layout.
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				cursor3.setVisibility(View.INVISIBLE);
				cursor4.setVisibility(View.INVISIBLE);

				showActivity(0);
			}
		});
		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setEnabled(true);
				tab2.setEnabled(false);
				tab3.setEnabled(true);
				tab4.setEnabled(true);

				cursor1.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.VISIBLE);
				cursor3.setVisibility(View.INVISIBLE);
				cursor4.setVisibility(View.INVISIBLE);

				showActivity(1);
			}
		});
		tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setEnabled(true);
				tab2.setEnabled(true);
				tab3.setEnabled(false);
				tab4.setEnabled(true);

				cursor1.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				cursor3.setVisibility(View.VISIBLE);
				cursor4.setVisibility(View.INVISIBLE);

				showActivity(2);
			}
		});
		tab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setEnabled(true);
				tab2.setEnabled(true);
				tab3.setEnabled(true);
				tab4.setEnabled(false);

				cursor1.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				cursor3.setVisibility(View.INVISIBLE);
				cursor4.setVisibility(View.VISIBLE);

				showActivity(3);
			}
		});
	}

	private void showActivity(int flag) {
		// Each case empties the container first; otherwise the LinearLayout would show the old
		// page and the new one together. A flag outside 0 to 3 leaves the container as it is.
		switch (flag) {
		case 0:
			container.removeAllViews();
			Intent intent0 = new Intent(this, AnnouncementActivity.class);
			// The id string names the child inside the manager. Asking again with "0" and the same
			// intent can return the existing child rather than a second copy.
			container.addView(getLocalActivityManager()
					.startActivity("0", intent0).getDecorView());
			break;
		case 1:
			container.removeAllViews();
			Intent intent1 = new Intent(this, CircleActivity.class);
			container.addView(getLocalActivityManager()
					.startActivity("1", intent1).getDecorView());
			break;
		case 2:
			container.removeAllViews();
			Intent intent2 = new Intent(this, FamousActivity.class);
			container.addView(getLocalActivityManager()
					.startActivity("2", intent2).getDecorView());
			break;
		case 3:
			container.removeAllViews();
			Intent intent3 = new Intent(this, TalkActivity.class);
			container.addView(getLocalActivityManager()
					.startActivity("3", intent3).getDecorView());
			break;

		}
	}
}
