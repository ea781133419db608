/*
 * An ImageView whose drawing is unchanged from the base class. Its resize method draws a given
 * bitmap through a matrix onto a new Canvas, which it keeps in a field, using an anti-aliased fill
 * paint.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizeBitmapView extends ImageView{

	private static final String TAG = ResizeBitmapView.class.getSimpleName();
	private Canvas canvas;


	public ResizeBitmapView(Context context) {
		super(context);
	}

	public ResizeBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeBitmapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only delegates, so this view draws exactly like ImageView.
		super.onDraw(canvas);
	}

	/**
	 * 缩放图片
	 */
	public void resize(Bitmap bitmap, Matrix matrix) {
		// A fresh Canvas on each call replaces the one stored by the previous call.
		canvas = new Canvas();
		Paint mPaint = new Paint();
		mPaint.setSubpixelText(true);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// The color's alpha byte is zero.
		mPaint.setColor(0x00FFF000);
		canvas.drawBitmap(bitmap, matrix, mPaint);
	}

}
