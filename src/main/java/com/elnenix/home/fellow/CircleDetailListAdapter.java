/*
 * Binds CircleDetailListInfo rows to an item showing avatar, name, company and area. A tap on a
 * row's message button is forwarded to the ListItemClickHelp with the row view, parent, position
 * and the button's id. The list is kept by reference from setList, which must be called before the
 * adapter is attached because getCount reads it. Owners either mutate that list and call
 * notifyDataSetChanged, or pass a new list first.
 */
package com.elnenix.home.fellow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.R;
import com.elnenix.home.tools.ListItemClickHelp;

import java.util.ArrayList;

public class CircleDetailListAdapter extends BaseAdapter {
	private ArrayList<CircleDetailListInfo> list;
	private BitmapUtils bitmapUtils;
	private Context context;
	private ListItemClickHelp itemClickHelp;

	public CircleDetailListAdapter(Context context,BitmapUtils bitmapUtils,ListItemClickHelp itemClickHelp){
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		this.itemClickHelp = itemClickHelp;
	}
	/**
	 * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
	 */
	public void setList(ArrayList<CircleDetailListInfo> list){
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null, so rows are identified only by position, as in the click callback.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder =null;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fellow_circledetail_list_item, null);
			holder = new ViewHolder();
			holder.top_layout = (LinearLayout)convertView.findViewById(R.id.circledetail_item_top);
			holder.img_avatar = (ImageView)convertView.findViewById(R.id.circledetail_item_avatar);
			holder.txt_name = (TextView)convertView.findViewById(R.id.circledetail_item_name);
			holder.txt_company = (TextView)convertView.findViewById(R.id.circledetail_item_company);
			holder.txt_address = (TextView)convertView.findViewById(R.id.circledetail_item_address);
			holder.btn_message = (ImageButton)convertView.findViewById(R.id.circledetail_item_message);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The top section is hidden for the first row only; both branches are needed because views
		// are recycled.
		if (position ==0) {
			holder.top_layout.setVisibility(View.GONE);
		}else {
			holder.top_layout.setVisibility(View.VISIBLE);
		}
		
		holder.txt_name.setText(list.get(position).getName());
		holder.txt_company.setText(list.get(position).getCompany());
		holder.txt_address.setText(list.get(position).getArea());
		// The avatar address is the fixed host prefix joined with getHeadimg, and BitmapUtils
		// loads it into the ImageView.
		bitmapUtils.display(holder.img_avatar, "http://203.0.113.10"+list.get(position).getHeadimg());
		final View view =convertView;
		final int p =position;
		// Passing the button's id lets the receiver tell which control was tapped;
		// CircleDetailActivity acts on circledetail_item_message.
		final int widget =holder.btn_message.getId();
		// The listener is replaced on each bind so a recycled view reports its current position.
		holder.btn_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickHelp.onListItemClick(view, parent, p, widget);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		LinearLayout top_layout;
		ImageView img_avatar;
		TextView txt_name;
		TextView txt_company;
		TextView txt_address;
		ImageButton btn_message;
	}
}
