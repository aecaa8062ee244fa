/*
 * Binds a list of LiveInfo entries to rows that show a title, a logo loaded through BitmapUtils
 * and a watch button. The button's icon shows whether the entry is playing. A click on that button
 * goes to the ListItemClickHelp passed to the constructor, along with the row view, the parent,
 * the position and the button's id, so the caller decides what happens.
 */
package com.elnenix.home.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.R;
import com.elnenix.home.tools.ListItemClickHelp;

import java.util.ArrayList;

public class LiveAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<LiveInfo> list;
	private BitmapUtils bitmapUtils;
	private ListItemClickHelp clickHelp;
	
	public LiveAdapter(Context context,BitmapUtils bitmapUtils,ListItemClickHelp clickHelp) {
		super();
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		this.clickHelp = clickHelp;
	}

	/**
	 * getCount reads this list's size, so the list has to be set before the list view asks for a
	 * count.
	 */
	public void setList(ArrayList<LiveInfo> list) {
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
		// Row ids are just the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in. Its child views are kept in a
		// ViewHolder tag, so a reused row skips the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.events_live_item, null);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.eventlive_item_title);
			holder.logoImg = (ImageView)convertView.findViewById(R.id.eventlive_item_img);
			holder.btn_watch = (ImageView)convertView.findViewById(R.id.eventlive_item_btnwatch);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every field is set on each call, including both icon branches, so a recycled row keeps
		// nothing from its previous entry.
		holder.name.setText(list.get(position).getName());
		bitmapUtils.display(holder.logoImg,"http://203.0.113.10"+list.get(position).getLogo());
		if(list.get(position).isPlay()){
			holder.btn_watch.setImageResource(R.drawable.program_live_stop);
		}
		else{
			holder.btn_watch.setImageResource(R.drawable.program_live_play);
		}
		final View view = convertView;
		final int itemPosition = position;
		// The listener is replaced on each bind so that it captures this call's row and position
		// instead of an old one.
		holder.btn_watch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHelp.onListItemClick(view, parent, itemPosition, v.getId());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private ImageView logoImg,btn_watch;
	}
}
