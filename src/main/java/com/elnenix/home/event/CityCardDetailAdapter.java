/*
 * Reuses NewsAdapter unchanged under its own name, so its rows take NewsInfo items and the news
 * row layout.
 */
package com.elnenix.home.event;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 城市卡片某项的条目（招商导引详情也用），沿用新闻列表的行布局。
 */
public class CityCardDetailAdapter extends NewsAdapter {

	public CityCardDetailAdapter(Context context, BitmapUtils bitmapUtils) {
		super(context, bitmapUtils);
	}
}
