/*
 * Stand-in for xUtils' BitmapLoadCallBack (com.lidroid.xutils.bitmap.callback), an outside library no registry
 * serves. BitmapUtils reports one image's load to it: before, done (with the bitmap) or failed. Without a
 * BitmapSetter an ImageView gets the image as its picture and any other view as its background.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    private BitmapSetter<T> bitmapSetter;

    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);

    public void setBitmapSetter(BitmapSetter<T> bitmapSetter) {
        this.bitmapSetter = bitmapSetter;
    }

    public void setBitmap(T container, Bitmap bitmap) {
        if (bitmapSetter != null) {
            bitmapSetter.setBitmap(container, bitmap);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    public void setDrawable(T container, Drawable drawable) {
        if (bitmapSetter != null) {
            bitmapSetter.setDrawable(container, drawable);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }
}
