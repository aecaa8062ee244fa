/*
 * Lists regions, each row showing the region name above a nested ListView. That nested list gets a
 * CircleAdapter2 built from the region's children and the from value given to setList. A list
 * inside another list cannot scroll on its own, so getView measures every child row and fixes the
 * nested list's height to their total.
 */
package com.elnenix.home.fellow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.home.R;

import java.util.ArrayList;

/**
 * 圈子列表: 每个地区一行, 行内列表用CircleAdapter2每行显示三个省份或国家。
 */
public class CircleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CircleGroupInfo> list;
	private int from;// 1 省份  2 国家

	public CircleAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(ArrayList<CircleGroupInfo> list, int from) {
		this.list = list;
		this.from = from;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.fellow_circle_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.fellow_circle_item_name);
			holder.listView = (ListView) convertView.findViewById(R.id.fellow_circle_item_listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getRegionName());
		// A fresh CircleAdapter2 is built on every bind, so a recycled row always shows the
		// current region's children.
		CircleAdapter2 adapter2 = new CircleAdapter2(context, list.get(position).getList(), from);
		holder.listView.setAdapter(adapter2);
		// 行内列表不滚动, 按所有行的高度撑开
		int height = 0;
		for (int i = 0; i < adapter2.getCount(); i++) {
			View item = adapter2.getView(i, null, holder.listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height. For example, three rows of 60 px with a 1 px divider give 183 px.
			item.measure(0, 0);
			height += item.getMeasuredHeight() + holder.listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = holder.listView.getLayoutParams();
		params.height = height;
		holder.listView.setLayoutParams(params);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ListView listView;
	}
}
