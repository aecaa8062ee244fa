/*
 * Shows the user's messages with pull-to-refresh and a load-more footer, and lets the user reply
 * to a message's sender through a popup. Each network call runs on its own thread and posts its
 * outcome to a main-thread Handler. handler updates the list and footer, while letterHandler
 * closes the reply UI and reports the result. Pages are requested by offset through "sum", and the
 * footer is attached only after a page of 20 or more items.
 */
package com.elnenix.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.ListItemClickHelp;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.ui.CommentPopupWindow;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ListItemClickHelp so the adapter can route avatar taps back here through callback.
 */
public class MessageActivity extends Activity implements ListItemClickHelp {

	private MyListView listView;
	
	// 返回按钮
	private ImageButton button_return;
	// 页脚部分
	private View footerView;
	private LinearLayout layout_more,layout_bar;
	
	// 网络访问地址
	private String msglist_url="http://203.0.113.1/APP/htyz.php?s=/Index/App/message";
	// 回复留言
	private String sendmsg_url="http://203.0.113.1/APP/htyz.php?s=/Index/App/leave_message";
		
	/**
	 * list is the list bound to the adapter and is replaced on init and refresh. m_list holds only
	 * the latest load-more page; the worker thread writes it before sending More.
	 */
	private ArrayList<MessageInfo> list=new ArrayList<MessageInfo>();
	private ArrayList<MessageInfo> m_list=new ArrayList<MessageInfo>();
	
	private MessageAdapter adapter;
	// 图片缓存
	private BitmapUtils bitmapUtils;
 
	// 回调
	private ListItemClickHelp callback;
	
	
	// 自定义的弹出框类
	private CommentPopupWindow commentWindow;
		
	// 返回对话框
	private ProgressDialog dialog;
	
	// 常量
	private static final int Init=1010;
	/**
	 * getlistContents also uses Init and Refresh as the message code, so handler tells a first
	 * load from a pull-to-refresh by msg.what.
	 */
	private static final int Refresh=1020;
	private static final int Neterror=1030;
	private static final int More=1040;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_page);
		// callback must be set before initWidgets, which passes it to the adapter.
		callback=this;
		initWidgets();
		viewsClick();
		// 获取列表内容
		getlistContents(Init);
	}

	// 初始化控件
	private void initWidgets(){
		HomeApplication xUtilsApplication=(HomeApplication)getApplication();
		bitmapUtils=xUtilsApplication.bitmapUtils;
		// 获取控件
		button_return=(ImageButton)findViewById(R.id.myprivateletter_list_return);
		
		listView=(MyListView)findViewById(R.id.myprivateletter_list_listview);
		
		adapter=new MessageAdapter(this,bitmapUtils,callback);
		adapter.setList(list);
		listView.setAdapter(adapter);
		
		// The footer is inflated here but attached in handler, and only when a full page arrives.
		footerView=LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_more=(LinearLayout)footerView.findViewById(R.id.layout_footer_more);
		layout_bar=(LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
	}
	
	// 控件的点击事件
	private void viewsClick(){
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 下拉刷新
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getlistContents(Refresh);
			}
		});
		
		// 加载更多
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Swapping the button for the progress bar blocks a second click until handler
				// restores it on More or Neterror.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread=new Thread(new Runnable() {
					
					@Override
					public void run() {
						HashMap<String,String> params=new HashMap<String, String>();
						params.put("uid", AccountKeeper.readUserId(MessageActivity.this));// uid
						// The offset is the number of rows already shown, such as 20 after the
						// first page, so the request asks for the rows after those.
						params.put("sum", adapter.getCount()+"");
						String strResult=NetWorkTools.POSTMethod(params, msglist_url);
						if(strResult.equals("error")){
							handler.sendEmptyMessage(Neterror);
						}else {
							m_list=ParseMain.parseMessageList(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}
	
	// 更新消息列表
	private Handler handler=new Handler(){
		// Runs on the main thread. Init and Refresh replace list with msg.obj, while More appends
		// m_list to the existing list.
		public void handleMessage(Message msg) {
			//网络访问问题
			if(msg.what==Neterror){
				listView.onRefreshComplete();
				// 加载更多失败时恢复页脚，可以再次点击
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(MessageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else if(msg.what==Init){//第一次进入页面
				list=(ArrayList<MessageInfo>)msg.obj;
				listView.onRefreshComplete();
				// Init arrives once per activity, so the footer cannot already be attached here.
				if(list.size()>=20){
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}else if(msg.what==Refresh){//下拉刷新
				list=(ArrayList<MessageInfo>)msg.obj;
				listView.onRefreshComplete();
				// The footer is removed first so repeated refreshes never attach it twice, and a
				// shorter page leaves none.
				listView.removeFooterView(footerView);
				if(list.size()>=20){
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}else if(msg.what==More){//加载更多
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// 如果m_list为空，说明数据已经加载完毕，没有更多了
				if(m_list.size()==0){
					listView.removeFooterView(footerView);
				}else{
					if(!(m_list.size()>=20)){
						listView.removeFooterView(footerView);
					}
					// addAll changes the same object the adapter holds, so notifyDataSetChanged
					// alone shows the new rows.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * 获取消息列表
	 */
	private void getlistContents(final int type){
		// The refreshing header is shown for the first load too. Every handler branch this request
		// can reach calls onRefreshComplete.
		listView.onRefreshING();
		//网络操作
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String,String> params=new HashMap<String, String>();
				params.put("uid", AccountKeeper.readUserId(MessageActivity.this));// uid
				// Offset 0 always fetches the first page, for both the first load and a refresh.
				params.put("sum", "0");
				String contentResult=NetWorkTools.POSTMethod(params, msglist_url);
				if(contentResult.equals("error")){
					handler.sendEmptyMessage(Neterror);
				}else {
					// The new list object is assigned in handler, which must call setList, or the
					// adapter keeps showing the old one.
					handler.sendMessage(handler.obtainMessage(type, ParseMain.parseMessageList(contentResult)));
				}
			}
		});
		thread.start();
	}
	
	@Override
	public void onListItemClick(View v, ViewGroup parent, final int position, int which) {
		switch (which) {
		case R.id.message_item_avatar:
			// The reply popup opens only when the message's sender differs from the current user.
			if(!AccountKeeper.readUserId(MessageActivity.this).equals(list.get(position).getFrom_uid())){
				final String to_uid=list.get(position).getFrom_uid();
				View popupView=LayoutInflater.from(MessageActivity.this).inflate(R.layout.comment_popupwindows, null);
				commentWindow=new CommentPopupWindow(MessageActivity.this, popupView);
				//显示出来
				commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
				ImageButton button_cancel=(ImageButton)popupView.findViewById(R.id.comment_btn_cancel);
				ImageButton button_ok=(ImageButton)popupView.findViewById(R.id.comment_btn_ok);
				// 发表留言的标题
				TextView txt_toptitle=(TextView)popupView.findViewById(R.id.comment_toptitle);
				txt_toptitle.setText("回复留言");
				
				final EditText edit_content=(EditText)popupView.findViewById(R.id.comment_editcontents);
				
				button_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						commentWindow.dismiss();
					}
				});
				
				button_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Blank or whitespace-only text is rejected before any request is made.
						String contents=edit_content.getText().toString().trim();
						if(contents.equals("")){
							Toast.makeText(MessageActivity.this, "请输入留言内容", Toast.LENGTH_SHORT).show();
						}else {
							// The dialog is indeterminate and cancelable; letterHandler dismisses
							// it when the reply result arrives.
							dialog=ProgressDialog.show(MessageActivity.this, null, "正在回复私信,请稍侯...",true,true);
							Thread thread=new Thread(new Runnable() {
								
								@Override
								public void run() {
									HashMap<String,String> params=new HashMap<String, String>();
									params.put("type", "3");
									params.put("sub", "1");
									params.put("uid", AccountKeeper.readUserId(MessageActivity.this));// uid
									params.put("to_uid", to_uid);
									params.put("message", edit_content.getText().toString());
									
									String commentResult=NetWorkTools.POSTMethod(params,sendmsg_url);
									Message message=new Message();
									Bundle bundle=new Bundle();
									bundle.putString("result", commentResult);
									message.setData(bundle);
									// The raw response, including "error", is passed through
									// unchanged, and letterHandler decides how to report it.
									letterHandler.sendMessage(message);
								}
							});
							thread.start();
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}
	
	// 处理回复留言的结果
	private Handler letterHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(dialog!=null){
				dialog.dismiss();
			}
			if(commentWindow!=null){
				commentWindow.dismiss();
			}
			// A response whose parsed action is null is reported as a network error. Only "true"
			// counts as success, which also closes this activity.
			String result=msg.getData().getString("result");
			ResultInfo info=ParseMain.parseResultInfo(result);
			if(info.getAction()!=null){
				if(info.getAction().equals("true")){//成功
					Toast.makeText(MessageActivity.this, "回复留言成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{//失败
					Toast.makeText(MessageActivity.this, "回复留言失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(MessageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
