/*
 * Holds the ordered buttons of one row's swipe menu and the context they were made with; items are
 * added publicly and read through package-private getters.
 */
package com.jy.hejiaoyteacher.common.view.swipeMenuView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，按加入顺序排列菜单按钮（index 从 0 开始）
 */
public class SwipeMenu {

	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	Context getContext() {
		return mContext;
	}
}
