/*
 * Shows a pull-to-refresh list of policy entries fetched by POST from a server page, cached in
 * SharedPreferences, with a footer button that loads further pages. Loading starts from the cache:
 * the Cache or NoCache result then triggers a network load sent as Init. Worker threads never
 * touch views; they post a message code, often with a parsed list as obj, and the handler updates
 * the list and adapter. The fields list, m_list and contentResult are shared between those threads
 * and the handler.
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

import com.elnenix.home.R;
import com.elnenix.home.event.EventDetailActivity;
import com.elnenix.home.event.NewsInfo;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PolicyActivity extends Activity {
	private MyListView listView;
	private LinearLayout layout_more, layout_bar;
	private View footerView;
	private SharedPreferences preferences;
	private PolicyAdapter adapter;
	private String policy_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview";
	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	private ArrayList<NewsInfo> m_list = new ArrayList<NewsInfo>();
	/**
	 * Init, Refresh, Cache and NoCache double as the type given to getListContents, and a network
	 * result is posted back under the same code it was requested with.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	private static final int Cache = 1050;
	private static final int NoCache = 1060;
	/**
	 * Raw text of the last first-page response, written by a worker thread and saved to the cache
	 * by the Init branch.
	 */
	private String contentResult = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A first page comes with its new list as obj. list changes here, so a click reads
			// the list that is shown.
			if (msg.obj != null) {
				list = (ArrayList<NewsInfo>) msg.obj;
			}

			// Init runs once per activity start, after Cache or NoCache, so its footer is added
			// without the removal Refresh does, and its fresh response replaces the cached one.
			if (msg.what == Init) {
				listView.onRefreshComplete();
				if (!"".equals(contentResult)) {
					preferences = getSharedPreferences(SPUtils.InvestmentMain,
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.InvestmentPolicy, contentResult)
							.commit();
				}
				// The more footer is shown only for a first page of 20 or more entries: 20 adds
				// it, 12 leaves it off.
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}

				adapter.setList(list);
				adapter.notifyDataSetChanged();

			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				// The footer is removed before being added again so repeated refreshes do not
				// stack several footers, and a short first page drops it.
				listView.removeFooterView(footerView);
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}

				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				// A failed page brings the more button back, so paging can be retried.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(PolicyActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == Cache) {
				// Cached entries appear at once, then a network load sent as Init replaces them.
				listView.onRefreshComplete();
				adapter.setList(list);
				adapter.notifyDataSetChanged();

				getListContents(Init);
			} else if (msg.what == NoCache) {

				listView.onRefreshComplete();

				getListContents(Init);
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);

				// An empty page removes the footer; a short page, e.g. 7 entries, removes it but
				// still appends its entries; a page of 20 keeps it for the next request.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}

					// list is the object the adapter received at its last setList, since every
					// branch that replaces list also calls setList, so appending and notifying is
					// enough.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_fragment_page);

		findById();
		setListeners();
	}

	private void findById() {

		listView = (MyListView) findViewById(R.id.news_fragment_listview);

		adapter = new PolicyAdapter(PolicyActivity.this);
		adapter.setList(list);
		listView.setAdapter(adapter);

		footerView = LayoutInflater.from(PolicyActivity.this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);

		// Starts with the cached response; the handler chains the network load after it.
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

				// Item positions count header rows, so the header count is subtracted to index
				// list: position 1 with one header is list item 0.
				int headCount = listView.getHeaderViewsCount();

				Intent intent = new Intent(PolicyActivity.this,
						EventDetailActivity.class);

				intent.putExtra("type", list.get(position - headCount)
						.getType());
				intent.putExtra("sub", list.get(position - headCount).getSub());
				intent.putExtra("id", list.get(position - headCount).getId());

				// The entry's html path appended to the fixed host forms the page the detail
				// screen opens.
				intent.putExtra(
						"url",
						"http://203.0.113.10"
								+ list.get(position - headCount).getHtml());

				startActivity(intent);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						// Same type and sub as the first-page request; sum carries the count of
						// entries already shown, e.g. 20 after one full page, where the first page
						// sends 0.
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("type", "2");
						params.put("sub", "3");
						params.put("sum", "" + adapter.getCount());

						String strResult = NetWorkTools.POSTMethod(params,
								policy_url);

						// A response of exactly "error" is taken as a network failure.
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							// m_list is replaced before More is posted, and the More branch
							// appends it to list.
							m_list = ParseInvestment.parsePolicyList(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});

	}

	// 根据type获取列表页数据,type为Cache时读取缓存数据,其他值时获取网络数据并以type通知更新list列表

	private void getListContents(final int type) {
		listView.onRefreshING();
		Thread mThread = new Thread(new Runnable() {
			public void run() {

				if (type == Cache) {
					preferences = getSharedPreferences(SPUtils.InvestmentMain,
							MODE_PRIVATE);
					String cacheContent = preferences.getString(
							SPUtils.InvestmentPolicy, "");

					if (cacheContent != "") {
						// The cached text is parsed on this thread and the list travels in obj, so
						// the handler only swaps it in.
						handler.obtainMessage(Cache,
								ParseInvestment.parsePolicyList(cacheContent)).sendToTarget();
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type", "2");
					params.put("sub", "3");
					params.put("sum", "0");

					// Kept in the field so the Init branch can write it to the cache.
					contentResult = NetWorkTools.POSTMethod(params, policy_url);

					if (contentResult != "error") {
						handler.obtainMessage(type,
								ParseInvestment.parsePolicyList(contentResult)).sendToTarget();
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}

			}

		});
		mThread.start();
	}

}
