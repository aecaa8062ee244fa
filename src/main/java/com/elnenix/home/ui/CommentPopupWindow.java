/*
 * Wraps a caller-supplied view in a popup that spans the window width and takes its height from
 * the content. The constructor's settings let text fields in it take input and keep them above the
 * soft keyboard.
 */
package com.elnenix.home.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 发表评论/留言的弹出框 (comment_popupwindows), shown at the bottom, full width.
 */
public class CommentPopupWindow extends PopupWindow {

	public CommentPopupWindow(Context context, View content) {
		super(context);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 可获得焦点,输入框才能输入
		setFocusable(true);
		// 软键盘弹出时不遮住输入框
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 有背景才能按返回键关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
