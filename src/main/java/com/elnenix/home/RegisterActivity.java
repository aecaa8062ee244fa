/*
 * Registration screen. The submit button first runs verifyInformation on the form. Only if that
 * passes does it show a cancellable progress dialog and post username, name, phone and password
 * from a background thread. The raw response returns to the UI thread in a Message bundle. The
 * handler then dismisses the dialog, parses the response with ParseMain.parseResultInfo, and
 * either saves the returned account and closes or shows a failure toast. A null action is reported
 * as a network error.
 */
package com.elnenix.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.NetWorkTools;

import java.util.HashMap;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends Activity {

	private ImageButton button_back; // 返回键
	private EditText edit_username;
	private EditText edit_name;
	private EditText edit_phone;
	private EditText edit_psd;
	private EditText edit_psd2;
	private Button button_submit;

	private String register_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/register.html";
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_page);
		findById();
		setListeners();
	}

	private void findById() {
		button_back = (ImageButton) findViewById(R.id.register_page_back);
		edit_username = (EditText) findViewById(R.id.register_page_username);
		edit_name = (EditText) findViewById(R.id.register_page_name);
		edit_phone = (EditText) findViewById(R.id.register_page_phone);
		edit_psd = (EditText) findViewById(R.id.register_page_password);
		edit_psd2 = (EditText) findViewById(R.id.register_page_password2);
		button_submit = (Button) findViewById(R.id.register_page_submit);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (verifyInformation()) { // 如果输入的信息合法
					dialog = ProgressDialog.show(RegisterActivity.this, null,
							"正在注册,请稍侯...", true, true);
					// The POST blocks, so it runs on its own thread, and its result goes to the
					// handler rather than being applied here.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Values are trimmed the same way verifyInformation trims them; the
							// confirmation password is never sent.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("username", edit_username.getText()
									.toString().trim());
							map.put("name", edit_name.getText().toString().trim());
							map.put("phone", edit_phone.getText().toString().trim());
							map.put("pwd", edit_psd.getText().toString().trim());
							String strResult = NetWorkTools.POSTMethod(map, register_url);

							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("result", strResult);
							message.setData(bundle);
							// handler was built during construction on the main thread, so
							// handleMessage runs there and may touch views.
							handler.sendMessage(message);
						}
					});
					thread.start();
				}
			}
		});
	}

	/**
	 * 判断输入信息是否合法
	 */
	private boolean verifyInformation() {
		// The checks run in order and stop at the first problem, so at most one message appears.
		// For example, an empty username and an empty phone report only the username.
		boolean valid = false;
		StringBuilder suggest = new StringBuilder();

		if (edit_username.getText().toString().trim().length() < 1)
			suggest.append("用户名不能为空\n");
		else if (edit_name.getText().toString().trim().length() < 1)
			suggest.append("姓名不能为空\n");
		else if (edit_phone.getText().toString().trim().length() < 1)
			suggest.append("电话号码不能为空\n");
		else if (edit_psd.getText().toString().trim().length() < 1)
			suggest.append("密码不能为空\n");
		else if (!edit_psd.getText().toString().trim()
				.equals(edit_psd2.getText().toString().trim()))
			suggest.append("两次输入的密码不一致\n");

		// subSequence drops the last character, the trailing newline, before the toast is shown.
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

			dialog.dismiss(); // 停止progress dialog

			String result = msg.getData().getString("result");

			ResultInfo resultInfo = ParseMain.parseResultInfo(result);

			// A null action means nothing could be read from the response; any other value except
			// "true" counts as a rejected registration.
			if (resultInfo.getAction() != null) {
				if (resultInfo.getAction().equals("true")) {
					// Saving the account here lets SettingActivity show the user as logged in
					// right after registering, with no separate login.
					AccountKeeper.keepUserInfo(RegisterActivity.this,
							resultInfo.getUid(), resultInfo.getUsername(),
							resultInfo.getHeadimg(), resultInfo.getRealname(),
							resultInfo.getPhone()); // 保存用户信息在本地
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
							.show();
					RegisterActivity.this.finish();
				} else {
					Toast.makeText(RegisterActivity.this, "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
