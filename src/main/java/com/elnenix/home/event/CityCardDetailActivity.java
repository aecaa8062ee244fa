/*
 * Lists the items under one city card, named by the "id" extra, with pull-to-refresh and a footer
 * button that loads further pages. findById reads the id and starts an Init fetch with no cache
 * step. getListContents POSTs father_id, type, sub and sum 0 on a worker thread and passes the
 * parsed list inside the message. handler installs that list, shows the footer when 20 or more
 * rows arrived, and on More appends the page fetched by the footer button. Taps open
 * EventDetailActivity with the item's type, sub, id and URL.
 */
package com.elnenix.home.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.HomeApplication;
import com.elnenix.home.R;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CityCardDetailActivity extends Activity {

	private ImageButton button_return;
	private CityCardDetailAdapter adapter;
	private MyListView listView;

	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	private View footerView;

	/**
	 * The handler compares msg.what with these, and getListContents posts the type it was given,
	 * so the four values must stay distinct.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;

	private String detail_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview/";

	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	/**
	 * Holds only the latest page fetched by the footer button; the More branch appends it to list.
	 */
	private ArrayList<NewsInfo> m_list = new ArrayList<NewsInfo>();
	private String id;

	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citycard_detail_page);

		findById();
		setListeners();
	}

	private void findById() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Filled from the "id" extra that CityCardActivity puts on the intent, and sent as
		// father_id in every request here.
		id = bundle.getString("id");

		HomeApplication mApplication = (HomeApplication) getApplication();
		bitmapUtils = mApplication.bitmapUtils;

		button_return = (ImageButton) findViewById(R.id.events_citycarddetail_page_back);

		listView = (MyListView) findViewById(R.id.events_citycarddetail_page_listview);
		adapter = new CityCardDetailAdapter(this,bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
		// Goes to the server at once; this screen keeps no cache.
		getListContents(Init);
	}

	private void setListeners() {
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// With one header view, a tap at position 3 opens list index 2.
				int headCount = listView.getHeaderViewsCount();
				// The "more" footer row is past the list's end and opens nothing.
				if (arg2 - headCount >= list.size())
					return;
				Intent intent = new Intent(CityCardDetailActivity.this,
						EventDetailActivity.class);
				intent.putExtra("type", list.get(arg2 - headCount).getType());
				intent.putExtra("sub", list.get(arg2 - headCount).getSub());
				intent.putExtra("id", list.get(arg2 - headCount).getId());
				intent.putExtra("url",
						"http://203.0.113.10"
								+ list.get(arg2 - headCount).getHtml());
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
				// The button stays hidden behind the progress bar until the More or Neterror
				// branch swaps them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("father_id", id);
						map.put("type", "1");
						map.put("sub", "3");
						// Sends the adapter's current row count; with 20 rows shown, "sum" is
						// "20".
						map.put("sum", adapter.getCount() + "");
						String strResult = NetWorkTools.POSTMethod(map,
								detail_url);
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							m_list = ParseEvent.parseEventsCityCardDetail(strResult);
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
			if (msg.what == Init) {
				// msg.obj is the list that getListContents attached with obtainMessage; list is
				// replaced here, next to adapter.setList.
				list = (ArrayList<NewsInfo>) msg.obj;
				listView.onRefreshComplete();
				if (list.size() >= 20)
					listView.addFooterView(footerView);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				list = (ArrayList<NewsInfo>) msg.obj;
				listView.onRefreshComplete();
				// Removing before adding means refreshing again with 20 or more rows still leaves
				// a single footer.
				if (list.size() >= 20) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				// Neterror comes from both getListContents and the footer thread, so this branch
				// ends the refresh indicator and restores the button.
				listView.onRefreshComplete();
				// A failed "more" gets its button back.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(CityCardDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page removes the footer. A page of fewer than 20 is appended and
				// removes it too. A full page keeps the button for another load.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					;
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
				;
			}
		}
	};

	/**
	 * Builds the first-page request for father_id id with "sum" 0 and posts the given type with
	 * the parsed list as msg.obj, or Neterror when the result is "error". onRefreshING stays shown
	 * until a handler branch calls onRefreshComplete.
	 */
	private void getListContents(final int type) {
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("father_id", id);
				map.put("type", "1");
				map.put("sub", "3");
				map.put("sum", "0");
				String contentResult = NetWorkTools.POSTMethod(map, detail_url);
				if (contentResult != "error") {
					// The new list goes with the message; handler makes it list and the adapter's
					// together, so a tap never sees one without the other.
					handler.obtainMessage(type,
							ParseEvent.parseEventsCityCardDetail(contentResult)).sendToTarget();
				} else {
					handler.sendEmptyMessage(Neterror);
				}
			}
		});
		thread.start();
	}
}
