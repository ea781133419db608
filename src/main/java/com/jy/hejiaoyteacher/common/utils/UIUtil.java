package com.jy.hejiaoyteacher.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;

public class UIUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getsScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** The bitmap turned by degree (the same bitmap when there is nothing to turn). */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Shows a picture of the net in the view, sized width x height; parent, when given, is laid out again. */
	public static void loadNetPic(ImageView imageView, int width, int height, String url, RelativeLayout parent) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			imageView.setLayoutParams(params);
		}
		ImageLoaderUtils.displayImage(url, imageView);
		if (parent != null) {
			parent.requestLayout();
		}
	}
}
