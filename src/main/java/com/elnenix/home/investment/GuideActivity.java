/*
 * Shows the investment guide list with cache-first loading, pull-to-refresh and a paged "more"
 * footer. On start the cached response is read from SharedPreferences (Cache or NoCache), and a
 * network fetch (Init) always follows and saves its raw response as the new cache. Background
 * threads parse results and pass the lists to the main-thread handler in msg.obj; the message's
 * what code decides how the list and footer are updated. Pages hold 20 items: the footer appears
 * only after a full page, and tapping it sends the current count as the offset.
 */
package com.elnenix.home.investment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.HomeApplication;
import com.elnenix.home.R;
import com.elnenix.home.event.NewsInfo;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @info: 投资导引
 */
public class GuideActivity extends Activity {

	/**
	 * Endpoint for both the first page and later pages.
	 */
	private String guide_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview";
	private MyListView listView;
	private View footerView;
	private LinearLayout layout_more, layout_bar;
	private BitmapUtils bitmapUtils;
	private SharedPreferences preferences;
	
	/**
	 * The list the adapter displays, replaced by whole lists from the handler.
	 */
	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	/**
	 * The most recent "more" page, appended onto list when it arrives.
	 */
	private ArrayList<NewsInfo> m_list = new ArrayList<NewsInfo>();
	private GuideAdapter adapter;
	
	/**
	 * Distinct codes used only as Message.what values to route results inside the handler.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	private static final int Cache = 1050;
	private static final int NoCache = 1060;
	
	/**
	 * Last raw network response. The Init branch writes it to the cache, and the Cache path parses
	 * it on the next start.
	 */
	private String contentResult = "";
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 新列表随消息带来，在主线程换上，点击时读的就是显示的列表
			if (msg.obj != null) {
				list = (ArrayList<NewsInfo>) msg.obj;
			}
			if (msg.what == Init) {
				listView.onRefreshComplete();
				// Only Init saves the cache, and only when the response is non-empty; a
				// pull-to-refresh never rewrites it.
				if(!"".equals(contentResult)){
					preferences = getSharedPreferences(SPUtils.InvestmentMain, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.InvestmentGuide, contentResult).commit();
				}
				// Twenty items is taken as a full page. For example, 20 items add the footer so
				// more can be loaded, while 12 items leave it off.
				if(list.size()>=20){
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				// The footer is removed before it may be added again, so repeated refreshes never
				// stack two footers.
				listView.removeFooterView(footerView);
				if(list.size()>=20){
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			else if(msg.what==Neterror){
				listView.onRefreshComplete();
				// 加载更多失败时恢复“更多”，可以再点
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(GuideActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			else if(msg.what==Cache){
				listView.onRefreshComplete();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				getListContents(Init);
			}
			else if(msg.what==NoCache){
				// With no cache the list stays as it is and the fresh fetch starts directly.
				listView.onRefreshComplete();
				getListContents(Init);
			}
			else if(msg.what==More){
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page removes the footer. A short page is appended and removes the
				// footer, while a full page keeps it: 40 items plus 20 keeps "more", and 60 plus 7
				// ends paging at 67. addAll changes the same list object the adapter holds, so
				// notifying is enough.
				if(m_list.size()==0){
					listView.removeFooterView(footerView);
				}else{
					if(m_list.size()<20){
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_guide_page);
		
		findById();
		setListeners();
	}
	
	/**
	 * Besides looking up views, this wires the adapter and footer and starts the
	 * cache-then-network loading chain, so it must run after setContentView.
	 */
	private void findById(){
		HomeApplication xUtilsApplication=(HomeApplication)getApplication();
		bitmapUtils=xUtilsApplication.bitmapUtils;
		listView = (MyListView) findViewById(R.id.guide_page_listview);
		adapter = new GuideAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
		getListContents(Cache);
	}
	
	private void setListeners(){
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions count the list's header rows, so they are subtracted to index into
				// list.
				int headCount = listView.getHeaderViewsCount();
				Intent intent = new Intent(GuideActivity.this,GuideDetailActivity.class);
				intent.putExtra("id", list.get(position-headCount).getId());
				startActivity(intent);
			}

		});
		layout_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "more" button is swapped for the progress bar while loading; both the
				// Neterror and More branches restore it.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "2");
						map.put("sub", "1");
						// The number of items already shown is sent as the paging offset.
						map.put("sum", "" + adapter.getCount());
						String strResult = NetWorkTools.POSTMethod(map, guide_url);
						// The code treats the string "error" as NetWorkTools' failure result.
						if(strResult.equals("error")){
							handler.sendEmptyMessage(Neterror);
						}
						else{
							m_list = ParseInvestment.parseGuideList(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * 获取列表信息
	 * @param type
	 */
	private void getListContents(final int type){
		// Shows the refreshing state. Every branch that ends a load started here calls
		// onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The cache is read on this worker thread, and the parsed list reaches the UI only
				// through the handler.
				if(type==Cache){
					preferences = getSharedPreferences(SPUtils.InvestmentMain, Context.MODE_PRIVATE);
					String cacheContent = preferences.getString(SPUtils.InvestmentGuide, "");
					if(cacheContent!=""){
						handler.obtainMessage(Cache, ParseInvestment.parseGuideList(cacheContent)).sendToTarget();
					}
					else{
						handler.sendEmptyMessage(NoCache);
					}
				}
				else{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "2");
					map.put("sub", "1");
					contentResult = NetWorkTools.POSTMethod(map, guide_url);
					if("error".equals(contentResult)){
						handler.sendEmptyMessage(Neterror);
					}
					else{	
						// The caller's type (Init or Refresh) becomes the message code, so the
						// handler knows whether to save the cache and how to treat the footer.
						handler.obtainMessage(type, ParseInvestment.parseGuideList(contentResult)).sendToTarget();
					}
				}
			}
		});
		thread.start();
	}

	
}
