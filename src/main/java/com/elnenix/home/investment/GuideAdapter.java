/*
 * Binds NewsInfo items to investment_guide_item rows. The title goes into the description text,
 * and a top area with an icon is shown only when the item has a thumbnail. Row views are cached in
 * a ViewHolder on the row tag, and the list must come through setList before the ListView asks for
 * a count.
 */
package com.elnenix.home.investment;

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
 * 投资导引列表. setList must be called before the list is shown.
 */
public class GuideAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsInfo> list;
	private BitmapUtils bitmapUtils;

	public GuideAdapter(Context context, BitmapUtils bitmapUtils) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.investment_guide_item, parent, false);
			holder = new ViewHolder();
			holder.layout_top = (LinearLayout) convertView.findViewById(R.id.guide_item_toplayout);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.guide_item_icon);
			holder.txt_description = (TextView) convertView.findViewById(R.id.guide_item_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsInfo info = list.get(position);
		// 没有图片时只显示文字
		if (info.getThumbnail().equals("")) {
			holder.layout_top.setVisibility(View.GONE);
		} else {
			holder.layout_top.setVisibility(View.VISIBLE);
			// The thumbnail path is appended to the fixed server address, and BitmapUtils loads it
			// into the icon.
			bitmapUtils.display(holder.img_icon, "http://203.0.113.10" + info.getThumbnail());
		}
		// The item's title, not a separate description field, fills the description text view.
		holder.txt_description.setText(info.getTitle());
		return convertView;
	}

	private class ViewHolder {
		LinearLayout layout_top;
		ImageView img_icon;
		TextView txt_description;
	}
}
