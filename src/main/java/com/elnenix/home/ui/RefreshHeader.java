/*
 * Drives a pull-to-refresh header for an AbsListView from the list's touch events. onTouch records
 * where a pull starts once the first row shows, turns the finger's travel into a header offset and
 * a state, and on release reports whether a refresh should start. changeState is the one place
 * that sets the tip text, arrow, progress bar and padding for each state. refreshing() and
 * complete() let the owner enter and leave the refreshing state, and while refreshing, moves leave
 * the header alone.
 */
package com.elnenix.home.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.home.R;

/**
 * 下拉刷新的头部(mylistview_head),MyListView和MyExpandListView共用.
 * The header hides above the list by a negative top padding; a pull lowers that padding.
 */
class RefreshHeader {
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	// 手指移动距离与头部下移距离的比例
	private final static int RATIO = 3;

	final LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private AbsListView listView;
	/**
	 * Natural height of the header, measured once in the constructor; the hidden state pulls the
	 * header up by exactly this much.
	 */
	private int headContentHeight;
	private int startY;
	// 是否记下了按下的位置
	private boolean isRecorded;
	private int state = DONE;

	RefreshHeader(AbsListView listView) {
		this.listView = listView;
		headView = (LinearLayout) LayoutInflater.from(listView.getContext()).inflate(R.layout.mylistview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring before the header is attached gives its content height, which
		// changeState(DONE) needs two lines later.
		headView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		headContentHeight = headView.getMeasuredHeight();
		changeState(DONE);
	}

	// 处理触摸事件,松手时需要刷新则返回true
	boolean onTouch(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listView.getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull can also start on a MOVE, so a finger that scrolls the list up to row 0 can
			// go on into a pull within the same gesture.
			if (!isRecorded && listView.getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			if (isRecorded && state != REFRESHING) {
				// With a 60-pixel header, a 150-pixel drag gives offset 50, PULL_TO_REFRESH and
				// top padding -10. A drag of 180 or more gives offset 60 or more and
				// RELEASE_TO_REFRESH. Moving back above the start gives offset zero or less and
				// hides the header.
				int offset = (y - startY) / RATIO;
				if (offset <= 0) {
					changeState(DONE);
				} else {
					changeState(offset < headContentHeight ? PULL_TO_REFRESH : RELEASE_TO_REFRESH);
					headView.setPadding(0, offset - headContentHeight, 0, 0);
					// Keeps the list on its first row while the header grows above it.
					listView.setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecorded = false;
			// Only a release in RELEASE_TO_REFRESH starts a refresh; a release in REFRESHING or
			// DONE leaves the state as it is.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				return true;
			} else if (state == PULL_TO_REFRESH) {
				// 下拉不够,弹回
				changeState(DONE);
			}
			break;
		}
		return false;
	}

	void refreshing() {
		changeState(REFRESHING);
	}

	void complete() {
		changeState(DONE);
		lastUpdatedTextView.setText("最近更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	// 根据状态更新头部的提示、箭头和位置
	private void changeState(int newState) {
		state = newState;
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextView.setText("松开刷新");
			arrowImageView.setRotation(180);
			break;
		case PULL_TO_REFRESH:
			tipsTextView.setText("下拉刷新");
			arrowImageView.setRotation(0);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			tipsTextView.setText("下拉刷新");
			arrowImageView.setRotation(0);
			break;
		}
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}
}
