package com.jy.hejiaoyteacher.common.view.swipeMenuView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * SwipeMenuListView 的一行：原来的行视图占满宽度，菜单按钮排在它的右边；
 * offset 为向左滑出的距离（0 为关闭，菜单宽度为全部打开）。
 */
class SwipeMenuLayout extends ViewGroup {

	interface OnMenuItemClick {
		void onClick(SwipeMenuLayout layout, int index);
	}

	private final View mContentView;
	private final LinearLayout mMenuView;
	private final SwipeMenu mMenu;
	private int mOffset;
	private int mPosition;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu,
			final OnMenuItemClick onMenuItemClick) {
		super(context);
		mContentView = contentView;
		mMenu = menu;
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			if (item.getTitleSize() > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			button.setTextColor(item.getTitleColor());
			if (item.getBackground() != null) {
				button.setBackgroundDrawable(item.getBackground());
			}
			if (item.getIcon() != null) {
				item.getIcon().setBounds(0, 0, item.getIcon().getIntrinsicWidth(),
						item.getIcon().getIntrinsicHeight());
				button.setCompoundDrawables(null, item.getIcon(), null, null);
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuItemClick.onClick(SwipeMenuLayout.this, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
					LayoutParams.MATCH_PARENT));
		}
		addView(contentView);
		addView(mMenuView);
	}

	View getContentView() {
		return mContentView;
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	int getOffset() {
		return mOffset;
	}

	boolean isOpen() {
		return mOffset > 0;
	}

	/** 把菜单滑出 offset 像素（限制在 0 与菜单宽度之间） */
	void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
		requestLayout();
	}

	void open() {
		setOffset(getMenuWidth());
	}

	void close() {
		setOffset(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (mContentView.getLayoutParams() == null) {
			mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(-mOffset, 0, width - mOffset, height);
		mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(),
				height);
	}
}
