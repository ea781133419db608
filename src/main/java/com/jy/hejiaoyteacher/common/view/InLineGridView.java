/*
 * Keeps a grid measured at its full content height so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在页面中的GridView：按全部内容撑开高度，自身不滚动
 */
public class InLineGridView extends GridView {

	public InLineGridView(Context context) {
		super(context);
	}

	public InLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InLineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge limit makes the grid measure every row. The value is shifted right
		// by 2 because the top two bits of a MeasureSpec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
