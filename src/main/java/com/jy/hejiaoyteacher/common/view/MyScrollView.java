/*
 * Shows a horizontal strip of square thumbnails from a list of URIs. The constructor puts one
 * horizontal LinearLayout inside the scroll view, and each setImgUriList call rebuilds that
 * container's children.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;

import java.util.List;

/**
 * 横向滚动的一排图片（班级圈动态的配图）
 */
public class MyScrollView extends HorizontalScrollView {

	private LinearLayout container;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	/**
	 * 换成这组图片（旧的图片先清掉）
	 */
	public void setImgUriList(List<String> imgUriList) {
		// Clearing comes before the null check, so a null list leaves the strip empty rather than
		// showing the previous images.
		container.removeAllViews();
		if (imgUriList == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp: at density 2.0 each image is 160 px square with an 8 px gap on its
		// right.
		int size = (int) (80 * density);
		int margin = (int) (4 * density);
		for (String uri : imgUriList) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = margin;
			container.addView(imageView, params);
			ImageLoaderUtils.displayImage(uri, imageView);
		}
	}
}
