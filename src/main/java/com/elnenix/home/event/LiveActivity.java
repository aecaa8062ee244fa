/*
 * Lists live streams and plays them. On create, a worker thread reads the cached response from
 * SharedPreferences and shows it, then fetches from the network; pull-to-refresh fetches again.
 * Worker results reach the UI thread as handler messages, which replace list, refresh the adapter
 * and store the new response as cache. A watch tap on media type "1" opens VitamioVideoActivity
 * with the item's flow. On type "2" it toggles audio through playBC and stopBC, which share one
 * Radio and the items' play flags.
 */
package com.elnenix.home.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.mosteknoloji.radiostreams.core.radio.HTTPRadio;
import com.mosteknoloji.radiostreams.core.radio.IcyMetadata;
import com.mosteknoloji.radiostreams.core.radio.MMSRadio;
import com.mosteknoloji.radiostreams.core.radio.Radio;
import com.elnenix.home.HomeApplication;
import com.elnenix.home.R;
import com.elnenix.home.tools.ListItemClickHelp;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.tools.SPUtils;
import com.elnenix.home.ui.MyListView;
import com.elnenix.home.vitamio.VitamioVideoActivity;

import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class LiveActivity extends Activity implements ListItemClickHelp {

	private BitmapUtils bitmapUtils;
	private ListItemClickHelp clickHelp;
	private MyListView listView;
	private LiveAdapter adaper;
	private SharedPreferences preferences;
    private ProgressDialog radioDialog;
	
	/**
	 * Replaced by each handler message; the adapter always receives the current instance through
	 * setList.
	 */
	private ArrayList<LiveInfo> list = new ArrayList<LiveInfo>();

	private String live_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/listview/";
	/**
	 * Last network response, written on the worker thread and saved as cache by the handler on the
	 * UI thread.
	 */
	private String contentResult = "";

	private Radio radio = null;
	/**
	 * The flow the current radio was built for; playBC compares against it to decide whether to
	 * build a new Radio.
	 */
	private String radioFlow = null;

	/**
	 * The fetch type passed to getListContents comes back as msg.what, so Init and Refresh each
	 * return under their own code.
	 */
	private static int Init = 1010, Refresh = 1020, Neterror = 1030;
	private static final int Cache = 1040, NoCache = 1050;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Init and Refresh are handled the same way: save the raw response under
			// SPUtils.EventsLive, then show the parsed list.
			if (msg.what == Init) {
				list = (ArrayList<LiveInfo>) msg.obj;
				listView.onRefreshComplete();
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.EventsMain, MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.EventsLive, contentResult).commit();
				}
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				list = (ArrayList<LiveInfo>) msg.obj;
				listView.onRefreshComplete();
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.EventsMain, MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.EventsLive, contentResult).commit();
				}
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				Toast.makeText(LiveActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Cache) {
				// Show the cached list, then load fresh data from the network
				list = (ArrayList<LiveInfo>) msg.obj;
				listView.onRefreshComplete();
				adaper.setList(list);
				adaper.notifyDataSetChanged();
				// Cached items show at once, then the Init fetch replaces them with network data.
				getListContents(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				// With no cache the network fetch starts directly, with nothing shown meanwhile.
				getListContents(Init);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity passes itself as the ListItemClickHelp given to the adapter.
		clickHelp = this;
		setContentView(R.layout.news_fragment_page);
		findById();
		setListeners();
	}

	private void findById() {
		HomeApplication xUtilsApplication = (HomeApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;

		listView = (MyListView) findViewById(R.id.news_fragment_listview);
		adaper = new LiveAdapter(this, bitmapUtils, clickHelp);
		adaper.setList(list);
		listView.setAdapter(adaper);

		// Starts the chain Cache or NoCache, then Init.
		getListContents(Cache);
	}

	private void setListeners() {
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});
	}

	/**
	 * Runs on a worker thread. Cache reads SharedPreferences, and any other type posts to
	 * live_url. contentResult is replaced here; the parsed list goes with the handler message
	 * and becomes list on the UI thread.
	 */
	private void getListContents(final int type) {
		// Every caller runs on the UI thread (findById, the refresh listener and the handler), so
		// the list can be touched here before the worker starts.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (type == Cache) {
					preferences = getSharedPreferences(SPUtils.EventsMain, MODE_PRIVATE);
					String cacheContent = preferences.getString(
							SPUtils.EventsLive, "");
					if (cacheContent != "") {
						handler.obtainMessage(Cache,
								ParseEvent.parseEventsLive(cacheContent)).sendToTarget();
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					// The request parameters are fixed; only the message type differs between Init
					// and Refresh.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "1");
					map.put("sub", "2");
					map.put("sum", "0");
					contentResult = NetWorkTools.POSTMethod(map, live_url);
					System.out.println(contentResult);
					if (contentResult != "error") {
						handler.obtainMessage(type,
								ParseEvent.parseEventsLive(contentResult)).sendToTarget();
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}

	@Override
	public void onListItemClick(View convertView, ViewGroup parent,
			int position, int widget) {
		switch (widget) {
		case R.id.eventlive_item_btnwatch:
			// Only media types "1" and "2" act; any other value leaves the tap ignored.
			if (list.get(position).getMediaType().equals("1")) {
				// Pauses audio and clears every play flag before the video screen opens.
				stopBC();
				Intent intent = new Intent(LiveActivity.this,
						VitamioVideoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", list.get(position).getFlow());
				startActivity(intent);
			} else if (list.get(position).getMediaType().equals("2")) {
				// Example: item A plays flow X and the user taps B with flow Y. stopBC clears all
				// flags and pauses, playBC builds a radio for Y and sets radioFlow to Y, so B
				// alone is marked.
				if (!list.get(position).isPlay()) {
					stopBC();
					playBC(list.get(position).getFlow());
					// Marked only when playBC built the radio for this flow.
					list.get(position).setPlay(list.get(position).getFlow().equals(radioFlow));
				} else {
					// Tapping the item already playing pauses it and clears its flag.
					stopBC();
				}
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void playBC(String flow) {
		// The Radio is built on the first play and whenever another channel's flow is played.
		// Playing the same flow again calls play() on the same instance. A flow starting with
		// "mms" selects MMSRadio, and anything else selects HTTPRadio.
		if (radio == null || !flow.equals(radioFlow)) {
			try {
				if (flow.startsWith("mms"))
					radio = new MMSRadio(new URI(flow));
				else
					radio = new HTTPRadio(new URI(flow));
				radioFlow = flow;
				radio.setRadioChangeListener(new Radio.RadioChangeListener() {
					@Override
					public void radioMetadataChanged(IcyMetadata metadata) {
					}

					@Override
					public void radioStateChanged(
							final Radio.RadioState state) {
						// State handling is posted to the UI thread, where the dialog and Toast
						// calls are made.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (state) {
								case RADIO_STATE_CONNECTING:
									// The dialog is indeterminate and can be cancelled by the
									// user.
									radioDialog = ProgressDialog.show(
											LiveActivity.this,
											null,
											"正在加载,请稍侯...",
											true, true);
									break;
								case RADIO_STATE_PLAYING:
									radioDialog.dismiss();
									break;
								case RADIO_STATE_ERROR:
									switch (radio.getRadioError()) {
									default:
										break;
									}
									// No stream: the dialog goes, no item stays marked playing.
									if (radioDialog != null)
										radioDialog.dismiss();
									// stopBC clears every play flag and pauses, so the list shows
									// nothing playing.
									stopBC();
									Toast.makeText(LiveActivity.this, R.string.net_error,
											Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}
							}
						});
					}
				});
				radio.play();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			// Same flow as before: the paused instance is resumed instead of rebuilt.
			radio.play();
		}
	}

	/**
	 * Pauses rather than discarding the radio, so replaying the same flow reuses it. With no radio
	 * yet, nothing changes and the flags stay as they are.
	 */
	private void stopBC() {
		if (radio != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setPlay(false);
			}
			adaper.setList(list);
			adaper.notifyDataSetChanged();
			radio.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (radio != null) {
			// Pausing here keeps the stream from playing on after the activity is gone.
			radio.pause();
		}
		super.onDestroy();
	}
}
