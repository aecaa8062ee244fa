/*
 * Login screen. It checks that both fields are filled, posts the username and password on a
 * background thread, and hands the raw reply to handler. On success handler stores the returned
 * profile through AccountKeeper, where AccountActivity reads it, and then closes the screen.
 * Separate buttons open FindPasswordActivity and RegisterActivity.
 */
package com.elnenix.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.NetWorkTools;

import java.util.HashMap;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends Activity {

	private ImageButton button_back; // 返回键
	private EditText edit_account;
	private EditText edit_psd;
	private Button button_findpassword;
	private Button button_login;
	private TextView txt_register;

	private String login_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/login.html";
	/**
	 * Assigned on each login attempt and dismissed by handler when the reply arrives.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_page);
		findById();
		setListeners();
	}

	private void findById() {
		button_back = (ImageButton) findViewById(R.id.login_page_back);
		edit_account = (EditText) findViewById(R.id.login_page_account);
		edit_psd = (EditText) findViewById(R.id.login_page_password);
		button_findpassword = (Button) findViewById(R.id.login_page_findpassword);
		button_login = (Button) findViewById(R.id.login_page_submit);
		txt_register = (TextView) findViewById(R.id.login_page_register);

		// Underlines the register text so it reads as a link.
		txt_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});

		button_findpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						FindPasswordActivity.class);
				startActivity(intent);
			}
		});

		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// verifyInformation shows its own toast when the input is invalid, so nothing more
				// is needed on the false branch.
				if (verifyInformation()) { // 如果输入的信息合法
					// Cancelable, so the back key can close the dialog while the request runs;
					// handler still processes the reply and may finish the activity.
					dialog = ProgressDialog.show(LoginActivity.this, null,
							"正在登录,请稍侯...", true, true);
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("username", edit_account.getText()
									.toString().trim());
							// The password is trimmed too, so leading and trailing spaces are
							// never sent.
							map.put("pwd", edit_psd.getText().toString().trim());
							String strResult = NetWorkTools.POSTMethod(map,login_url);

							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("result", strResult);
							message.setData(bundle);
							handler.sendMessage(message);
						}
					});
					thread.start();
				}
			}
		});

		txt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 判断输入信息是否合法
	 */
	private boolean verifyInformation() {
		// The else-if reports only the first missing field: if both are empty, only the username
		// message appears.
		boolean valid = false;
		StringBuilder suggest = new StringBuilder();

		if (edit_account.getText().toString().trim().length() < 1)
			suggest.append("用户名不能为空\n");
		else if (edit_psd.getText().toString().trim().length() < 1)
			suggest.append("密码不能为空\n");

		// Each message ends with "\n", and subSequence drops that last character; for example,
		// "用户名不能为空\n" has length 8 and is shown as its first 7 characters.
		if (suggest.length() > 0) {
			Toast.makeText(this,
					suggest.subSequence(0, suggest.length() - 1),
					Toast.LENGTH_LONG).show();
		} else {
			valid = true;
		}

		return valid;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Dismissed first, so the dialog closes whatever the outcome.
			dialog.dismiss(); // 停止progress dialog

			String result = msg.getData().getString("result");

			ResultInfo resultInfo = ParseMain.parseResultInfo(result);

			if (resultInfo.getAction() != null) {
				if (resultInfo.getAction().equals("true")) {
					// Saves uid, username, avatar path, real name and phone; AccountActivity later
					// reads the name, phone and avatar from the same store.
					AccountKeeper.keepUserInfo(LoginActivity.this,
							resultInfo.getUid(), resultInfo.getUsername(),
							resultInfo.getHeadimg(), resultInfo.getRealname(),
							resultInfo.getPhone()); // 保存用户信息在本地
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
							.show();
					// Finishing returns to the screen that opened the login, which can then read
					// the stored user.
					LoginActivity.this.finish();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null action means the reply could not be used, which is reported as a network
				// error.
				Toast.makeText(LoginActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
