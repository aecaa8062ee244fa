package com.elnenix.home.fellow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.Toast;

import com.elnenix.home.R;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子列表Activity
 */
public class CircleActivity extends Activity{
	/**
	 * Handler message codes. Init and Refresh are also the load type given to getListContents and
	 * are sent back after a successful network load. Each message carries its load's tab as arg1.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	/**
	 * Cache asks for the stored response to be read first; the Cache and NoCache messages report
	 * whether one was found.
	 */
	private static final int Cache = 1050;
	private static final int NoCache = 1060;
	private RadioButton button_internal;
	private RadioButton button_foreign;
	private MyListView listView;
	private CircleAdapter adapter;
	private SharedPreferences preferences;
	/**
	 * Set only after a network load succeeds for that tab. Until then, selecting the tab repeats
	 * the cache-then-network load.
	 */
	private boolean isInternalLoad = false;
	private boolean isForeignLoad = false;
	
	private String url = "http://203.0.113.1/APP/htyz.php?s=/Index/App/user/";
	private ArrayList<CircleGroupInfo> listInternal = new ArrayList<CircleGroupInfo>();
	private ArrayList<CircleGroupInfo> listForeign = new ArrayList<CircleGroupInfo>();
	/**
	 * Current tab: 1 is internal, 2 is foreign. A load is given the tab it is started for, so a
	 * switch while it runs does not change what it loads or where its result goes.
	 */
	private int from = 1;
	/**
	 * Raw responses are kept so the Init branch can store them. The cache holds JSON text, which
	 * is parsed again on each cache load.
	 */
	private String internalContentResult = "";
	private String foreignContentResult = "";
	
	/**
	 * Created on the main thread with the activity, so messages from worker threads are handled
	 * there and adapter updates happen on it. Every branch stops the refresh indicator that
	 * getListContents started.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				listView.onRefreshComplete();	
				// Only a network result arrives as Init, so this is where a tab is marked loaded
				// and its response is cached. It shows only if its tab is still the current one.
				if (msg.arg1 == 1) {
					isInternalLoad = true;
					if (!"".equals(internalContentResult)) {
						preferences = getSharedPreferences(SPUtils.FellowMain,Context.MODE_PRIVATE);
						Editor ed = preferences.edit();
						ed.putString(SPUtils.FellowInternal,internalContentResult).commit();
					}
					if (from == 1) {
						adapter.setList(listInternal,from);
						adapter.notifyDataSetChanged();
					}
				} else if (msg.arg1 == 2) {
					isForeignLoad = true;
					if (!"".equals(foreignContentResult)) {
						preferences = getSharedPreferences(SPUtils.FellowMain,Context.MODE_PRIVATE);
						Editor ed = preferences.edit();
						ed.putString(SPUtils.FellowForeign,foreignContentResult).commit();
					}
					if (from == 2) {
						adapter.setList(listForeign,from);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				if (msg.arg1 == 1 && from == 1) {
					adapter.setList(listInternal,from);
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == 2 && from == 2) {
					adapter.setList(listForeign,from);
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == Neterror) {	
				// Lists and adapter are left unchanged, so whatever was shown or cached stays
				// visible.
				listView.onRefreshComplete();
				Toast.makeText(CircleActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
			} else if (msg.what == Cache) {
				listView.onRefreshComplete();
				if (msg.arg1 == 1 && from == 1) {
					adapter.setList(listInternal,from);
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == 2 && from == 2) {
					adapter.setList(listForeign,from);
					adapter.notifyDataSetChanged();
				}
				
				//显示缓存后再从网络加载
				getListContents(Init,msg.arg1);
			} else if (msg.what == NoCache) {
				// With nothing cached, load from the network directly.
				listView.onRefreshComplete();
				
				getListContents(Init,msg.arg1);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fellow_circle_page);
		
		findById();
		setListeners();
	}
	
	private void findById(){
		button_internal = (RadioButton)findViewById(R.id.fellow_circle_internal);
		button_foreign = (RadioButton)findViewById(R.id.fellow_circle_foreign);
		listView = (MyListView)findViewById(R.id.fellow_circle_listview);
		
		adapter = new CircleAdapter(this);
		// Starts on the internal tab with an empty list until the first load posts back.
		adapter.setList(listInternal,from);
		listView.setAdapter(adapter);
		
		// Called after the adapter exists, because the handler branches update it.
		getListContents(Cache,from);
	}

	private void setListeners(){
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh,from);
			}
		});
		button_internal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tab is set before loading so the worker reads and caches this tab's data.
				from = 1;
				if (isInternalLoad) {
					adapter.setList(listInternal,from);
					adapter.notifyDataSetChanged();
				} else {
					getListContents(Cache,from);
				}
			}
		});
		button_foreign.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				from = 2;
				if (isForeignLoad) {
					adapter.setList(listForeign,from);
					adapter.notifyDataSetChanged();
				} else {
					getListContents(Cache,from);
				}
			}
		});
	}
	
	/**
	 * Runs one load of the given tab on a new thread. Type Cache reads SharedPreferences; any other
	 * type posts to the network and, on success, sends the same type back to the handler. The
	 * refresh indicator starts here and the handler stops it.
	 */
	private void getListContents(final int type,final int tab){
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (type == Cache) {
					preferences = getSharedPreferences(SPUtils.FellowMain,Context.MODE_PRIVATE);
					if (tab == 1) {
						String cacheContent = preferences.getString(SPUtils.FellowInternal,"");
						if (cacheContent != "") {
							listInternal = ParseFellow.parseCircleList(cacheContent);
							
							handler.obtainMessage(Cache,tab,0).sendToTarget();
						} else {
							handler.obtainMessage(NoCache,tab,0).sendToTarget();
						}
					} else if (tab == 2) {
						String cacheContent = preferences.getString(SPUtils.FellowForeign,"");
						if (cacheContent != "") {
							listForeign = ParseFellow.parseCircleList(cacheContent);
							
							handler.obtainMessage(Cache,tab,0).sendToTarget();
						} else {
							handler.obtainMessage(NoCache,tab,0).sendToTarget();
						}
					}
				} else {
					if (tab == 1) {
						HashMap<String, String> map = new HashMap<String, String>();
						// The tab number goes to the server as the "from" parameter.
						map.put("from",tab+"");
						internalContentResult = NetWorkTools.POSTMethod(map, url);
						if (internalContentResult != "error") {
							listInternal = ParseFellow.parseCircleList(internalContentResult);
							handler.obtainMessage(type,tab,0).sendToTarget();
						} else {
							handler.sendEmptyMessage(Neterror);
						}	
					} else if (tab == 2) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from",tab+"");
						foreignContentResult = NetWorkTools.POSTMethod(map, url);
						if (foreignContentResult != "error") {
							listForeign = ParseFellow.parseCircleList(foreignContentResult);
							handler.obtainMessage(type,tab,0).sendToTarget();
						} else {
							handler.sendEmptyMessage(Neterror);
						}	
					}
				}
			}
		});
		thread.start();
	}

}
