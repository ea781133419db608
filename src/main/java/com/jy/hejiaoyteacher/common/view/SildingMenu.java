/*
 * Works as a drawer by scrolling: scroll x 0 shows the whole menu, scroll x mMenuWidth shows only
 * the content. onMeasure sizes the two children, onLayout places the scroll to match isOpen,
 * release snaps open or closed, and setOpen alone changes isOpen, scrolls and notifies the
 * listener.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一的子布局是横向的 LinearLayout，第一个子视图是左侧菜单，第二个是主内容。
 * 菜单宽度为控件宽度减去 rightPadding，关闭时主内容占满屏幕；滑动或 toggle() 打开、关闭菜单，
 * 每次打开或关闭都通知 OnSildViewTuchLinstener。
 */
public class SildingMenu extends HorizontalScrollView {

	/** 菜单打开后主内容露出的宽度(dp) */
	private static final int RIGHT_PADDING_DP = 80;

	private int mMenuWidth;
	private int mMenuRightPadding;
	private boolean isOpen = false;
	private boolean canScrollView = true;
	private boolean laidOut = false;
	private OnSildViewTuchLinstener onSildViewTuchLinstener;

	public interface OnSildViewTuchLinstener {
		void sildeViewTuchLinstener(Boolean isOpen);
	}

	public SildingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 3 this is 240 px of content left visible beside the open menu.
		mMenuRightPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, RIGHT_PADDING_DP, context
						.getResources().getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Widths go straight into the children's layout params before super measures; with fewer
		// than two children nothing is resized and mMenuWidth stays 0.
		if (width > 0 && getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			if (wrapper.getChildCount() >= 2) {
				mMenuWidth = width - mMenuRightPadding;
				wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
				wrapper.getChildAt(1).getLayoutParams().width = width;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed || !laidOut) {
			laidOut = true;
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With gestures off and the menu closed, touches pass through to the content; once the
		// menu is open, dragging still works so it can be closed.
		if (!canScrollView && !isOpen) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canScrollView && !isOpen) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手时滑过一半则打开，否则关闭
			setOpen(getScrollX() < mMenuWidth / 2);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		setOpen(!isOpen);
	}

	public boolean getOpen() {
		return isOpen;
	}

	/** 是否允许手势滑出菜单 */
	public void setCanScrollView(boolean canScrollView) {
		this.canScrollView = canScrollView;
	}

	public void setOnSildViewTuchLinstener(
			OnSildViewTuchLinstener onSildViewTuchLinstener) {
		this.onSildViewTuchLinstener = onSildViewTuchLinstener;
	}

	private void setOpen(boolean open) {
		isOpen = open;
		smoothScrollTo(open ? 0 : mMenuWidth, 0);
		if (onSildViewTuchLinstener != null) {
			onSildViewTuchLinstener.sildeViewTuchLinstener(open);
		}
	}
}
