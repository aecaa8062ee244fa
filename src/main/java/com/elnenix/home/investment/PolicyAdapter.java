/*
 * Binds NewsInfo items to text-only investment_policy_item rows that show title and datetime. Rows
 * are inflated only when no recycled view is offered, and their two TextViews are cached in a
 * ViewHolder on the row tag. getItem gives null, so a click must be mapped to its NewsInfo through
 * the list given to setList.
 */
package com.elnenix.home.investment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.home.R;
import com.elnenix.home.event.NewsInfo;

import java.util.ArrayList;

/**
 * 政策法规列表. setList must be called before the list is shown.
 */
public class PolicyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsInfo> list;

	public PolicyAdapter(Context context) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.investment_policy_item, parent, false);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView.findViewById(R.id.policy_item_title);
			holder.txt_datetime = (TextView) convertView.findViewById(R.id.policy_item_datetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both values come from the same list index, and this layout needs no thumbnail handling
		// because it has no image.
		holder.txt_title.setText(list.get(position).getTitle());
		holder.txt_datetime.setText(list.get(position).getDatetime());
		return convertView;
	}

	private class ViewHolder {
		TextView txt_title;
		TextView txt_datetime;
	}
}
