/*
 * Shows a news list with a gallery header of top items. The list first comes from a copy saved in
 * SharedPreferences and then from a POST to the news endpoint, and a footer loads further pages.
 * Loading runs on background threads that fill resultMap or m_resultMap and post a message code to
 * the handler, which updates the views on the main thread. Startup calls getListContents(Cache),
 * which posts Cache or NoCache; both branches then call getListContents(Init), whose result
 * replaces the list and is saved as the new cache. Pull-to-refresh reuses the same request under
 * the Refresh code, and the footer fetches later pages, handled under More.
 */
package com.elnenix.home.event;

import android.app.Activity;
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
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyGallery;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends Activity {
	
	/**
	 * Message codes sent from worker threads to the handler. On success, getListContents posts the
	 * Init or Refresh value it was given as the code.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	private static final int Cache = 1050;
	private static final int NoCache = 1060;
	
	private LinearLayout layout_more,layout_bar;
	private MyListView listView;
	private MyGallery gallery;
	private NewsHeaderAdapter topAdapter;
	private NewsAdapter adapter;
	private BitmapUtils bitmapUtils;
	
	private View headerView;
	private View footerView;
	private String news_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview/";
	/**
	 * resultMap holds the "top" and "list" lists of a full load, while m_resultMap holds only a
	 * load-more page, so the two kinds of request keep separate results.
	 */
	private HashMap<String, ArrayList<NewsInfo>> resultMap = new HashMap<String, ArrayList<NewsInfo>>();
	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	private ArrayList<NewsInfo> list_top = new ArrayList<NewsInfo>();
	private HashMap<String, ArrayList<NewsInfo>> m_resultMap = new HashMap<String, ArrayList<NewsInfo>>();
	private ArrayList<NewsInfo> m_list = new ArrayList<NewsInfo>();
	/**
	 * Raw response of the last full load, kept so the Init branch can save it as the cache.
	 */
	private String contentResult = "";
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_fragment_page);
		findById();
		setListeners();
	}

	private void findById(){
		HomeApplication xUtilsApplication = (HomeApplication)getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		listView = (MyListView)findViewById(R.id.news_fragment_listview);
		headerView = LayoutInflater.from(this).inflate(R.layout.events_news_top_layout, null);
		gallery = (MyGallery)headerView.findViewById(R.id.events_news_top_layout_gallery);
		// The header is added before setAdapter. The footer is only inflated here and is added
		// later, when a page comes back full.
		listView.addHeaderView(headerView);
		adapter = new NewsAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout)footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
		// Starts from the saved copy so rows can show before the network answers.
		getListContents(Cache);
	}
	
	private void setListeners(){
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsActivity.this, EventDetailActivity.class);
				// Gallery positions index list_top directly because the gallery has no header
				// rows.
				intent.putExtra("type", list_top.get(position).getType());
				intent.putExtra("sub", list_top.get(position).getSub());
				intent.putExtra("id", list_top.get(position).getId());
				intent.putExtra("url", "http://203.0.113.10"+list_top.get(position).getHtml());
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions count the header rows first; with one header, position 1 is entry
				// 0 of list.
				int headCount = listView.getHeaderViewsCount();
				// The load-more footer row is past the list's end and opens nothing.
				if(position-headCount >= list.size())
					return;
				Intent intent = new Intent(NewsActivity.this, EventDetailActivity.class);
				intent.putExtra("type", list.get(position-headCount).getType());
				intent.putExtra("sub", list.get(position-headCount).getSub());
				intent.putExtra("id", list.get(position-headCount).getId());
				intent.putExtra("url", "http://203.0.113.10"+list.get(position-headCount).getHtml());
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer shows a progress bar while the next page loads. The More and
				// Neterror branches switch it back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "1");
						map.put("sub", "1");
						// "sum" is the number of rows already shown, for example 20 after one full
						// page, so the request asks for the items after those.
						map.put("sum", ""+adapter.getCount());
						String strResult =  NetWorkTools.POSTMethod(map, news_url);
						if(strResult.equals("error")){
							handler.sendEmptyMessage(Neterror);
						}
						else{
							m_resultMap = ParseEvent.parseEventsNews(strResult);
							// A body without "list" (not JSON, e.g. an error page) is a failure.
							handler.sendEmptyMessage(m_resultMap.containsKey("list") ? More : Neterror);
						}
					}
				});
				thread.start();
			}
		});
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Init){
				listView.onRefreshComplete();
				// Only the Init branch writes the cache; Refresh shows its result without saving
				// it.
				if(contentResult != ""){
					preferences = getSharedPreferences(SPUtils.EventsMain, MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.EventsNews, contentResult).commit();
				}
				list_top = resultMap.get("top");
				if(list_top.size() > 0){
					topAdapter = new NewsHeaderAdapter(NewsActivity.this,list_top,bitmapUtils);
					gallery.setAdapter(topAdapter);
				}
				list = resultMap.get("list");
				// A first page of 20 or more rows is taken to mean more exist, so the load-more
				// footer is shown.
				if(list.size() >= 20){
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			else if(msg.what == Refresh){
				listView.onRefreshComplete();
				list_top = resultMap.get("top");
				if(list_top.size() > 0){
					topAdapter = new NewsHeaderAdapter(NewsActivity.this,list_top,bitmapUtils);
					gallery.setAdapter(topAdapter);
				}
				list = resultMap.get("list");
				if(list.size() >= 20){
					// The footer is removed before being added again so that repeated refreshes
					// leave a single footer.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			else if(msg.what == Neterror){
				listView.onRefreshComplete();
				// A failed load-more gets its button back.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(NewsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == Cache){
				listView.onRefreshComplete();
				list_top = resultMap.get("top");
				if(list_top.size() > 0){
					topAdapter = new NewsHeaderAdapter(NewsActivity.this,list_top,bitmapUtils);
					gallery.setAdapter(topAdapter);
				}
				list = resultMap.get("list");
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// After the cached rows are shown, a network load follows and replaces them.
				getListContents(Init);
			}
			else if(msg.what == NoCache){
				listView.onRefreshComplete();
				getListContents(Init);
			}
			else if(msg.what == More){
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				m_list = m_resultMap.get("list");
				// An empty page ends paging by removing the footer. A page shorter than 20 rows is
				// appended and also ends paging; for example, 7 new rows after 20 give 27 rows and
				// no footer.
				if(m_list.size() == 0){
					listView.removeFooterView(footerView);
				}
				else{
					if(m_list.size() < 20){
						listView.removeFooterView(footerView);
					}
					// list is the same object the adapter got through setList, so appending to it
					// and notifying is enough.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	
	private void getListContents(final int type){
		// Every handler branch this method can trigger (Init, Refresh, Cache, NoCache, Neterror)
		// calls onRefreshComplete to end this state.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(type == Cache){
					preferences = getSharedPreferences(SPUtils.EventsMain, MODE_PRIVATE);
					String cacheContent = preferences.getString(SPUtils.EventsNews, "");
					if(cacheContent != ""){
						resultMap = ParseEvent.parseEventsNews(cacheContent);
						// A cache that does not parse (no "list") is taken as no cache.
						handler.sendEmptyMessage(resultMap.containsKey("list") ? Cache : NoCache);
					}
					else{
						handler.sendEmptyMessage(NoCache);
					}
				}
				else{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "1");
					map.put("sub", "1");
					// A full load always asks from the start, with "sum" 0.
					map.put("sum", "0");
					contentResult =  NetWorkTools.POSTMethod(map, news_url);
					if(contentResult != "error"){
						resultMap = ParseEvent.parseEventsNews(contentResult);
						handler.sendEmptyMessage(resultMap.containsKey("list") ? type : Neterror);
					}
					else{
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}
}
