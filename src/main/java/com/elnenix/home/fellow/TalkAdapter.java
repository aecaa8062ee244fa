/*
 * Adapts a list of TalkListInfo posts for an expandable list. Each group row shows one post with
 * its avatar, nickname, datetime, text, thumbnail and a comment button. Each child row shows one
 * entry of that post's getList() as a single coloured "user: comment" line. setList must be called
 * before the list asks for counts, because getGroupCount and getChildrenCount read the list
 * directly. Both row types reuse recycled views through holder objects kept as view tags, and the
 * comment button reports its clicks to the ListItemClickHelp callback.
 */
package com.elnenix.home.fellow;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.R;
import com.elnenix.home.tools.ListItemClickHelp;

import java.util.List;

public class TalkAdapter extends BaseExpandableListAdapter {

	private Context mContext;
    private List<TalkListInfo> list;
    
    /**
     * Image loader supplied by the caller; the adapter only calls display on it and never creates
     * or configures one.
     */
    private BitmapUtils bitmapUtils;

	/**
	 * Receives comment-button clicks together with the row view, the parent, the group position
	 * and the button's id.
	 */
	private ListItemClickHelp itemClickHelp;
    
    /**
     * The constructor leaves list unset, so setList has to run before the adapter is attached or
     * counted.
     */
    public TalkAdapter(Context context,BitmapUtils bitmapUtils,ListItemClickHelp callbak) {
        this.mContext = context;
        this.bitmapUtils = bitmapUtils;
        this.itemClickHelp = callbak;
    }

    /**
     * Keeps the caller's reference, so later changes to that list show up after
     * notifyDataSetChanged without calling this again.
     */
    public void setList(List<TalkListInfo> list) {
        this.list = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.talk_child_item, parent, false);
            
            holder = new ChildHolder();
            holder.child_toplayout = (LinearLayout) convertView.findViewById(R.id.talk_childitem_toplayout);
            holder.child_commentContent = (TextView) convertView.findViewById(R.id.talk_childitem_commentsContent);
            holder.child_bottomlayout = (LinearLayout) convertView.findViewById(R.id.talk_childitem_bottomlayout);
            
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // A recycled child view can come from any row, so visibility is reset on every bind: top
        // section shown, bottom section hidden.
        holder.child_toplayout.setVisibility(View.VISIBLE);
        holder.child_bottomlayout.setVisibility(View.GONE);
        
        String mUser = "";
        // Reply_user counts as absent when it is blank or holds the literal text "null". Then only
        // the author is shown; otherwise the line names the replier followed by the author, e.g.
        // reply_user "A" and user "B" give "A(回复B):".
        if(list.get(groupPosition).getList().get(childPosition).getReply_user().trim().equals("")||
        		list.get(groupPosition).getList().get(childPosition).getReply_user().trim().equals("null")){
        	mUser = list.get(groupPosition).getList().get(childPosition).getUser()+":";
        }
        else{
        	mUser = list.get(groupPosition).getList().get(childPosition).getReply_user()+"(回复"+
        			list.get(groupPosition).getList().get(childPosition).getUser()+"):";
        }
        // String.valueOf turns a null comment into the text "null" rather than failing in
        // htmlEncode.
        String mComment = list.get(groupPosition).getList().get(childPosition).getComment();
        if (holder.child_commentContent != null) {          
        	// Both parts are HTML-encoded before being wrapped in font tags, so characters like <
        	// or & in names or comments show literally instead of being read as markup. The name
        	// is drawn orange and the comment grey.
        	holder.child_commentContent.setText(Html.fromHtml("<font color=#ff7800>"+TextUtils.htmlEncode(mUser)+"</font>"+"<font color=#464545>"+TextUtils.htmlEncode(String.valueOf(mComment))+"</font>"));
        }
        return convertView;
    }

    /**
     * The child count is the size of the post's own inner list; an empty list gives a group with
     * no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,final ViewGroup parent) {
    	GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.talk_group_item, parent, false);
            
            holder = new GroupHolder();
            holder.layout_topline = (LinearLayout) convertView.findViewById(R.id.talk_groupitem_topline);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.talk_groupitem_avatar);
            holder.txt_nickname = (TextView) convertView.findViewById(R.id.talk_groupitem_nickname);
            holder.txt_datetime = (TextView) convertView.findViewById(R.id.talk_groupitem_datetime);
            holder.txt_title = (TextView) convertView.findViewById(R.id.talk_groupitem_title);
            holder.img_pic = (ImageView) convertView.findViewById(R.id.talk_groupitem_pic);
            holder.btn_comment = (ImageView) convertView.findViewById(R.id.talk_groupitem_btn_comment);
            
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        
        // The separator line is hidden only above the first group. It is set in both branches
        // because a recycled view may carry the other state.
        if(groupPosition==0){
        	holder.layout_topline.setVisibility(View.GONE);
        }
        else{
        	holder.layout_topline.setVisibility(View.VISIBLE);
        }
         
        
        // A clickable row takes the touch itself, so taps on the group row don't reach the list's
        // own group-click handling.
        convertView.setClickable(true);
        
        // A blank or "null" avatar path falls back to the app icon. Otherwise the relative path is
        // appended to a fixed server prefix and loaded asynchronously.
        if(list.get(groupPosition).getAvatar().trim().equals("")||
        		list.get(groupPosition).getAvatar().trim().equals("null")){
        	holder.img_avatar.setImageResource(R.drawable.ic_launcher);
        }
        else{
        	bitmapUtils.display(holder.img_avatar, "http://203.0.113.10"+list.get(groupPosition).getAvatar());
        }
        
        
        // Blank or "null" content hides the title view. It is made visible again in the other
        // branch because views are reused.
        if(list.get(groupPosition).getContent().trim().equals("")||
        		list.get(groupPosition).getContent().trim().equals("null")){
        	holder.txt_title.setVisibility(View.GONE);
        }
        else{
        	holder.txt_title.setVisibility(View.VISIBLE);
        	holder.txt_title.setText(list.get(groupPosition).getContent());
        }
        
        holder.txt_nickname.setText(list.get(groupPosition).getNickname());
        
        holder.txt_datetime.setText(list.get(groupPosition).getDatetime());
           
        // The thumbnail follows the same blank/"null" rule. When present, its path gets the same
        // server prefix as the avatar.
        if(list.get(groupPosition).getThumbnail().trim().equals("")||
        		list.get(groupPosition).getThumbnail().trim().equals("null")){
        	holder.img_pic.setVisibility(View.GONE);
        }
        else{
        	holder.img_pic.setVisibility(View.VISIBLE);
        	
        	bitmapUtils.display(holder.img_pic, "http://203.0.113.10"+list.get(groupPosition).getThumbnail());
        	
        	holder.img_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
        }
        
        // Final copies let the listener capture the current row. The listener is replaced on every
        // bind, so a recycled view reports its new position, not the one it was first made for.
        final View view = convertView;
        final int p = groupPosition;
        // Passing the button's id lets the callback tell which control in the row fired.
        final int widget = holder.btn_comment.getId();
        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemClickHelp.onListItemClick(view, parent, p, widget);
			}
		});
        
        return convertView;
    }
    
    /**
     * Caches the group row's child views so findViewById runs only when a row is first inflated.
     */
    private class GroupHolder {
    	LinearLayout layout_topline;
		ImageView img_avatar;
		TextView txt_nickname;
		TextView txt_datetime;
		TextView txt_title;
		ImageView img_pic;
		ImageView btn_comment;		
    }
    
    private class ChildHolder {
    	LinearLayout child_toplayout;
		TextView child_commentContent;
		LinearLayout child_bottomlayout;		
    }

    /**
     * Returns false because every id above is 0, so ids can't identify rows.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning true lets child rows receive clicks from the list.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
