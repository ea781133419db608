/*
 * Stand-in for xUtils' BitmapCommonUtils (com.lidroid.xutils.bitmap), an outside library no registry serves.
 * The screen's size (as the largest size worth decoding) and the default way to put a bitmap into an ImageView.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapSetter;

public class BitmapCommonUtils {

    /** Sets the bitmap or drawable as the ImageView's image. */
    public static final BitmapSetter<ImageView> sDefaultImageViewSetter = new BitmapSetter<ImageView>() {
        @Override
        public void setBitmap(ImageView container, Bitmap bitmap) {
            container.setImageBitmap(bitmap);
        }

        @Override
        public void setDrawable(ImageView container, Drawable drawable) {
            container.setImageDrawable(drawable);
        }
    };

    private BitmapCommonUtils() {
    }

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** A width and height in pixels. */
    public static class BitmapSize {
        private final int width;
        private final int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** This size divided by the given factor. */
        public BitmapSize scaleDown(int factor) {
            return new BitmapSize(width / factor, height / factor);
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
