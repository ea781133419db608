/*
 * Draws an ImageView clipped to the largest circle centered in the view, with an optional grey,
 * faded look. setHasFilter swaps the color filter and the image alpha; onDraw clips only when the
 * view has a size.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn inside a circle. With the filter on, the picture is shown grey (an absent child, a
 * lost card).
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHasFilter(boolean hasFilter) {
		if (hasFilter) {
			ColorMatrix grey = new ColorMatrix();
			// Saturation 0 makes the image greyscale; alpha 160 of 255 leaves it about 63% opaque.
			grey.setSaturation(0);
			setColorFilter(new ColorMatrixColorFilter(grey));
			setImageAlpha(160);
		} else {
			clearColorFilter();
			setImageAlpha(255);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w > 0 && h > 0) {
			clip.reset();
			// A 200 x 120 view gives a circle of radius 60 at (100, 60); the sides beyond it are
			// cut away.
			clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
