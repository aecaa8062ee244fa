/*
 * Shows talk posts with their comments in an always-expanded list. Loading pages of posts and
 * posting comments both happen over HTTP on worker threads. Each worker does the POST, stores the
 * parsed result in a field and sends a message code to handler, which updates the adapter and the
 * footer on the UI thread. Comment submissions report instead through commentHandler, which
 * refetches the list on success. The first load, pull-to-refresh, a successful comment and a
 * return from TalkEditActivity all refetch from offset 0 and replace the list, while tapping
 * "more" fetches from the current group count and appends.
 */
package com.elnenix.home.fellow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.HomeApplication;
import com.elnenix.home.ParseMain;
import com.elnenix.home.R;
import com.elnenix.home.ResultInfo;
import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.ListItemClickHelp;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.ui.CommentPopupWindow;
import com.elnenix.home.ui.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//畅所欲言
public class TalkActivity extends Activity implements ListItemClickHelp {

	private BitmapUtils bitmapUtils;

	private MyExpandListView listView;
	private TalkAdapter adapter;

	/**
	 * Holds this activity and is set in onCreate before initViews. The adapter receives it as the
	 * callback that routes comment button taps to onListItemClick.
	 */
	private ListItemClickHelp callback;
	private ProgressDialog pDialog;
	private CommentPopupWindow commentWindow;

	private ImageButton button_2say;

	private View footerView;
	private LinearLayout layout_line;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;


	public String contents_url="http://203.0.113.10/APP/htyz.php?s=/Index/App/listview";
	/**
	 * listTalk is the shown list and is replaced on each full load. m_listTalk holds only the last
	 * fetched page until MORE appends it.
	 */
	private List<TalkListInfo> listTalk=new ArrayList<TalkListInfo>();
	private List<TalkListInfo> m_listTalk=new ArrayList<TalkListInfo>();
	
	private String comment_url="http://203.0.113.10/APP/htyz.php?s=/Index/App/comment";
	
	/**
	 * These are the message codes for handler. INIT and REFRESH are also passed to
	 * getListContents, which sends the same code back on success.
	 */
	private static final int INIT=1010;
	private static final int NETERROR=1020;
	private static final int REFRESH=1030;
	private static final int MORE=1040;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==INIT){
				listView.onRefreshComplete();
				adapter.setList(listTalk);
				//防止评论不满20个,出现footerView
				if(listTalk.size()>=20){
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				ExpandAdapter(adapter.getGroupCount());
            }else if(msg.what==REFRESH){
            	listView.onRefreshComplete();
				adapter.setList(listTalk);
				//不满20个时去掉之前的footerView
				listView.removeFooterView(footerView);
				if(listTalk.size()>=20){
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				ExpandAdapter(adapter.getGroupCount());
            }else if(msg.what==NETERROR){
            	listView.onRefreshComplete();
            	//分页失败时恢复"更多"
            	layout_more.setVisibility(View.VISIBLE);
            	layout_bar.setVisibility(View.GONE);
            	Toast.makeText(TalkActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();
            }else if(msg.what==MORE){
            	layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page means the end was reached, so the footer goes. A page of 1 to 19
				// is appended and also removes the footer. A page of exactly 20 keeps the footer
				// for another fetch.
				if(m_listTalk.size()==0){
					listView.removeFooterView(footerView);
				}else {
					if(m_listTalk.size()<20){
						listView.removeFooterView(footerView);
					}
					listTalk.addAll(m_listTalk);
					adapter.notifyDataSetChanged();
					ExpandAdapter(adapter.getGroupCount());
				}
			}
		};
		
	};

	private Handler commentHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Runs on the UI thread with the raw POST reply. The progress dialog and the popup are
			// both closed whatever the outcome.
			String s=msg.getData().getString("result");
			ResultInfo mResultInfo=ParseMain.parseResultInfo(s);
			if(pDialog!=null){
				pDialog.dismiss();
			}
			if(commentWindow!=null){
				commentWindow.dismiss();
			}
			// A null action is reported as a network error. Only the literal string "true" counts
			// as success.
			if(mResultInfo.getAction()==null){
				Toast.makeText(TalkActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else if(mResultInfo.getAction().equals("true")){
				Toast.makeText(TalkActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				//重新获取评论详细并显示
				getListContents(REFRESH);
			}else{
				Toast.makeText(TalkActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback=this;
		setContentView(R.layout.fellow_talk_page);
		initViews();
		viewsClick();
		getListContents(INIT);
	}
	
	private void initViews() {
		HomeApplication myApp=(HomeApplication) getApplication();
		bitmapUtils=myApp.bitmapUtils;
		
		listView=(MyExpandListView) findViewById(R.id.fellow_talk_listview);
		// The adapter starts on the empty listTalk, and the data arrives later through handler.
		adapter=new TalkAdapter(this, bitmapUtils, callback);
		adapter.setList(listTalk);
		listView.setAdapter(adapter);
		
		//添加listView的footerView
		footerView=LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_line=(LinearLayout) footerView.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more=(LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar=(LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
		
		button_2say=(ImageButton) findViewById(R.id.fellow_talk_button2say);
	}
	
	private void viewsClick() {
		//去发言
		button_2say.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(TalkActivity.this,TalkEditActivity.class);
				// onActivityResult matches request code 2014 to reload the list after a new post.
				startActivityForResult(intent,2014);
			}
		});
		
		//下拉刷新
		listView.setOnRefreshListener(new MyExpandListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(REFRESH);
			}
		});
		
		//子项点击不做处理
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning true consumes child clicks, so tapping a comment row does nothing.
				return true;
			}
		});
		
		//点击"更多"进行分页
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread=new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HashMap<String,String> values=new HashMap<String,String>();
							values.put("type","3");
							values.put("sub", "4");
							// The offset sent as "sum" is the number of posts already shown. With
							// 20 shown, a reply of 7 leaves 27 shown and removes the footer.
							values.put("sum", ""+adapter.getGroupCount());
							
							String list_contents=NetWorkTools.POSTMethod(values,contents_url);
							// POSTMethod's reply is compared with the string "error" to detect a
							// failed request.
							if(list_contents.equals("error")){
								handler.sendEmptyMessage(NETERROR);
							}else {
								m_listTalk=ParseFellow.ParseTalkList(list_contents);
								handler.sendEmptyMessage(MORE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(NETERROR);
						}
					}
				});
				thread.start();
				
			}
		});
		
	}
	
	public void getListContents(final int type) {
		// Puts the list into its refreshing state, which handler clears with onRefreshComplete on
		// every outcome.
		listView.onRefreshING();
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> values=new HashMap<String,String>();
					values.put("type","3");
					values.put("sub", "4");
					// Always starts from offset 0, so any pages appended through "more" are
					// replaced by the fresh first page.
					values.put("sum", "0");
					
					String list_contents=NetWorkTools.POSTMethod(values,contents_url);
					if(list_contents.equals("error")){
						handler.sendEmptyMessage(NETERROR);
					}else {
						listTalk=ParseFellow.ParseTalkList(list_contents);
						// The type passed in selects the handler branch: INIT only adds the
						// footer, while REFRESH first removes it.
						handler.sendEmptyMessage(type);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETERROR);
				}
			}
		});
		thread.start();
	}
	
	//展开所有分组
	private void ExpandAdapter(int groupCount) {
		for(int i=0;i<groupCount;i++){
			listView.expandGroup(i);
		}
	}

	//获取listView中的评论button点击回调
	@Override
	public void onListItemClick(final View convertView, ViewGroup parent, final int position, int widget) {
		switch (widget) {
		// position is the tapped group's index into listTalk. It is read again only when the
		// worker thread runs.
		case R.id.talk_groupitem_btn_comment:
			//发表评论
			View pop_layout=LayoutInflater.from(this).inflate(R.layout.comment_popupwindows, null);
			commentWindow=new CommentPopupWindow(this, pop_layout);
			commentWindow.showAtLocation(convertView,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			ImageButton button_cancel=(ImageButton) pop_layout.findViewById(R.id.comment_btn_cancel);
			ImageButton button_ok=(ImageButton) pop_layout.findViewById(R.id.comment_btn_ok);
			final EditText edit_content=(EditText) pop_layout.findViewById(R.id.comment_editcontents);
			
			//发布评论
			button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v1) {
					//获取评论内容,判断是否为空,非空便进行评论...
					String content=edit_content.getText().toString().trim();
					// Whitespace-only input is rejected after trim, but the POST sends the
					// untrimmed text.
					if(content.equals("")){
						Toast.makeText(TalkActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					}else {
						// The last argument makes the dialog cancelable. pDialog is kept so
						// commentHandler can dismiss it.
						pDialog = ProgressDialog.show(TalkActivity.this, null,"正在提交评论,请稍侯...", true, true);
						Thread thread=new Thread(new Runnable() {
							@Override
							public void run() {
								HashMap<String,String> values=new HashMap<String,String>();
								values.put("type", listTalk.get(position).getType());
								values.put("sub", listTalk.get(position).getSub());
								values.put("cid", listTalk.get(position).getId());
								// The comment is attributed to the user id that AccountKeeper has
								// stored.
								values.put("uid",AccountKeeper.readUserId(TalkActivity.this));
								values.put("comment", edit_content.getText().toString());
								
								String commentResult=NetWorkTools.POSTMethod(values,comment_url);
								
								Message msg=new Message();
                                Bundle bundle=new Bundle();
                                bundle.putString("result", commentResult);
                                msg.setData(bundle);
								commentHandler.sendMessage(msg);
							}
						});
						thread.start();
					}
					
				}
			});
			
			//取消
			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentWindow.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}
	
	//屏蔽手机按键中的back键
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// Returning false without passing the back key to super means back does not close this
 		// screen.
 		if (keyCode == KeyEvent.KEYCODE_BACK) {       //手机返回键
 		 	return false;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
 	
 	 //录入新的畅所欲言文章后,返回更新列表数据
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// Only RESULT_OK from the edit screen triggers a reload, so cancelling the edit leaves the
 		// list as it was.
 		if(requestCode==2014&&resultCode==RESULT_OK){
			getListContents(REFRESH);
 		}
 	}

}
