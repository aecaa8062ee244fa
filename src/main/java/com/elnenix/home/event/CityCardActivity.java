/*
 * Shows a pull-to-refresh list of city cards: cached content first, then a fresh server copy. Each
 * tap opens CityCardDetailActivity for the tapped card's id. getListContents does the cache read
 * or the POST on a worker thread, replaces list and posts a code. The handler applies the code,
 * chains Cache and NoCache into an Init fetch, and saves Init and Refresh responses under
 * SPUtils.EventsCityCard. No footer paging is used, and the request sends no "sum".
 */
package com.elnenix.home.event;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.HomeApplication;
import com.elnenix.home.R;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CityCardActivity extends Activity {
	/**
	 * Built in findById with the BitmapUtils held by HomeApplication.
	 */
	private CityCardAdapter adaper;
	private ArrayList<CityCardInfo> list = new ArrayList<CityCardInfo>();
	private MyListView listView;
	private SharedPreferences preferences;

	/**
	 * Handler codes must be distinct within this class, since a successful fetch posts its own
	 * type as the code.
	 */
	private static final int Cache = 1040;
	private static final int NoCache = 1050;
	private static int Init = 1010;
	private static int Refresh = 1020;
	private static int Neterror = 1030;

	private String citycard_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview/";

	private String contentResult = "";

	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout and list id as AnnouncementActivity.
		setContentView(R.layout.announcement_fragment_page);

		findById();
		setListeners();
	}

	private void findById() {
		HomeApplication mApplication = (HomeApplication) getApplication();
		bitmapUtils = mApplication.bitmapUtils;

		listView = (MyListView) findViewById(R.id.announcement_fragment_listview);
		adaper = new CityCardAdapter(this,bitmapUtils);
		adaper.setList(list);
		listView.setAdapter(adaper);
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
				// Subtracting header views maps a position to a list index; with one header,
				// position 1 opens index 0. The card's id goes as the "id" extra, which
				// CityCardDetailActivity sends as father_id.
				int headCount = listView.getHeaderViewsCount();
				Intent intent = new Intent(CityCardActivity.this,
						CityCardDetailActivity.class);
				intent.putExtra("id", list.get(arg2 - headCount).getId());
				startActivity(intent);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Init and Refresh do the same work here, since there is no footer to manage; they
			// differ only in the code getListContents posted.
			if (msg.what == Init) {
				listView.onRefreshComplete();
				// Saving the response lets the next start show it through the Cache step before
				// fetching again.
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.EventsMain,
							MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.EventsCityCard, contentResult).commit();
				};
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.EventsMain,
							MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.EventsCityCard, contentResult).commit();
				};
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				Toast.makeText(CityCardActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Cache) {
				// Cached list shown; now load the fresh one from the server
				listView.onRefreshComplete();
				adaper.setList(list);
				adaper.notifyDataSetChanged();
				getListContents(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				// With nothing cached, go straight to the server.
				getListContents(Init);
			}
		}
	};

	/**
	 * Type Cache reads the stored response and posts Cache or NoCache. Any other type POSTs and
	 * posts its own type on success or Neterror otherwise. Either way list is replaced on the
	 * worker thread before the message is posted.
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
							SPUtils.EventsCityCard, "");
					if (cacheContent != "") {
						list = ParseEvent.parseEventsCityCard(cacheContent);
						handler.sendEmptyMessage(Cache);
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "1");
					map.put("sub", "3");
					// The parameters do not depend on type, so Init and Refresh send identical
					// requests.
					contentResult = NetWorkTools.POSTMethod(map,
							citycard_url);
					if (contentResult != "error") {
						list = ParseEvent.parseEventsCityCard(contentResult);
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
