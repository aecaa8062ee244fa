/*
 * Passes clicks on controls inside a list row, together with the row view and its position, from
 * an adapter to its owner.
 */
package com.elnenix.home.tools;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项内控件的点击回调：adapter 调用，activity 实现。which 是被点击控件的 id。
 */
public interface ListItemClickHelp {
	void onListItemClick(View item, ViewGroup parent, int position, int which);
}
