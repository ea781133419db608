package com.jy.hejiaoyteacher.common.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.jy.hejiaoyteacher.common.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads pictures (a URL or a local path) through universal-image-loader, keeps them in a memory map by
 * path, and saves those of the net in the local cache folder under FileUtil's cache name.
 */
public class AsyncImageLoader {

	private static final Map<String, SoftReference<Bitmap>> sImageCacheMap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public interface LoadBitmapOverCallback {
		void onLoadBitmapOver(Bitmap bitmap, String path);
	}

	public static String getLocalCacheDir() {
		return Constants.DIR_CACHE;
	}

	public static Map<String, SoftReference<Bitmap>> getsImageCacheMap() {
		return sImageCacheMap;
	}

	static String toUri(String path) {
		return path.contains("://") ? path : "file://" + path;
	}

	/** The bitmap at once when it is in memory; otherwise null, and the callback gets it once loaded. */
	public Bitmap loadImage(final String path, final LoadBitmapOverCallback callback) {
		if (path == null) {
			return null;
		}
		SoftReference<Bitmap> ref = sImageCacheMap.get(path);
		if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
			return ref.get();
		}
		ImageLoader.getInstance().loadImage(toUri(path), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				keep(path, loadedImage, getLocalCacheDir());
				if (callback != null) {
					callback.onLoadBitmapOver(loadedImage, path);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (callback != null) {
					callback.onLoadBitmapOver(null, path);
				}
			}
		});
		return null;
	}

	static void keep(String path, Bitmap bitmap, String dir) {
		if (bitmap == null) {
			return;
		}
		sImageCacheMap.put(path, new SoftReference<Bitmap>(bitmap));
		if (path.startsWith("http")) {
			File file = FileUtil.getInstance().getCacheFile(path, dir);
			if (!file.exists()) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
