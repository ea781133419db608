/*
 * Stand-in for xUtils' SimpleBitmapLoadCallBack (com.lidroid.xutils.bitmap.callback), an outside library no
 * registry serves. Shows the loaded bitmap (with the configured animation when it did not come from memory), or
 * the failure drawable.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class SimpleBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from) {
        setBitmap(container, bitmap);
        Animation animation = config == null ? null : config.getAnimation();
        if (animation != null && from != BitmapLoadFrom.MEMORY_CACHE) {
            container.startAnimation(animation);
        }
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (drawable != null) {
            setDrawable(container, drawable);
        }
    }
}
