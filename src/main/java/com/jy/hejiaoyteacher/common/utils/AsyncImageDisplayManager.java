package com.jy.hejiaoyteacher.common.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows pictures (a URL or a local path) in image views through universal-image-loader; what it loads is
 * also kept by AsyncImageLoader (memory map and cache folder).
 */
public class AsyncImageDisplayManager {

	private String localCacheDir = AsyncImageLoader.getLocalCacheDir();

	public void setLocalCacheDir(String localCacheDir) {
		this.localCacheDir = localCacheDir;
	}

	/** A local picture turned by degree (its EXIF rotation) before it is shown. */
	public void displayImage(final ImageView imageView, String path, int width, int height, final int degree, ViewGroup parent) {
		if (degree % 360 == 0) {
			displayImage(imageView, path, width, height, parent);
			return;
		}
		Bitmap cached = new AsyncImageLoader().loadImage(path, new AsyncImageLoader.LoadBitmapOverCallback() {
			@Override
			public void onLoadBitmapOver(Bitmap bitmap, String path) {
				if (bitmap != null) {
					imageView.setImageBitmap(UIUtil.rotateBitmap(bitmap, degree));
				}
			}
		});
		if (cached != null) {
			imageView.setImageBitmap(UIUtil.rotateBitmap(cached, degree));
		}
	}

	/** width and height (0 = the view's size) bound the decoded picture; parent is the list the view is in, or null. */
	public void displayImage(ImageView imageView, final String path, int width, int height, ViewGroup parent) {
		if (path == null || path.equals("")) {
			imageView.setImageResource(R.drawable.moren);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.load_failed_bit)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(AsyncImageLoader.toUri(path), imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						AsyncImageLoader.keep(path, loadedImage, localCacheDir);
					}
				});
	}
}
