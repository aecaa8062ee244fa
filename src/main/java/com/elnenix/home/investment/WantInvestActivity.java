/*
 * Sends a short request text to a department, which is chosen from a list fetched for the areaId
 * given in the launching Intent, and can open the dialer with that department's phone number. A
 * worker thread fetches the list, and departmentHandler preselects its first entry. The list
 * dialog can change the selection, updating name, phone and id together. Submit posts plain form
 * fields through NetWorkTools.POSTMethod on another thread, and uploadHandler turns the parsed
 * reply into a toast.
 */
package com.elnenix.home.investment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.home.ParseMain;
import com.elnenix.home.R;
import com.elnenix.home.ResultInfo;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class WantInvestActivity extends Activity {
	private ProgressDialog pDialog;
	/**
	 * pDialog covers the department fetch and dialog covers the submit; onDestroy dismisses
	 * whichever exist.
	 */
	private ProgressDialog dialog;
	private String areaId;
	private String departmentName;
	private String departmentPhone;
	private String departmentId;
	private ImageButton button_back;
	private LinearLayout layout_department_select;
	private TextView txt_department;
	private Button button_submit;
	private Button button_phone;
	private EditText edit_contents;

	private String department_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview";
	private ArrayList<DepartmentInfo> departmentList = new ArrayList<DepartmentInfo>();
	private String submit_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/get_user_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wantinvest_activity_page);
		findById();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		// 界面销毁（如旋转）时关掉进度框，窗口不泄漏；迟到的 handler 再关也无妨
		if (pDialog != null) {
			pDialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private void findById() {
		// The launching Intent must carry extras with "areaId"; the value scopes the department
		// fetch.
		this.areaId = getIntent().getExtras().getString("areaId");
		this.button_back = (ImageButton) findViewById(R.id.wantinvest_page_back);
		this.layout_department_select = (LinearLayout) findViewById(R.id.wantinvest_page_department_select);
		this.txt_department = (TextView) findViewById(R.id.wantinvest_page_department);
		this.button_submit = (Button) findViewById(R.id.wantinvest_page_submit);
		this.button_phone = (Button) findViewById(R.id.wantinvest_page_callnumber);
		this.edit_contents = (EditText) findViewById(R.id.wantinvest_page_advice);
		getDepartments();
	}
	
	private void setListeners(){
		this.button_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				WantInvestActivity.this.finish();
			}			
		});
		
		this.layout_department_select.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(WantInvestActivity.this, R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.news_fragment_page);
				WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
				setParams(lay);
				final MyListView listView = (MyListView) dialog.findViewById(R.id.news_fragment_listview);
				DepartmentAdapter adapter = new DepartmentAdapter(WantInvestActivity.this, departmentList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						int headCount = listView.getHeaderViewsCount();
						departmentName = departmentList.get(arg2 - headCount).getName();
						// Name, phone and id are taken from the same list item, so the dial button
						// and the submitted gov_id match the department shown.
						departmentPhone = departmentList.get(arg2 - headCount).getTel();
						departmentId = departmentList.get(arg2 - headCount).getId();
						txt_department.setText(departmentName);
						dialog.dismiss();
					}					
				});
				dialog.show();
			}			
		});
		
		//提交按钮监听事件
		this.button_submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(WantInvestActivity.this.edit_contents.getText().toString().trim().equals("")){
					Toast.makeText(WantInvestActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The progress dialog stays up until uploadHandler receives the reply message.
					dialog = ProgressDialog.show(WantInvestActivity.this, null, "正在上传，请稍候...");	
					final Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
							// The submit sends the same type/sub pair as the department fetch,
							// plus the trimmed content and the currently selected gov_id.
							HashMap<String, String> txtParams = new HashMap<String, String>();
							txtParams.put("type", "2");
							txtParams.put("sub", "5");
							txtParams.put("content", edit_contents.getText().toString().trim());
							txtParams.put("gov_id", departmentId);
							String strResult = NetWorkTools.POSTMethod(txtParams, submit_url);
							Message message = new Message();	
							Bundle b = new Bundle();// 存放数据
							b.putString("result", strResult);
							message.setData(b);
							uploadHandler.sendMessage(message);
						}
					});
					thread.start();
				}
				
			}			
		});
		
		//拨号按钮监听事件
		this.button_phone.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call; departmentPhone comes from the current selection.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + departmentPhone));
				startActivity(dialIntent);
			}			
		});
	}
	
	//获取部门列表
	private void getDepartments() {
		pDialog = ProgressDialog.show(this, null, "获取部门列表,请稍侯...", true);
		final Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				HashMap<String, String> txtParams = new HashMap<String, String>();
				txtParams.put("type", "2"); 
				txtParams.put("sub", "5");
				// area_id limits the fetched departments to the area passed in by the launching
				// Intent.
				txtParams.put("area_id", areaId);
				String strResult = NetWorkTools.POSTMethod(txtParams,
						department_url);
				// The string "error" is the failure result checked for from
				// NetWorkTools.POSTMethod; any other reply is parsed as the list.
				if (strResult.equals("error")) {
					departmentHandler.sendEmptyMessage(-1);
				} else {
					departmentList = ParseInvestment.parseDepartmentList(strResult);
					departmentHandler.sendEmptyMessage(0);
				}			
			}
		});
		thread.start();
	}
	
	//上传handler
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			// As in the suggestion screen, a null action is shown as a network error, "true" as
			// success, and anything else as failure.
			ResultInfo info = ParseMain.parseResultInfo(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (info.getAction() == null) {
				Toast.makeText(WantInvestActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (info.getAction().equals("true")) {
				Toast.makeText(WantInvestActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WantInvestActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//部门列表handler
	private Handler departmentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only this handler and onDestroy dismiss pDialog, so both messages -1 and 0 must come
			// here.
			pDialog.dismiss();
			if (msg.what == -1) {
				Toast.makeText(WantInvestActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0) {
				// An empty list selects nothing, leaving name, phone and id unset for the dial and
				// submit buttons.
				if (departmentList.size() > 0) {
					departmentName = departmentList.get(0).getName();
					departmentPhone = departmentList.get(0).getTel();
					departmentId = departmentList.get(0).getId();
					txt_department.setText(departmentName);
				}
			}
		}
	};
	
	//设置对话框宽度
	private void setParams(WindowManager.LayoutParams lay){
		// lay is the dialog window's attributes object, and setting its width here stretches the
		// department dialog to the full screen width in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lay.width = dm.widthPixels;
	}
}
