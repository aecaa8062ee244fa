/*
 * Settings screen that shows either a login button or a user panel, depending on whether a user id
 * is stored locally. The check runs in onResume rather than onCreate, so returning from the login
 * or account screens refreshes the panel. findById also takes the BitmapUtils held by
 * HomeApplication, which onResume needs for the avatar. setListeners routes back, login, user
 * panel, messages and advice to their screens.
 */
package com.elnenix.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.tools.AccountKeeper;

/**
 * 设置
 * 
 */
public class SettingActivity extends Activity {

	private ImageButton button_back;
	private Button button_login;
	private LinearLayout layout_user;
	private ImageView img_avatar;
	private TextView txt_username;
	private LinearLayout layout_message;
	private LinearLayout layout_advice;

	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_page);
		findById();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未登录显示登录按钮，已登录显示头像和用户名
		if (AccountKeeper.readUserId(this).equals("")) {
			button_login.setVisibility(View.VISIBLE);
			layout_user.setVisibility(View.GONE);
		} else {
			button_login.setVisibility(View.GONE);
			layout_user.setVisibility(View.VISIBLE);
			txt_username.setText(AccountKeeper.readUserName(this));
			// The avatar is stored as a server-relative path, so the host is prefixed. An empty
			// path falls back to the launcher icon, which also replaces any image left from an
			// earlier resume.
			if (!AccountKeeper.readAvatar(this).equals("")) {
				bitmapUtils.display(img_avatar, "http://203.0.113.10" + AccountKeeper.readAvatar(this));
			} else {
				img_avatar.setImageResource(R.drawable.ic_launcher);
			}
		}
	}

	private void findById() {
		// The loader comes from the application object instead of being created here, so this
		// screen uses the single instance HomeApplication holds.
		HomeApplication xUtilsApplication = (HomeApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		button_back = (ImageButton) findViewById(R.id.setting_page_back);
		button_login = (Button) findViewById(R.id.setting_page_login);
		layout_user = (LinearLayout) findViewById(R.id.setting_page_userlayout);
		img_avatar = (ImageView) findViewById(R.id.setting_page_avatar);
		txt_username = (TextView) findViewById(R.id.setting_page_username);
		layout_message = (LinearLayout) findViewById(R.id.setting_layout_message);
		layout_advice = (LinearLayout) findViewById(R.id.setting_layout_advice);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});

		// The user panel can only be tapped while it is visible, which is only while a user id is
		// stored.
		layout_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						AccountActivity.class);
				startActivity(intent);
			}
		});

		layout_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						MessageActivity.class);
				startActivity(intent);
			}
		});

		layout_advice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						AdviceActivity.class);
				startActivity(intent);
			}
		});
	}
}
