/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view. The constructor reads
 * both corner radii from the RoundAngleImageView styleable, each defaulting to 5 dp, and onDraw
 * rebuilds the clip path on every frame so it follows size changes.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;

/**
 * 圆角图片：四个角按 roundWidth × roundHeight 裁成圆角（属性见 RoundAngleImageView 样式，默认 5dp）
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float def = 5 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		rect.set(0, 0, getWidth(), getHeight());
		// roundWidth and roundHeight are the x and y radii of each corner, so unequal values give
		// elliptical corners.
		clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
