/*
 * Binds a list of NewsInfo items to list rows, each row showing the item's title, datetime and a
 * thumbnail that BitmapUtils loads from a fixed host plus the item's thumbnail path. Rows are
 * recycled: a ViewHolder kept in the row's tag holds the three child views, so they are looked up
 * only when a row is first inflated.
 */
package com.elnenix.home.investment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.R;
import com.elnenix.home.event.NewsInfo;

import java.util.ArrayList;

public class MerchantsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NewsInfo> list;
	private BitmapUtils bitmapUtils;

	public MerchantsAdapter(Context context, BitmapUtils bitmapUtils) {
		this.mContext = context;
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * The list is kept by reference, not copied, and must be set before the adapter is drawn,
	 * because getCount reads its size directly.
	 */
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// With no recycled row, one is inflated against the parent with attach set to false, so it
		// gets the parent's layout parameters without being added twice, and its child views are
		// cached in the tag; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.investment_merchants_item, parent, false);
			holder.img = (ImageView) convertView
					.findViewById(R.id.merchants_item_img);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.merchants_item_title);
			holder.txt_datetime = (TextView) convertView
					.findViewById(R.id.merchants_item_datetime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_title.setText(list.get(position).getTitle());
		holder.txt_datetime.setText(list.get(position).getDatetime());
		bitmapUtils.display(holder.img, "http://203.0.113.10"
				+ list.get(position).getThumbnail());

		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView txt_title;
		TextView txt_datetime;
	}

}
