/*
 * Shows each DepartmentInfo of a fixed list as a single name row in department_dialog_item,
 * recycling rows through a ViewHolder kept in the row tag. Unlike the news adapters, getItem
 * returns the actual DepartmentInfo, so a click handler can fetch the chosen department by its
 * position.
 */
package com.elnenix.home.investment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.home.R;

import java.util.ArrayList;

/**
 * 部门选择对话框的列表
 */
public class DepartmentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DepartmentInfo> list;

	public DepartmentAdapter(Context context, ArrayList<DepartmentInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the row take its layout params from the
			// list without being added to it here.
			convertView = LayoutInflater.from(context).inflate(R.layout.department_dialog_item, parent, false);
			holder = new ViewHolder();
			holder.txt_name = (TextView) convertView.findViewById(R.id.department_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_name.setText(list.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView txt_name;
	}
}
