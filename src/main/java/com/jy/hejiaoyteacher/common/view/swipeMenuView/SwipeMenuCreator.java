/*
 * Callback that fills a fresh SwipeMenu with items for a row.
 */
package com.jy.hejiaoyteacher.common.view.swipeMenuView;

/**
 * 为列表的每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
