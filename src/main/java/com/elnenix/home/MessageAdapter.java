/*
 * Binds MessageInfo items to rows showing sender and receiver names, time, text and avatar. Rows
 * are recycled through a ViewHolder kept in each view's tag. Avatar taps go back to a
 * ListItemClickHelp with the row's position and the avatar's view id.
 */
package com.elnenix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.tools.ListItemClickHelp;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageInfo> list;
	private BitmapUtils bitmapUtils;
	private ListItemClickHelp clickHelp;
	
	/**
	 * The list is not set here. setList must run before the adapter is attached, because getCount
	 * reads the list.
	 */
	public MessageAdapter(Context context, BitmapUtils bitmapUtils,ListItemClickHelp clickHelp) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		this.clickHelp = clickHelp;
	}

	/**
	 * Keeps the caller's reference, so the caller's later changes show after notifyDataSetChanged.
	 */
	public void setList(List<MessageInfo> list) {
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
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_page_item, null);
			holder = new ViewHolder();
			holder.img_avater = (ImageView) convertView.findViewById(R.id.message_item_avatar);
			holder.txt_user = (TextView) convertView.findViewById(R.id.message_item_user);
			holder.txt_datetime = (TextView) convertView.findViewById(R.id.message_item_datetime);
			holder.txt_comment = (TextView) convertView.findViewById(R.id.message_item_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo letterInfo=list.get(position);
		// 用户名
		holder.txt_user.setText(letterInfo.getFrom_realname()+" --> "+letterInfo.getTo_realname());
		holder.txt_datetime.setText(letterInfo.getDatetime());
		holder.txt_comment.setText(letterInfo.getMessage());
		
		// Avatar paths are relative to the host, and an empty path shows the launcher icon. Both
		// branches update the view, so a recycled row does not keep the previous row's avatar.
		if(!letterInfo.getFrom_headimg().equals("")){
			bitmapUtils.display(holder.img_avater,"http://203.0.113.1"+letterInfo.getFrom_headimg());
		}else{
			holder.img_avater.setImageResource(R.drawable.ic_launcher);
		}
		
		final View row = convertView;
		final int location = position;
		// The avatar's view id is passed as which, matching the R.id.message_item_avatar case the
		// activity switches on.
		final int id = holder.img_avater.getId();
		// A fresh listener on each bind replaces the one from a recycled row, so a tap reports
		// this row's position.
		holder.img_avater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickHelp.onListItemClick(row, parent, location, id);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img_avater;
		TextView txt_user, txt_datetime, txt_comment;
	}
}
