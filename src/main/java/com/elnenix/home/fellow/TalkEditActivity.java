/*
 * Posts a new talk entry. The text must be non-blank; a progress dialog is shown and the form is
 * sent with the stored user id on a background thread. The raw response goes back to the main
 * thread through a Handler, which parses it. On action "true" the screen sets RESULT_OK and
 * finishes so the caller can react; any other answer stays on the page with a toast.
 */
package com.elnenix.home.fellow;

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

import com.elnenix.home.ParseMain;
import com.elnenix.home.R;
import com.elnenix.home.ResultInfo;
import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.NetWorkTools;

import java.util.HashMap;

public class TalkEditActivity extends Activity {

	/**
	 * Endpoint that receives the submitted form.
	 */
	private String submit_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/get_user_data";
	
	private ImageButton button_back;
	private EditText edit_contents;
	private Button button_submit;
	
	private ProgressDialog dialog;		
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views. It dismisses the dialog first, so every outcome clears it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			String result = msg.getData().getString("result");
			ResultInfo resultInfo = ParseMain.parseResultInfo(result);
			// A null action is treated as a network or parse failure. Any non-null value other
			// than "true" counts as a rejected submission.
			if(resultInfo.getAction()!=null){
				if(resultInfo.getAction().equals("true")){
					Toast.makeText(TalkEditActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
				else{
					Toast.makeText(TalkEditActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}					
			}
			else{
				Toast.makeText(TalkEditActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fellow_talk_newedit_page);
		
		findById();
		setListeners();
		
	}
	
	private void findById(){
		button_back = (ImageButton) findViewById(R.id.talk_newedit_page_back);
		edit_contents = (EditText) findViewById(R.id.talk_newedit_page_advice);
	    button_submit = (Button) findViewById(R.id.talk_newedit_page_submit);
	}
	
	private void setListeners(){		
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		button_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming rejects input made only of whitespace before any request is made.
				if(edit_contents.getText().toString().trim().equals("")){
					Toast.makeText(TalkEditActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
				else{			
					// The dialog is indeterminate and cancelable. Cancelling it does not stop the
					// request, and the handler still runs when the response arrives.
					dialog = ProgressDialog.show(TalkEditActivity.this, null, "提交内容,请稍侯...", true, true);			
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "3");
							map.put("sub", "4");
							map.put("uid", AccountKeeper.readUserId(TalkEditActivity.this));
							// The content is trimmed again here, so leading and trailing
							// whitespace is never sent.
							map.put("content", edit_contents.getText().toString().trim());
							String strResult = NetWorkTools.POSTMethod(map, submit_url);
							// The response string, including any error text, travels in the bundle
							// under "result", which is the key handleMessage reads.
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
	
}
