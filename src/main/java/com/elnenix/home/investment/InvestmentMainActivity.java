/*
 * Hosts four tab screens inside one activity group and opens WantInvestAreaActivity from the
 * submit button. Each tab's click handler disables its own tab and shows its own cursor, enables
 * the other tabs and hides their cursors, then calls showActivity with the tab's index.
 * showActivity starts the matching child activity through the local activity manager and places
 * that child's decor view in the container. The container starts on index 0.
 */
package com.elnenix.home.investment;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.home.R;

public class InvestmentMainActivity extends ActivityGroup {
	private ImageButton button_back;
	private Button button_submit;
	private LinearLayout container;
	/**
	 * tabN pairs with cursorN; the visible cursor marks the selected tab.
	 */
	private TextView tab1, tab2, tab3, tab4;
	private TextView cursor1, cursor2, cursor3, cursor4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_main_page);
		initViews();
		setListeners();
		// Shows the first tab's screen at start; the tab and cursor states at that point are
		// whatever the layout sets, since no tab click has run yet.
		showActivity(0);
	}

	private void initViews() {
		button_back = (ImageButton) findViewById(R.id.investment_main_page_back);
		button_submit = (Button) findViewById(R.id.investment_main_page_submit);
		tab1 = (TextView) findViewById(R.id.investmentmain_tab1);
		tab2 = (TextView) findViewById(R.id.investmentmain_tab2);
		tab3 = (TextView) findViewById(R.id.investmentmain_tab3);
		tab4 = (TextView) findViewById(R.id.investmentmain_tab4);
		cursor1 = (TextView) findViewById(R.id.investmentmain_cursor1);
		cursor2 = (TextView) findViewById(R.id.investmentmain_cursor2);
		cursor3 = (TextView) findViewById(R.id.investmentmain_cursor3);
		cursor4 = (TextView) findViewById(R.id.investmentmain_cursor4);
		container = (LinearLayout) findViewById(R.id.investment_main_container);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvestmentMainActivity.this,
						WantInvestAreaActivity.class);
				startActivity(intent);
			}
		});
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A disabled view fires no click, so tapping the current tab again does not reload
				// it.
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

	// Embeds the activity for the selected tab into the container
	private void showActivity(int flag) {
		// Each case clears the container first so only one child's view is in it at a time; a flag
		// outside 0 to 3 leaves the container as it is.
		switch (flag) {
		case 0:
			container.removeAllViews();
			Intent intent0 = new Intent(this, GuideActivity.class);
			// The string id keys the child in the local activity manager; starting the same id
			// again with an equal intent keeps the running child, so a revisited tab shows its
			// existing activity instead of a new one.
			container.addView(getLocalActivityManager().startActivity("0",
					intent0).getDecorView());
			break;
		case 1:
			container.removeAllViews();
			Intent intent1 = new Intent(this, MerchantsActivity.class);
			container.addView(getLocalActivityManager().startActivity("1",
					intent1).getDecorView());
			break;
		case 2:
			container.removeAllViews();
			Intent intent2 = new Intent(this, PolicyActivity.class);
			container.addView(getLocalActivityManager().startActivity("2",
					intent2).getDecorView());
			break;
		case 3:
			container.removeAllViews();
			Intent intent3 = new Intent(this, SuggestionActivity.class);
			container.addView(getLocalActivityManager().startActivity("3",
					intent3).getDecorView());
			break;
		}
	}
}
