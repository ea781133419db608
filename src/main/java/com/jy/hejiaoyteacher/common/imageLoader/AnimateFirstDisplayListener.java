package com.jy.hejiaoyteacher.common.imageLoader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades a picture in the first time it is shown; later displays of the same URL show it at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final Set<String> sDisplayed = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView && sDisplayed.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
		}
	}
}
