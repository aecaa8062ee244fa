/*
 * Lists merit-corner NewsInfo items with pull-to-refresh, a saved copy shown at startup and a
 * "more" footer for further pages. On creation, findById asks getListContents for the cached text.
 * The handler shows it or not, then starts a network load with Init, and the Init branch writes
 * the fresh response back as the next cache. Worker threads do the SharedPreferences read and the
 * POSTs, and pass results to handler in msg.obj or through the contentResult and m_list fields.
 * Handler, on the main thread, alone changes the list, the footer and the adapter.
 */
package com.elnenix.home.fellow;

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

/**
 * Same flow as FamousActivity, but with sub "3", parseMeritCornerList and the cache key
 * FellowCorner. It reuses the same layout and footer views.
 */
public class MeritCornerActivity extends Activity {
	private MyListView listView;
	private View footerView;
	private MeritCornerAdapter adapter;
	private BitmapUtils bitmapUtils;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;

	private SharedPreferences preferences;
	/**
	 * Shared by first-page and next-page requests. The fields type, sub and sum in each POST pick
	 * the items.
	 */
	private String merit_url = "http://203.0.113.1/APP/htyz.php?s=/Index/App/listview";
	/**
	 * Rows the adapter shows. Init, Refresh and Cache replace it with a new list, and More adds
	 * rows to the end.
	 */
	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	/**
	 * Next page, set on the footer's worker thread right before it sends More.
	 */
	private ArrayList<NewsInfo> m_list = new ArrayList<NewsInfo>();

	/**
	 * Last successful first-page response as raw text. The Init branch stores it under
	 * SPUtils.FellowCorner.
	 */
	private String contentResult = "";
	/**
	 * Codes for handler. Init, Refresh and Cache carry a parsed list as msg.obj, and the others
	 * none.
	 */
	private final static int Refresh = 1020;
	private final static int Neterror = 1030;
	private final static int More = 1040;
	private final static int Init = 1010;
	private final static int Cache = 1050;
	private final static int NoCache = 1060;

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

		adapter = new MeritCornerAdapter(MeritCornerActivity.this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);

		footerView = LayoutInflater.from(MeritCornerActivity.this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);

		// Loading begins here: the cached copy first, after which handler fetches from the
		// network.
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
				// Positions include header rows, so subtract them. With one header, position 1 is
				// list.get(0). The footer row comes after the list and opens nothing.
				int headCount = listView.getHeaderViewsCount();
				if (position - headCount >= list.size()) {
					return;
				}
				Intent intent = new Intent(MeritCornerActivity.this,
						EventDetailActivity.class);
				intent.putExtra("type", list.get(position - headCount)
						.getType());
				intent.putExtra("sub", list.get(position - headCount).getSub());
				intent.putExtra("id", list.get(position - headCount).getId());
				intent.putExtra("url", "http://203.0.113.1"
						+ list.get(position - headCount).getHtml());
				startActivity(intent);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show the progress bar in place of "more" while the next page loads. The More and
				// Neterror branches of handler swap them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "3");
						map.put("sub", "3");
						// The adapter's row count goes out as sum, such as 20 after one full first
						// page, while first-page requests send 0.
						map.put("sum", "" + adapter.getCount());
						String strResult = NetWorkTools.POSTMethod(map,
								merit_url);
						// POSTMethod returns "error" on failure, which sends Neterror so the
						// footer returns to its "more" state.
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							// m_list must be set before More is sent, because the More branch
							// reads it.
							m_list = ParseFellow
									.parseMeritCornerList(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	private void getListContents(final int type) {
		// Enters the refreshing state. Every handler branch answering these messages ends it with
		// onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Cache reads the stored text. Init and Refresh both POST for the first page with
				// sum 0 and differ only in their handler branch.
				if (type == Cache) {
					preferences = getSharedPreferences(SPUtils.FellowMain, MODE_PRIVATE);
					String cacheContent = preferences.getString(
							SPUtils.FellowCorner, "");
					if (cacheContent != "") {
						handler.obtainMessage(Cache,
								ParseFellow.parseMeritCornerList(cacheContent)).sendToTarget();
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "3");
					map.put("sub", "3");
					map.put("sum", "0");
					// Stored in a field so the Init branch can save it as the cache.
					contentResult = NetWorkTools.POSTMethod(map, merit_url);
					if (!"error".equals(contentResult)) {
						// The new list goes with the message; handler makes it list on the main thread.
						handler.obtainMessage(type,
								ParseFellow.parseMeritCornerList(contentResult)).sendToTarget();
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				// Init runs once per start, after Cache or NoCache, so the footer has not been
				// added before this branch.
				list = (ArrayList<NewsInfo>) msg.obj;
				listView.onRefreshComplete();
				if (!"".equals(contentResult)) {
					preferences = getSharedPreferences(SPUtils.FellowMain, MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.FellowCorner, contentResult).commit();
				}

				// Twenty items make a full page. For example, 20 or 30 items add the footer, and
				// 19 do not.
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}

				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				list = (ArrayList<NewsInfo>) msg.obj;
				listView.onRefreshComplete();

				// Remove before adding so repeated refreshes do not stack a second footer, and a
				// short refresh drops it.
				listView.removeFooterView(footerView);
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}

				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				// A failed next page gives "more" back, so it can be tapped again.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(MeritCornerActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Cache) {
				list = (ArrayList<NewsInfo>) msg.obj;
				listView.onRefreshComplete();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// The saved rows stay on screen while the fresh first page loads; Init then
				// replaces them.
				getListContents(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				// No saved copy, so fetch straight away.
				getListContents(Init);
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);

				// An empty next page means the list is complete, so the footer is taken away.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					// A page shorter than 20 is the last. For example, 5 items are appended and
					// the footer removed, while a page of exactly 20 keeps it.
					if (m_list.size() <20) {
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
