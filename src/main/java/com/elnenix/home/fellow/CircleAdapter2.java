/*
 * Lays out a flat list of CircleChildInfo entries as a grid of rows, three labels per row, each
 * label showing a name and a count in parentheses; `from` decides whether the province or the
 * country getters supply the name and the id. getCount turns the entry count into a row count, and
 * getView maps row `position` to entries position*3, position*3+1 and position*3+2, hiding labels
 * that fall past the end. Tapping a label opens CircleDetailActivity with that entry's id and
 * `from` passed as string extras.
 */
package com.elnenix.home.fellow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.home.R;

import java.util.ArrayList;

public class CircleAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<CircleChildInfo> list;
	/**
	 * Drives both the label text and the id extra; a value other than 1 or 2 sets no label text
	 * and puts no "id" extra.
	 */
	private int from;// 1 省份  2 国家
	public CircleAdapter2(Context context,ArrayList<CircleChildInfo> list,int from){
		super();
		this.context = context;
		this.list = list;
		this.from = from;
	}
	@Override
	public int getCount() {
		// Rows are entries divided by three, rounded up: 7 entries give ceil(7/3.0)=3 rows, the
		// last holding one entry, and an empty list gives 0 rows.
		return (int) Math.ceil((double)list.size()/3);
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
		ViewHolder holder = null;
		// Only freshly inflated rows look up the three TextViews; recycled rows reuse the holder
		// stored in the tag.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fellow_circle_item2, null);
			holder = new ViewHolder();
			holder.title1 = (TextView)convertView.findViewById(R.id.fellow_circle_item2_txt1);
			holder.title2 = (TextView)convertView.findViewById(R.id.fellow_circle_item2_txt2);
			holder.title3 = (TextView)convertView.findViewById(R.id.fellow_circle_item2_txt3);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		if (from ==1) {
			// The first slot always exists, because position < ceil(size/3) implies position*3 <
			// size.
			holder.title1.setText(list.get(position*3+0).getProvinceName()+"("+list.get(position*3+0).getCount()+")");
			// The second and third slots are shown only when their index is inside the list: with
			// 7 entries, row 2 has index 6 only, so indexes 7 and 8 go INVISIBLE, which keeps the
			// column widths. Visibility is set both ways because a recycled row may carry the
			// previous row's state.
			if (position*3+1 < list.size()) {
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(list.get(position*3+1).getProvinceName()+"("+list.get(position*3+1).getCount()+")");
			}else {
				holder.title2.setVisibility(View.INVISIBLE);
			}
			if (position*3+2 < list.size()) {
				holder.title3.setVisibility(View.VISIBLE);
				holder.title3.setText(list.get(position*3+2).getProvinceName()+"("+list.get(position*3+2).getCount()+")");
			}else {
				holder.title3.setVisibility(View.INVISIBLE);
			}
		}else if (from == 2) {
			holder.title1.setText(list.get(position*3+0).getCountryName()+"("+list.get(position*3+0).getCount()+")");
			if (position*3+1 < list.size()) {
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(list.get(position*3+1).getCountryName()+"("+list.get(position*3+1).getCount()+")");
			}else {
				holder.title2.setVisibility(View.INVISIBLE);
			}
			if (position*3+2 < list.size()) {
				holder.title3.setVisibility(View.VISIBLE);
				holder.title3.setText(list.get(position*3+2).getCountryName()+"("+list.get(position*3+2).getCount()+")");
			}else {
				holder.title3.setVisibility(View.INVISIBLE);
			}
		}
		// Listeners are rebuilt on every bind so they capture this row's position; labels hidden
		// as INVISIBLE receive no clicks, so their out-of-range indexes are never read.
		holder.title1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CircleDetailActivity.class);
				if (from ==1) {
					intent.putExtra("id", list.get(position*3+0).getProvinceId());
				}else if (from == 2) {
					intent.putExtra("id",list.get(position*3+0).getCountryId());
				}
				// Sent as a String because CircleDetailActivity reads "from" with getString.
				intent.putExtra("from", from+"");
				context.startActivity(intent);
			}
		});
		holder.title2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CircleDetailActivity.class);
				if (from ==1) {
					intent.putExtra("id", list.get(position*3+1).getProvinceId());
				}else if (from == 2) {
					intent.putExtra("id",list.get(position*3+1).getCountryId());
				}
				intent.putExtra("from", from+"");
				context.startActivity(intent);
			}
		});
		holder.title3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CircleDetailActivity.class);
				if (from ==1) {
					intent.putExtra("id", list.get(position*3+2).getProvinceId());
				}else if (from == 2) {
					intent.putExtra("id",list.get(position*3+2).getCountryId());
				}
				intent.putExtra("from", from+"");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		TextView title1;
		TextView title2;
		TextView title3;
	}
}
