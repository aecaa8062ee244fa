/*
 * Supplies the area buttons of a grid from an AreaInfo list fixed at construction. Each area gets
 * one inflated item labelled with its name.
 */
package com.elnenix.home.fellow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.home.R;

import java.util.ArrayList;

/**
 * 地圈详情顶部的地区网格, 点击由网格的OnItemClickListener处理。
 */
public class CircleDetailTopAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AreaInfo> list;

	public CircleDetailTopAdapter(Context context, ArrayList<AreaInfo> list) {
		super();
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fellow_circledetail_top_item, null);
		}
		// The label is looked up on every call instead of through a ViewHolder. It is set each
		// time, so a recycled item takes the current area's name.
		TextView button = (TextView) convertView.findViewById(R.id.circledetail_top_item_button);
		button.setText(list.get(position).getArea());
		return convertView;
	}
}
