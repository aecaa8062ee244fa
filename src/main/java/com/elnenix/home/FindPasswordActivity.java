/*
 * Sends a username and phone number to the password-recovery endpoint. Both fields must be
 * non-empty after trimming, and the username is checked first, so only one error toast appears at
 * a time. The POST runs on a background thread. The raw reply goes to handler in the "result"
 * bundle key, where ParseMain.parseResultInfo decides between the success, failure and
 * network-error toasts.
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

import com.elnenix.home.tools.NetWorkTools;

import java.util.HashMap;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends Activity {

	private ImageButton button_back;
	private EditText edit_username;
	private EditText edit_phone;
	private Button button_submit;

	private String findpassword_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/get_pwd";
	/**
	 * Replaced on every submit; handler dismisses whichever dialog was shown last.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_page);
		initViews();
		setListeners();
	}

	private void initViews() {
		button_back = (ImageButton) findViewById(R.id.findpassword_page_back);
		edit_username = (EditText) findViewById(R.id.findpassword_page_username);
		edit_phone = (EditText) findViewById(R.id.findpassword_page_phone);
		button_submit = (Button) findViewById(R.id.findpassword_page_submit);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPasswordActivity.this.finish();
			}
		});

		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edit_username.getText().toString().trim().length() == 0) {
					Toast.makeText(FindPasswordActivity.this, "用户名不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (edit_phone.getText().toString().trim().length() == 0) {
					Toast.makeText(FindPasswordActivity.this, "预留电话不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Indeterminate and cancelable: the back key can close the dialog, but the
					// request keeps running and handler still shows its toast.
					dialog = ProgressDialog.show(FindPasswordActivity.this,
							null, "正在提交,请稍侯...", true, true);
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							HashMap<String, String> map = new HashMap<String, String>();
							// The fields are read on the background thread at the moment it runs,
							// not at the moment of the click.
							map.put("username", edit_username.getText()
									.toString().trim());
							map.put("phone", edit_phone.getText().toString()
									.trim());
							String strResult = NetWorkTools.POSTMethod(map,
									findpassword_url);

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
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Dismissed before parsing, so the dialog closes for every outcome.
			dialog.dismiss(); // 停止progress dialog

			String result = msg.getData().getString("result");
			
			ResultInfo resultInfo = ParseMain.parseResultInfo(result);

			// A null action means no usable reply and gives net_error; "true" gives the SMS
			// notice; anything else gives "提交失败".
			if (resultInfo.getAction() != null) {
				if (resultInfo.getAction().equals("true")) {
					Toast.makeText(FindPasswordActivity.this,
							"提交成功，我们会以短信的形式把密码发到您的注册手机上。",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FindPasswordActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(FindPasswordActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
