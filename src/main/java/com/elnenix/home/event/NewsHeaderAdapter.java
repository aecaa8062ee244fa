/*
 * Feeds the image gallery above the news list. Each item is a single image view showing one
 * NewsInfo's imgUrl, loaded through the given BitmapUtils. Unlike the list adapters, the list is
 * fixed at construction and has no setter.
 */
package com.elnenix.home.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.R;

import java.util.ArrayList;

/**
 * 新闻顶部画廊的图片
 */
public class NewsHeaderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsInfo> list;
	private BitmapUtils bitmapUtils;

	public NewsHeaderAdapter(Context context, ArrayList<NewsInfo> list, BitmapUtils bitmapUtils) {
		super();
		this.context = context;
		this.list = list;
		this.bitmapUtils = bitmapUtils;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.events_news_top_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.events_news_top_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// imgUrl is used here rather than thumbnail; it is a server-relative path with the host
		// prepended.
		bitmapUtils.display(holder.img, "http://203.0.113.10" + list.get(position).getImgUrl());
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
	}
}
