/*
 * Binds NewsInfo rows. A row can show a thumbnail, a video tag, a title, a subtitle, a date and a
 * count, and its views are looked up once and cached in a ViewHolder tag. Because rows are
 * recycled, each optional part is set both visible and gone as needed on every bind, so nothing
 * carries over from the item that last used the view. CityCardDetailAdapter inherits all of this.
 */
package com.elnenix.home.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.R;

import java.util.ArrayList;

/**
 * 新闻列表。setList must be called before the list is shown.
 */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsInfo> list;
	private BitmapUtils bitmapUtils;

	public NewsAdapter(Context context, BitmapUtils bitmapUtils) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.events_news_item, null);
			holder = new ViewHolder();
			holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.eventnews_item_imglayout);
			holder.img = (ImageView) convertView.findViewById(R.id.eventnews_item_img);
			holder.tag = (ImageView) convertView.findViewById(R.id.eventnews_item_tag);
			holder.title = (TextView) convertView.findViewById(R.id.eventnews_item_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.eventnews_item_subtitle);
			holder.datetime = (TextView) convertView.findViewById(R.id.eventnews_item_datetime);
			holder.hotcount = (TextView) convertView.findViewById(R.id.eventnews_item_hotcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A thumbnail counts as missing when it is null or empty. For example, "" hides the whole
		// image area, while "/a.jpg" shows it and loads that path with the host prefixed.
		NewsInfo info = list.get(position);
		// 没有缩略图的条目不显示图片区
		if (info.getThumbnail() == null || info.getThumbnail().equals("")) {
			holder.imgLayout.setVisibility(View.GONE);
		} else {
			holder.imgLayout.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.img, "http://203.0.113.10" + info.getThumbnail());
		}
		// 含视频的条目显示标签
		if ("1".equals(info.getIsVideo())) {
			// Only the exact string "1" shows the tag; null, "0" or anything else hides it.
			// Calling equals on the constant keeps a null value from throwing.
			holder.tag.setVisibility(View.VISIBLE);
		} else {
			holder.tag.setVisibility(View.GONE);
		}
		holder.title.setText(info.getTitle());
		holder.subtitle.setText(info.getSubtitle());
		holder.datetime.setText(info.getDatetime());
		// The count is a String, so setText shows it as text rather than treating it as a resource
		// id.
		holder.hotcount.setText(info.getAppraiseCount());
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout imgLayout;
		private ImageView img, tag;
		private TextView title, subtitle, datetime, hotcount;
	}
}
