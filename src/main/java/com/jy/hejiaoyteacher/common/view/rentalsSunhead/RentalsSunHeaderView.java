/*
 * The frame layout drives this view through PtrUIHandler: onUIPositionChange records pull
 * progress, onUIRefreshBegin starts a self-repeating redraw that spins the rays, and onUIReset or
 * onUIRefreshComplete stops it. onDraw raises the sun from the bottom of the padded area toward
 * its middle as percent goes from 0 to 1.
 */
package com.jy.hejiaoyteacher.common.view.rentalsSunhead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部（用于 in.srain.cube 的 PtrFrameLayout）：一个太阳，下拉时随拉动距离升起、光芒转动，刷新中持续旋转。
 */
public class RentalsSunHeaderView extends View implements PtrUIHandler {
	private static final int RAYS = 8;
	private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private PtrFrameLayout mPtrFrameLayout;
	private float percent;// 下拉进度 0..1
	private float rotation;// 光芒角度
	private boolean refreshing;

	public RentalsSunHeaderView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		sunPaint.setColor(Color.rgb(0xff, 0xb3, 0x00));
		rayPaint.setColor(Color.rgb(0xff, 0xd2, 0x4d));
		rayPaint.setStrokeWidth(2 * density);
		rayPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** 关联刷新布局：头部高度达到一半时松手即刷新 */
	public void setUp(PtrFrameLayout ptrFrameLayout) {
		mPtrFrameLayout = ptrFrameLayout;
		mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The header is always 60 dp plus its vertical padding tall, whatever the parent offers.
		int height = (int) (60 * density) + getPaddingTop() + getPaddingBottom();
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float area = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = 12 * density;
		// With an area of 180 px, the sun's center sits on the bottom edge at percent 0 and 90 px
		// higher, mid-area, at percent 1.
		float cy = getPaddingTop() + area - (area / 2f) * Math.min(1f, percent);
		canvas.save();
		canvas.rotate(rotation, cx, cy);
		for (int i = 0; i < RAYS; i++) {
			canvas.drawLine(cx, cy - r - 4 * density, cx, cy - r - 10 * density, rayPaint);
			canvas.rotate(360f / RAYS, cx, cy);
		}
		canvas.restore();
		canvas.drawCircle(cx, cy, r, sunPaint);
		if (refreshing) {
			// Each frame adds 6 degrees and schedules another about 16 ms later, close to one turn
			// per second, until refreshing turns false.
			rotation = (rotation + 6) % 360;
			postInvalidateDelayed(16);
		}
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		refreshing = false;
		percent = 0;
		rotation = 0;
		invalidate();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		refreshing = false;
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		refreshing = true;
		invalidate();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		refreshing = false;
		invalidate();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		percent = Math.min(1f, ptrIndicator.getCurrentPercent());
		if (!refreshing) {
			// While not refreshing, the rays' angle follows the pull, one full turn over a full
			// pull; during a refresh the animation owns rotation.
			rotation = 360f * percent;
		}
		invalidate();
	}
}
