/*
 * Makes a GridView measure to the full height of all its rows, so a scrolling parent scrolls the
 * whole grid instead of the grid scrolling inside a fixed box.
 */
package com.elnenix.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView: shows all its rows at full height inside a scrolling page.
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制,全部行都显示出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, so only the lower bits can hold a size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
