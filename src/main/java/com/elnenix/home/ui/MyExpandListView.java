/*
 * Adds pull-to-refresh to an ExpandableListView through a RefreshHeader added as the first,
 * non-selectable header. Once a listener is set, every touch goes to the header first. When
 * header.onTouch reports true, the listener's onRefresh runs, and the caller later calls
 * onRefreshComplete.
 */
package com.elnenix.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的ExpandableListView (TalkActivity), with the header of MyListView.
 */
public class MyExpandListView extends ExpandableListView {
	private RefreshHeader header;
	private OnRefreshListener refreshListener;

	public MyExpandListView(Context context) {
		super(context);
		init();
	}

	public MyExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		header = new RefreshHeader(this);
		// Added in the constructor, before any caller can add headers, so it is always the first
		// header. Null data and isSelectable false keep it from being clicked.
		addHeaderView(header.headView, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 没有设置监听时不下拉刷新
		if (refreshListener != null && header.onTouch(ev)) {
			refreshListener.onRefresh();
		}
		// The event always reaches ExpandableListView as well, so normal scrolling and clicks
		// still happen.
		return super.onTouchEvent(ev);
	}

	// 显示正在刷新
	public void onRefreshING() {
		header.refreshing();
	}

	// 刷新完成,隐藏头部并记下更新时间
	public void onRefreshComplete() {
		header.complete();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
