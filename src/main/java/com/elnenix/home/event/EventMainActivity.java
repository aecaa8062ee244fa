/*
 * Hosts four tabs inside one ActivityGroup, each a TextView with its own cursor indicator beneath
 * it. A tab click disables that tab, makes only its cursor visible and calls showActivity with an
 * index 0–3. showActivity starts the matching activity through the LocalActivityManager and puts
 * its decor view into the container layout, replacing whatever was there. onCreate shows index 0
 * without changing tab or cursor state, so those start as the layout defines them.
 */
package com.elnenix.home.event;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.home.R;
import com.elnenix.home.fellow.MeritCornerActivity;

public class EventMainActivity extends ActivityGroup {
	private TextView tab1, tab2, tab3, tab4;
	/**
	 * Selection markers; each tab handler makes exactly one of these visible, the one under the
	 * tapped tab.
	 */
	private TextView cursor1, cursor2, cursor3, cursor4;
	private ImageButton button_back;
	private LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event_main_page);
		initViews();
		setListeners();
		// Must follow initViews, since showActivity writes into container.
		showActivity(0);

	}

	private void initViews() {
		button_back = (ImageButton) findViewById(R.id.event_main_page_back);
		tab1 = (TextView) findViewById(R.id.eventmain_tab1);
		tab2 = (TextView) findViewById(R.id.eventmain_tab2);
		tab3 = (TextView) findViewById(R.id.eventmain_tab3);
		tab4 = (TextView) findViewById(R.id.eventmain_tab4);
		cursor1 = (TextView) findViewById(R.id.eventmain_cursor1);
		cursor2 = (TextView) findViewById(R.id.eventmain_cursor2);
		cursor3 = (TextView) findViewById(R.id.eventmain_cursor3);
		cursor4 = (TextView) findViewById(R.id.eventmain_cursor4);
		container = (LinearLayout) findViewById(R.id.event_main_container);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventMainActivity.this.finish();
			}
		});

		tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the chosen tab marks it as current, and because a disabled view does
				// not dispatch clicks, tapping it again does not rerun showActivity.
				tab1.setEnabled(false);
				tab2.setEnabled(true);
				tab3.setEnabled(true);
				tab4.setEnabled(true);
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

	/**
	 * Maps index to page: 0 NewsActivity, 1 MeritCornerActivity, 2 LiveActivity, 3
	 * CityCardActivity. Each branch clears the container first so it holds one decor view at a
	 * time. The ids "0" to "3" are the keys each embedded activity is started under in the
	 * LocalActivityManager. Any other index hits default and leaves the container as it was.
	 */
	private void showActivity(int aid) {
		Intent intent;
		switch (aid) {
		case 0:
			container.removeAllViews();
			intent = new Intent(EventMainActivity.this, NewsActivity.class);
			container.addView(getLocalActivityManager().startActivity("0",
					intent).getDecorView());
			break;
		case 1:
			container.removeAllViews();
			intent = new Intent(EventMainActivity.this,
					MeritCornerActivity.class);
			container.addView(getLocalActivityManager().startActivity("1",
					intent).getDecorView());
			break;
		case 2:
			container.removeAllViews();
			intent = new Intent(EventMainActivity.this, LiveActivity.class);
			container.addView(getLocalActivityManager().startActivity("2",
					intent).getDecorView());
			break;

		case 3:
			container.removeAllViews();
			intent = new Intent(EventMainActivity.this, CityCardActivity.class);
			container.addView(getLocalActivityManager().startActivity("3",
					intent).getDecorView());
			break;
		default:
			break;
		}
	}
}
