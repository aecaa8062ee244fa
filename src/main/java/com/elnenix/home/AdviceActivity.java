/*
 * Sends the user's feedback text to the server. Empty or whitespace-only input is rejected before
 * any network call. Otherwise a progress dialog is shown and a background thread posts the text.
 * The outcome is passed back as a Message whose what field mHandler uses to choose the toast.
 */
package com.elnenix.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnenix.home.tools.NetWorkTools;

import java.util.HashMap;

/**
 * 意见反馈
 * 
 */
public class AdviceActivity extends Activity {

	private ImageButton btn_back;
	private Button btn_submit;
	private EditText edit_content;

	private String advice_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/advice";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advice_page);
		initViews();
		viewsOnclick();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		btn_back = (ImageButton)findViewById(R.id.setting_advice_btn_return);
		btn_submit = (Button) findViewById(R.id.setting_advice_btn_submit);
		edit_content = (EditText) findViewById(R.id.setting_advice_contents);
	}

	/**
	 * 给组件设置监听
	 */
	private void viewsOnclick() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so whitespace-only input counts as empty; it is final so the background
				// Runnable can capture it.
				final String content = edit_content.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(AdviceActivity.this, "请输入您的反馈意见",
							Toast.LENGTH_SHORT).show();
				} else {
					// 提交反馈意见到服务器
					mDialog = ProgressDialog.show(AdviceActivity.this, "提交意见", "请稍侯...");
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("advice", content);
							// Runs on the background thread, so the blocking POST does not hold up
							// the UI.
							String strResult = NetWorkTools.POSTMethod(map,advice_url);

							// A new Message has what 0, meaning success; "true".equals also
							// handles a null action, which sets what to 1 like any other failure.
							Message message = new Message();
							// 失败或服务器未受理时what为1
							if (!"true".equals(ParseMain.parseResultInfo(strResult).getAction()))
								message.what = 1;
							Bundle bundle = new Bundle();
							// The raw reply is attached, but mHandler decides only by what.
							bundle.putString("result", strResult);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}
					});
					thread.start();
				}
			}
		});
	}

	private Dialog mDialog;
	/**
	 * Bound to the main thread, so dismissing the dialog and showing toasts here is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			AdviceActivity.this.mDialog.dismiss();
			// what is 0 only when the server returned action "true"; network errors and refusals
			// both show net_error.
			if (msg.what == 0) {
				Toast.makeText(AdviceActivity.this,
						"故乡扬州已收到您的反馈，感谢您对故乡扬州的支持!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AdviceActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		};
	};
}
