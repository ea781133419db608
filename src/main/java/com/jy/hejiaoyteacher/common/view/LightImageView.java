/*
 * Keeps one optional rectangle and, on each draw, paints it over the image as a translucent fill
 * plus a 4-pixel outline in the same resource color. setRect stores the rectangle and redraws.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;

/**
 * 成长手册制作页的模板背景：setRect 标出当前触摸的照片位置（浅色遮罩加边框），传 null 清除
 */
public class LightImageView extends ImageView {
	private Rect rect;
	private Paint fillPaint;
	private Paint borderPaint;

	public LightImageView(Context context) {
		this(context, null);
	}

	public LightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = getResources().getColor(R.color.grow_border_color);
		fillPaint = new Paint();
		fillPaint.setColor(color);
		// The alpha of 60 out of 255 keeps the photo under the highlight visible.
		fillPaint.setAlpha(60);
		fillPaint.setStyle(Paint.Style.FILL);
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(color);
		borderPaint.setStrokeWidth(4);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * The rectangle is drawn in this view's own coordinates, as given and unscaled.
	 */
	public void setRect(Rect rect) {
		this.rect = rect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect != null) {
			canvas.drawRect(rect, fillPaint);
			canvas.drawRect(rect, borderPaint);
		}
	}
}
