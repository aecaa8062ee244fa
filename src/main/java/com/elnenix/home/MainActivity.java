/*
 * Home screen that turns four text labels into navigation entries. onCreate inflates the layout,
 * findById caches the labels, and setListeners attaches one click handler per label. Each handler
 * opens a different screen with an explicit intent. findById must run before setListeners, because
 * the listeners are set on the fields it fills.
 */
package com.elnenix.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnenix.home.event.EventMainActivity;
import com.elnenix.home.fellow.FellowMainActivity;
import com.elnenix.home.investment.InvestmentMainActivity;

/**
 * 主界面
 * 
 */
public class MainActivity extends Activity {

	private TextView txt_event; // 家乡动态
	private TextView txt_investment; // 招商投资
	private TextView txt_fellow; // 老乡圈
	private TextView txt_setting; // 设置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		findById();
		setListeners();
	}

	private void findById() {
		txt_event = (TextView) findViewById(R.id.main_event);
		txt_investment = (TextView) findViewById(R.id.main_investment);
		txt_fellow = (TextView) findViewById(R.id.main_fellow);
		txt_setting = (TextView) findViewById(R.id.main_setting);
	}

	private void setListeners() {
		// Each handler builds an explicit intent with no extras and does not finish this activity,
		// so pressing back from the target returns to this screen.
		txt_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						EventMainActivity.class);
				startActivity(intent);
			}
		});

		txt_investment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						InvestmentMainActivity.class);
				startActivity(intent);
			}
		});

		txt_fellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						FellowMainActivity.class);
				startActivity(intent);
			}
		});

		// SettingActivity is in this same package, so it needs no import, unlike the other three
		// targets.
		txt_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});
	}
}
