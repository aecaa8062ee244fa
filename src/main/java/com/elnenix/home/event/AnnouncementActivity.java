/*
 * Shows a pull-to-refresh list of announcements, starting from a stored server response and then
 * replacing it with a fresh one. findById wires the adapter and footer and calls
 * getListContents(Cache). That worker thread reads the SharedPreferences cache or POSTs to the
 * server, parses the result into list and posts a code to handler. The handler's branches update
 * the views. Cache and NoCache chain into an Init fetch, and Init and Refresh write their response
 * back to the cache. The footer's "more" button fetches a further page into m_list, which the More
 * branch appends to list.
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

import com.elnenix.home.R;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AnnouncementActivity extends Activity {
	/**
	 * Shares list with the activity through setList; the handler calls setList again after each
	 * fetch because the worker assigns a new ArrayList to list rather than filling the old one.
	 */
	private AnnouncementAdapter adaper;
	private ArrayList<AnnouncementInfo> list = new ArrayList<AnnouncementInfo>();
	/**
	 * Holds only the latest page fetched by the footer button; the More branch copies it into
	 * list.
	 */
	private ArrayList<AnnouncementInfo> m_list = new ArrayList<AnnouncementInfo>();
	private MyListView listView;
	private SharedPreferences preferences;

	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	private View footerView;

	/**
	 * These are msg.what values for handler, and getListContents posts Init or Refresh as its own
	 * type, so all six values must differ for the branches to tell them apart.
	 */
	private static final int Cache = 1050;
	private static final int NoCache = 1060;
	private static final int More = 1040;
	private static int Init = 1010;
	private static int Refresh = 1020;
	private static int Neterror = 1030;

	private String announcement_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview/";

	/**
	 * Raw text of the last Init or Refresh response, set on the worker thread and written to the
	 * cache by handler.
	 */
	private String contentResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_fragment_page);
		findById();
		setListeners();
	}

	private void findById() {
		listView = (MyListView) findViewById(R.id.announcement_fragment_listview);
		adaper = new AnnouncementAdapter(this);
		adaper.setList(list);
		listView.setAdapter(adaper);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
		// Starting with Cache shows stored content first; handler follows with an Init fetch
		// whether or not anything was cached.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row positions count header views first, so with one header a tap at position 3
				// opens list index 2.
				int headCount = listView.getHeaderViewsCount();
				// The "more" footer row is past the list's end and opens nothing.
				if (arg2 - headCount >= list.size())
					return;
				Intent intent = new Intent(AnnouncementActivity.this,
						EventDetailActivity.class);
				intent.putExtra("type", list.get(arg2 - headCount).getType());
				intent.putExtra("sub", list.get(arg2 - headCount).getSub());
				intent.putExtra("id", list.get(arg2 - headCount).getId());
				// The detail URL is the fixed host prefix joined to the item's html value.
				intent.putExtra("url",
						"http://203.0.113.10"
								+ list.get(arg2 - headCount).getHtml());
				startActivity(intent);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the progress bar in place of the button while the page loads. The More
				// and Neterror branches of handler switch them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "1");
						map.put("sub", "4");
						// "sum" carries how many rows the adapter reports, while getListContents
						// always sends "0"; if the adapter holds 20 rows, "20" is sent.
						map.put("sum", adaper.getCount() + "");
						String strResult = NetWorkTools.POSTMethod(map,
								announcement_url);
						// The code treats a result of "error" as a failed request; any other text
						// is parsed as a page.
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							m_list = ParseEvent.parseEventsAnnouncement(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * Built along with the activity on the UI thread, so handleMessage runs there and can touch
	 * the views that the worker threads leave alone.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				listView.onRefreshComplete();
				// The response is stored under SPUtils.EventsAnnouncement in the
				// SPUtils.EventsMain preferences, where the Cache step of getListContents reads it
				// on the next start.
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.EventsMain,
							MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.EventsAnnouncement, contentResult)
							.commit();
				};
				// 满20条才有下一页
				if (list.size() >= 20)
					listView.addFooterView(footerView);
				// setList is needed again because the worker thread put a new object into list.
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.EventsMain,
							MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.EventsAnnouncement, contentResult)
							.commit();
				};
				if (list.size() >= 20) {
					// 先移除，重复刷新也不会加两次
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				// A failed "more" gets its button back.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(AnnouncementActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Cache) {
				// Cached list shown; now load the fresh one from the server
				listView.onRefreshComplete();
				adaper.setList(list);
				adaper.notifyDataSetChanged();
				getListContents(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				getListContents(Init);
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page removes the footer. A page of fewer than 20 is appended and also
				// removes it, and a full page of 20 keeps the button. For example, 20 rows plus a
				// page of 7 gives 27 rows and no footer.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					;
					list.addAll(m_list);
					adaper.notifyDataSetChanged();
				}
				;
			}
		}
	};

	/**
	 * Loads off the UI thread and reports by code. Type Cache reads the stored response and posts
	 * Cache or NoCache. Any other type POSTs with "sum" 0 and posts that same type on success, or
	 * Neterror otherwise. Both paths replace list before posting. onRefreshING is shown until a
	 * handler branch calls onRefreshComplete.
	 */
	private void getListContents(final int type) {
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (type == Cache) {
					preferences = getSharedPreferences(SPUtils.EventsMain,
							MODE_PRIVATE);
					String cacheContent = preferences.getString(
							SPUtils.EventsAnnouncement, "");
					if (cacheContent != "") {
						list = ParseEvent.parseEventsAnnouncement(cacheContent);
						handler.sendEmptyMessage(Cache);
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "1");
					map.put("sub", "4");
					map.put("sum", "0");
					contentResult = NetWorkTools.POSTMethod(map,
							announcement_url);
					if (contentResult != "error") {
						list = ParseEvent.parseEventsAnnouncement(contentResult);
						handler.sendEmptyMessage(type);
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}
}
