/*
 * Measures a grid at its full content height and lets a listener claim touches that land on no
 * cell. onMeasure swaps the height spec for a very large AT_MOST bound, so the grid reports all of
 * its rows instead of scrolling. onTouchEvent maps each event's point through pointToPosition and
 * offers misses to the listener before normal grid handling.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, to sit inside lists and scroll views. A touch on no cell goes to the
 * OnTouchInvalidPositionListener, which may take it.
 */
public class MyGridView extends GridView {

	public interface OnTouchInvalidPositionListener {
		boolean onTouchInvalidPosition(int motionEventAction);
	}

	private OnTouchInvalidPositionListener mOnTouchInvalidPositionListener;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mOnTouchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec holds for its
		// size; the top two bits carry the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnTouchInvalidPositionListener != null && isEnabled()
				&& pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
			if (mOnTouchInvalidPositionListener.onTouchInvalidPosition(event.getActionMasked())) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
