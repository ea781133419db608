/*
 * Stores one swipe menu button's look through public setters, read back by package-private
 * getters; nothing is validated, and unset values stay null or 0.
 */
package com.jy.hejiaoyteacher.common.view.swipeMenuView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：背景、宽度、文字（大小、颜色）和图标
 */
public class SwipeMenuItem {

	private final Context mContext;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;
	private Drawable icon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setIcon(int resId) {
		// The icon is resolved from its resource id at once with the stored context, while the
		// background is taken as a ready Drawable.
		this.icon = mContext.getResources().getDrawable(resId);
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}

	Drawable getIcon() {
		return icon;
	}
}
