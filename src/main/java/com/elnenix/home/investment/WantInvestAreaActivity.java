/*
 * Lists investment areas fetched from the server and opens WantInvestActivity for the one tapped.
 * onCreate finds the views, starts a background thread that downloads and parses the area list,
 * then sets listeners. The thread replaces area_list and posts a message, and the handler on the
 * main thread builds an ArrayAdapter of area names. A tap passes that area's id as the "areaId"
 * extra.
 */
package com.elnenix.home.investment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.elnenix.home.R;
import com.elnenix.home.fellow.AreaInfo;
import com.elnenix.home.fellow.ParseFellow;
import com.elnenix.home.tools.NetWorkTools;

import java.util.ArrayList;

/**
 * 我要投资: 选择地区, 点击后进入该地区的投资咨询页
 */
public class WantInvestAreaActivity extends Activity {
	private String area_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/native_area_list.html";
	private ImageButton button_back;
	private ListView listView;
	private ArrayList<AreaInfo> area_list = new ArrayList<AreaInfo>();
	/**
	 * Message codes sent from the loading thread to the handler; any other what value is ignored.
	 */
	private static final int Area = 1010;
	private static final int Neterror = 1030;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wantinvest_area_page);
		findById();
		setListeners();
	}

	private void findById() {
		button_back = (ImageButton) findViewById(R.id.wantinvest_area_back);
		listView = (ListView) findViewById(R.id.wantinvest_area_listview);
		getAreas();
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WantInvestAreaActivity.this,
						WantInvestActivity.class);
				// Positions line up with area_list because the adapter was built from the names in
				// the same order and this ListView has no header rows.
				intent.putExtra("areaId", area_list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	// 获取地区列表
	private void getAreas() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = NetWorkTools.getNetContents(area_url);
				// NetWorkTools returns the literal "error" on any failure, so this branch covers
				// timeouts, bad status codes and exceptions alike.
				if (result.equals("error")) {
					handler.sendEmptyMessage(Neterror);
				} else {
					area_list = ParseFellow.parseAreaInfo(result);
					handler.sendEmptyMessage(Area);
				}
			}
		});
		thread.start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * listView, which the loading thread must not do.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Area) {
				ArrayList<String> names = new ArrayList<String>();
				for (AreaInfo info : area_list) {
					names.add(info.getArea());
				}
				// A new adapter is set on every Area message, replacing any earlier list.
				listView.setAdapter(new ArrayAdapter<String>(WantInvestAreaActivity.this,
						R.layout.wantinvest_area_item, R.id.wantinvest_area_item_name, names));
			} else if (msg.what == Neterror) {
				Toast.makeText(WantInvestAreaActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
