/*
 * Subclasses the Gallery widget without changing its behaviour. The three constructors pass
 * straight through, for creation in code and inflation from XML with or without a style.
 */
package com.elnenix.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 新闻头部的图片Gallery (NewsActivity).
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
