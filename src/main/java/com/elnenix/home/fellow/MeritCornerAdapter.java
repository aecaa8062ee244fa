/*
 * Reuses FamousAdapter unchanged, so its binding rules and the need to call setList first apply
 * here too.
 */
package com.elnenix.home.fellow;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 功德榜列表, 与名人列表同一行布局。
 */
public class MeritCornerAdapter extends FamousAdapter {

	public MeritCornerAdapter(Context context, BitmapUtils bitmapUtils) {
		super(context, bitmapUtils);
	}
}
