package com.jy.hejiaoyteacher.common.imageLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageLoaderUtils {
	/**
	 * 使用指定的空地址图片和失败图片加载，loadingR 未使用
	 */
	public static void displayImage(String imageUrl, ImageView imageView,
			int loadingR, int emptyR, int laodFailedR) {
		// A null URL returns at once, so the view keeps whatever it last showed and the emptyR
		// placeholder is not applied.
		if (imageUrl != null) {
			try {
				String imageUri = null;
				// The check is startsWith, so only a value beginning with "http" is passed
				// through unprefixed.
				if (!imageUrl.startsWith("http")) {
					imageUri = "file://" + imageUrl;
				} else {
					imageUri = imageUrl;
				}
				// Options are built on each call. RGB_565 uses two bytes per pixel and has no
				// alpha channel, so transparent areas are not kept. considerExifParams lets the
				// library apply the EXIF orientation.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(emptyR).showImageOnFail(laodFailedR)
						.resetViewBeforeLoading(true)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.bitmapConfig(
								Bitmap.Config.RGB_565).build();
				// Loading is asynchronous, so this catch only sees exceptions thrown while
				// starting the load. Failures during the load show the laodFailedR drawable
				// instead.
				ImageLoader.getInstance().displayImage(imageUri, imageView,
						options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same URI rule with fixed moren and load_failed_bit drawables. Because
	 * resetViewBeforeLoading is false, the previous image stays visible until the new one is
	 * ready.
	 */
	public static void displayImage(String imageUrl, ImageView imageView) {
		if (imageUrl != null) {
			try {
				String imageUri = null;
				if (!imageUrl.startsWith("http")) {
					imageUri = "file://" + imageUrl;
				} else {
					imageUri = imageUrl;
				}
				 DisplayImageOptions options = new DisplayImageOptions.Builder()
		            .showImageForEmptyUri(R.drawable.moren)
		            .showImageOnFail(R.drawable.load_failed_bit)
		            .resetViewBeforeLoading(false)
		            .cacheInMemory(true)
		            .cacheOnDisk(true)
		            .considerExifParams(true)
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .build();
				ImageLoader.getInstance().displayImage(imageUri, imageView,
						options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	* <p>Title:displayImageNoAniaml</p>  
	* <p>Description:不缓存到内存的图片加载 </p>
	* @param imageUrl
	* @param imageView
	 */
	public static void displayImageNoAniaml(String imageUrl, ImageView imageView) {
		if (imageUrl != null) {
			try {
				String imageUri = null;
				if (!imageUrl.startsWith("http")) {
					imageUri = "file://" + imageUrl;
				} else {
					imageUri = imageUrl;
				}
				 // Unlike the two-argument displayImage, this clears the view before loading. With
				 // the memory cache off, every display decodes again from the disk cache or the
				 // source.
				 DisplayImageOptions options = new DisplayImageOptions.Builder()
		            .showImageForEmptyUri(R.drawable.moren)
		            .showImageOnFail(R.drawable.load_failed_bit)
		            .resetViewBeforeLoading(true)
		            .cacheInMemory(false)
		            .cacheOnDisk(true)
		            .considerExifParams(true)
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .build();
				ImageLoader.getInstance().displayImage(imageUri, imageView,
						options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 添加加载监听
	* <p>Title:displayImage</p>  
	* @param imageUrl
	* @param imageView
	* @param listenner
	 */
	public static void displayImage(String imageUrl, ImageView imageView,ImageLoadingListener listenner) {
		// When the URL is null the listener is never called, so a caller waiting on it gets no
		// callback at all.
		if (imageUrl != null) {
			try {
				String imageUri = null;
				if (!imageUrl.startsWith("http")) {
					imageUri = "file://" + imageUrl;
				} else {
					imageUri = imageUrl;
				}
				 DisplayImageOptions options = new DisplayImageOptions.Builder()
		            .showImageForEmptyUri(R.drawable.moren)
		            .showImageOnFail(R.drawable.load_failed_bit)
		            .resetViewBeforeLoading(false)
		            .cacheInMemory(true)
		            .cacheOnDisk(true)
		            .considerExifParams(true)
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .build();
				// The listener receives the library's started, complete, failed and cancelled
				// callbacks for this one load.
				ImageLoader.getInstance().displayImage(imageUri, imageView,
						options, listenner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	* <p>Title:displayRoundImage</p>  
	* <p>Description:空地址和加载失败时显示 s5_small，支持drawable://图片  </p>  
	* @param imageUrl
	* @param imageView
	* @param listenner
	 */
	public static void displayRoundImage(String imageUrl, ImageView imageView,ImageLoadingListener listenner) {
		if (imageUrl != null) {
			try {
				String imageUri = null;
				if (!imageUrl.startsWith("http")&&!imageUrl.contains("drawable://")) {
					imageUri = "file://" + imageUrl;
				} else {
					imageUri = imageUrl;
				}
				 DisplayImageOptions options = new DisplayImageOptions.Builder()
		            .showImageForEmptyUri(R.drawable.s5_small)
		            .showImageOnFail(R.drawable.s5_small)
		            .resetViewBeforeLoading(false)
		            .cacheInMemory(true)
		            .cacheOnDisk(true)
		            .considerExifParams(true)
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .build();
				ImageLoader.getInstance().displayImage(imageUri, imageView,
						options, listenner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	* <p>Title:displayDrawableImage</p>  
	* <p>Description:支持drawable://图片  </p>  
	* @param imageUrl
	* @param imageView
	* @param listenner
	 */
	public static void displayDrawableImage(String imageUrl, ImageView imageView,ImageLoadingListener listenner) {
		if (imageUrl != null) {
			try {
				String imageUri = null;
				if (!imageUrl.startsWith("http")&&!imageUrl.contains("drawable://")) {
					imageUri = "file://" + imageUrl;
				} else {
					imageUri = imageUrl;
				}
				 DisplayImageOptions options = new DisplayImageOptions.Builder()
		            .showImageForEmptyUri(R.drawable.moren)
		            .showImageOnFail(R.drawable.load_failed_bit)
		            .resetViewBeforeLoading(false)
		            .cacheInMemory(true)
		            .cacheOnDisk(true)
		            .considerExifParams(true)
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .build();
				ImageLoader.getInstance().displayImage(imageUri, imageView,
						options, listenner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从缓存中获取图片文件
	* <p>Title:getDiskCacheFile</p>  
	* @param url
	* @return
	 */
	public static File getDiskCacheFile(String url){
		// Stays null if the lookup throws. Otherwise it returns whatever the disk cache gives for
		// this exact key, so callers should check it for null or for a missing file.
		File bitmap = null;
		try {
			bitmap = ImageLoader.getInstance().getDiskCache().get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
