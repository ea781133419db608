/*
 * Stand-in for xUtils' BitmapSetter (com.lidroid.xutils.bitmap.callback), an outside library no registry serves.
 * Puts a loaded bitmap, or the loading / failure drawable, into a container view.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface BitmapSetter<T extends View> {

    void setBitmap(T container, Bitmap bitmap);

    void setDrawable(T container, Drawable drawable);
}
