package com.elnenix.home.fellow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.R;
import com.elnenix.home.event.NewsInfo;

import java.util.ArrayList;

/**
 * 功德榜列表。setList must be called before the list is shown.
 */
public class MeritCornerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsInfo> list;
	private BitmapUtils bitmapUtils;

	public MeritCornerAdapter(Context context, BitmapUtils bitmapUtils) {
		super();
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(ArrayList<NewsInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fellow_famous_item, null);
			holder = new ViewHolder();
			holder.imgLayout = (LinearLayout) convertView.findViewById(R.id.fellowfamous_item_imglayout);
			holder.img = (ImageView) convertView.findViewById(R.id.fellowfamous_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.fellowfamous_item_title);
			holder.datetime = (TextView) convertView.findViewById(R.id.fellowfamous_item_datetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsInfo info = list.get(position);
		// 没有缩略图的条目不显示图片区
		if (info.getThumbnail().equals("")) {
			holder.imgLayout.setVisibility(View.GONE);
		} else {
			holder.imgLayout.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.img, "http://203.0.113.10" + info.getThumbnail());
		}
		holder.title.setText(info.getTitle());
		holder.datetime.setText(info.getDatetime());
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout imgLayout;
		private ImageView img;
		private TextView title, datetime;
	}
}
