/*
 * An ImageView that paints only a flat fill color over its whole canvas. Because onDraw never
 * calls the superclass, the drawable assigned to the view is not drawn.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * 自定义ImageView，不绘制drawable原图，只绘制半透明底色
 */

public class BackgroundImageView extends ImageView {

    private boolean isHasFilter;

    public boolean isHasFilter() {
        return isHasFilter;
    }

    public void setHasFilter(boolean isHasFilter) {
        this.isHasFilter = isHasFilter;
    }

    public BackgroundImageView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xa0ea6a67);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // The fill uses drawColor, so it covers the entire clip area regardless of the view's
        // drawable or padding.
        canvas.drawColor(0x55ff0000);
    }


}
