/*
 * Binds announcement titles to list rows. A row is inflated only when the list offers no view to
 * recycle, and its title view is cached in a ViewHolder tag so recycled rows skip the lookup.
 */
package com.elnenix.home.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.home.R;

import java.util.ArrayList;

/**
 * 公告列表。setList must be called before the list is shown.
 */
public class AnnouncementAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AnnouncementInfo> list;

	public AnnouncementAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(ArrayList<AnnouncementInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so click handlers must index their own list by position.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.events_announcement_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.eventsannouncement_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title is set on every call, because a recycled row still shows its previous item
		// until overwritten.
		holder.title.setText(list.get(position).getTitle());
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
	}
}
