/*
 * Shows a paged list of entries for the parent id passed in the launching intent, and opens a
 * detail screen for a tapped entry. Every request posts the same form to one endpoint on a worker
 * thread and varies only sum, the number of items to skip. Results reach the main thread through
 * the handler as message codes. The first page loads at creation and again on pull-to-refresh,
 * replacing list. The footer's more row fetches the next page into m_list, which the handler
 * appends; a first page of 20 or more adds the footer, and a later page under 20 removes it.
 */
package com.elnenix.home.investment;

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
import com.elnenix.home.event.CityCardDetailAdapter;
import com.elnenix.home.event.EventDetailActivity;
import com.elnenix.home.event.NewsInfo;
import com.elnenix.home.event.ParseEvent;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideDetailActivity extends Activity {
	private BitmapUtils bitmapUtils;
	private String detail_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview/";
	private String id;
	private ImageButton button_return;
	private MyListView listView;
	/**
	 * list is what the adapter shows and what row clicks index into; it is swapped whole on a
	 * first page. m_list holds only the latest page from the more row, written on the worker
	 * thread and read by the handler after More.
	 */
	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	private ArrayList<NewsInfo> m_list = new ArrayList<NewsInfo>();
	private CityCardDetailAdapter adapter;
	/**
	 * These codes double as the type passed to getListContents, which sends it back as the message
	 * code, so Init and Refresh each pick their own branch in the handler.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	private View footerView;
	private LinearLayout layout_more, layout_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citycard_detail_page);
		findById();
		setListeners();
	}

	private void findById() {
		// The launching intent must carry a string extra named id; it is sent as father_id with
		// every request.
		id = getIntent().getExtras().getString("id");
		HomeApplication xUtilsApplication = (HomeApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		button_return = (ImageButton) findViewById(R.id.events_citycarddetail_page_back);
		listView = (MyListView) findViewById(R.id.events_citycarddetail_page_listview);
		adapter = new CityCardDetailAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
		// Inflated once and reused; the handler adds or removes this same footer as page sizes
		// change, and it is not attached here.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the list's header views, so subtracting them gives the index in
				// list; with one header, position 1 is list item 0.
				int headCount = listView.getHeaderViewsCount();
				Intent intent = new Intent(GuideDetailActivity.this,
						EventDetailActivity.class);
				intent.putExtra("type", list.get(position - headCount)
						.getType());
				intent.putExtra("sub", list.get(position - headCount).getSub());
				intent.putExtra("id", list.get(position - headCount).getId());
				// The detail url is the server host followed by the entry's html path.
				intent.putExtra("url", "http://203.0.113.10"
						+ list.get(position - headCount).getHtml());
				startActivity(intent);
			}

		});
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});
		// Loads the next page, offset by the number of items already shown
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar replaces the more row while the page loads; both the Neterror and More
				// branches swap them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("father_id", id);
						map.put("type", "2");
						map.put("sub", "1");
						map.put("sum", "" + adapter.getCount());
						String strResult = NetWorkTools.POSTMethod(map,
								detail_url);
						// A failed request comes back as the string "error". The user sees a toast,
						// the list stays as it is and the more row shows again.
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							m_list = ParseEvent
									.parseEventsCityCardDetail(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * Worker threads only send one of the codes above, a first page with its new list as obj, a
	 * later page in m_list. list and all views change here, on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null)
				list = (ArrayList<NewsInfo>) msg.obj;
			if (msg.what == Init) {
				listView.onRefreshComplete();
				// A first page of 20 or more may have more behind it, so the footer offers the
				// more row; a page of 12 gets no footer. Init runs once at creation, so the footer
				// is added without removing it first.
				if (list.size() >= 20)
					listView.addFooterView(footerView);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				// Removing first keeps a repeated refresh from stacking a second copy of the
				// footer, and drops it when the new first page is short.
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
				Toast.makeText(GuideDetailActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page means nothing is left, so the footer goes and list is unchanged.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					// A short page is the last one: with 20 shown and 7 returned, list grows to 27
					// and the footer is removed.
					if (m_list.size() < 20)
						listView.removeFooterView(footerView);
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	private void getListContents(final int type) {
		// Puts the list in its refreshing state; the handler ends it in the Init, Refresh and
		// Neterror branches.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("father_id", id);
				map.put("type", "2");
				map.put("sub", "1");
				// sum 0 asks for the first page.
				map.put("sum", "0");
				String contentResult = NetWorkTools
						.POSTMethod(map, detail_url);
				if (!"error".equals(contentResult)) {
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
