/*
 * Fills city card rows with a title, subtitle and thumbnail. Rows are recycled through a
 * ViewHolder tag, and the thumbnail is loaded by the BitmapUtils the caller passes in.
 */
package com.elnenix.home.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.R;

import java.util.ArrayList;

/**
 * 城市卡片列表。setList must be called before the list is shown.
 */
public class CityCardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CityCardInfo> list;
	private BitmapUtils bitmapUtils;

	/**
	 * The loader is supplied instead of created here, so the caller decides which loader and cache
	 * the rows use.
	 */
	public CityCardAdapter(Context context, BitmapUtils bitmapUtils) {
		super();
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(ArrayList<CityCardInfo> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.events_citycard_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.eventscitycard_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.eventscitycard_item_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.eventscitycard_item_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		holder.subtitle.setText(list.get(position).getSubtitle());
		// Thumbnails are server-relative paths, so the host prefix is added. display runs on every
		// bind, so a recycled icon is replaced by the current row's image.
		bitmapUtils.display(holder.icon, "http://203.0.113.10" + list.get(position).getThumbnail());
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView title, subtitle;
	}
}
