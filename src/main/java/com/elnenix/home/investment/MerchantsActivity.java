/*
 * Shows the merchants list, drawing first on a cached copy of the last startup response kept in
 * shared preferences. At startup a worker thread reads that cache. If a string is stored, it is
 * parsed and shown, then a network first page is requested; if none is stored, the request is made
 * straight away. A successful startup request replaces list and is written back as the cache.
 * Pull-to-refresh reloads the first page, the footer's more row appends the next page through
 * m_list, and a row tap opens a detail screen, with all list and view changes made in the handler
 * on the main thread.
 */
package com.elnenix.home.investment;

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
import com.elnenix.home.event.EventDetailActivity;
import com.elnenix.home.event.NewsInfo;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MerchantsActivity extends Activity {
	private BitmapUtils bitmapUtils;
	private String merchants_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview";
	private MyListView listView;
	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	private ArrayList<NewsInfo> m_list = new ArrayList<NewsInfo>();
	private MerchantsAdapter adapter;
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	/**
	 * Cache and NoCache report the outcome of the startup cache read; each leads on to a network
	 * Init load.
	 */
	private static final int Cache = 1050;
	private static final int NoCache = 1060;
	private View footerView;
	private LinearLayout layout_more, layout_bar;
	/**
	 * Raw text of the last first-page response, written on the worker thread before its message is
	 * sent, so the Init branch can store it.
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

	private void findById() {
		HomeApplication xUtilsApplication = (HomeApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		listView = (MyListView) findViewById(R.id.news_fragment_listview);
		adapter = new MerchantsAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
		// Startup goes through the cache first, not straight to the network.
		getListContents(Cache);
	}

	private void setListeners() {
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include header views, so subtracting their count indexes list; with
				// one header, position 1 is item 0.
				int headCount = listView.getHeaderViewsCount();
				Intent intent = new Intent(MerchantsActivity.this,
						EventDetailActivity.class);
				intent.putExtra("type", list.get(position - headCount)
						.getType());
				intent.putExtra("sub", list.get(position - headCount).getSub());
				intent.putExtra("id", list.get(position - headCount).getId());
				intent.putExtra("url", "http://203.0.113.10"
						+ list.get(position - headCount).getHtml());
				startActivity(intent);
			}

		});
		// Loads the next page, offset by the number of items already shown
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "2");
						map.put("sub", "2");
						// sum is the number of items already shown, so the next page starts
						// after them.
						map.put("sum", "" + adapter.getCount());
						String strResult = NetWorkTools.POSTMethod(map,
								merchants_url);
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							m_list = ParseInvestment.parseMerchantsList(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A first page comes with its new list as obj. list changes here, so a click reads
			// the list that is shown.
			if (msg.obj != null)
				list = (ArrayList<NewsInfo>) msg.obj;
			if (msg.what == Init) {
				listView.onRefreshComplete();
				// Cache the fresh response for the next start
				if (!"".equals(contentResult)) {
					preferences = getSharedPreferences(
							SPUtils.InvestmentMain,
							MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.InvestmentMerchants,
							contentResult).commit();
				}
				// 20 or more items on the first page may mean more pages, so the footer with its
				// more row is added.
				if (list.size() >= 20)
					listView.addFooterView(footerView);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				listView.removeFooterView(footerView);
				if (list.size() >= 20)
					listView.addFooterView(footerView);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				// A failed page brings the more row back, so it can be tapped again
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(MerchantsActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Cache) {
				// The cached list is shown without a footer; the Init load that follows replaces
				// it and adds the footer if the fresh page has 20 or more.
				listView.onRefreshComplete();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				getListContents(Init);
			} else if (msg.what == NoCache) {
				// Nothing is cached, so the list waits for the network first page.
				listView.onRefreshComplete();
				getListContents(Init);
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page means nothing is left: the footer goes and list is unchanged. A
				// page under 20 is the last; with 20 shown and 5 returned, list grows to 25 and
				// the footer is removed.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20)
						listView.removeFooterView(footerView);
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	private void getListContents(final int type) {
		// The refreshing state covers the cache read too; Cache, NoCache and Neterror end it, and
		// the Init load that follows starts it again.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (type == Cache) {
					preferences = getSharedPreferences(
							SPUtils.InvestmentMain,
							MODE_PRIVATE);
					String cacheContent = preferences.getString(
							SPUtils.InvestmentMerchants, "");
					// An empty string is the default when no cache is stored, so it leads to
					// NoCache.
					if (!"".equals(cacheContent)) {
						handler.obtainMessage(Cache, ParseInvestment
								.parseMerchantsList(cacheContent)).sendToTarget();
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "2");
					map.put("sub", "2");
					map.put("sum", "0");
					contentResult = NetWorkTools.POSTMethod(map,
							merchants_url);
					// type is Init or Refresh here and comes back as the message code, choosing
					// the handler branch.
					if (!"error".equals(contentResult)) {
						handler.obtainMessage(type,
								ParseInvestment.parseMerchantsList(contentResult)).sendToTarget();
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}
}
