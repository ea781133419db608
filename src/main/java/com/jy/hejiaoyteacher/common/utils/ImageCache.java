/*
 * Keeps decoded bitmaps in memory under string keys, in two tiers. A byte-bounded LRU map holds
 * strong references; when it evicts an entry, the bitmap moves into a map of soft references that
 * the garbage collector may clear. Lookups try the LRU tier first, then the soft tier. A separate
 * list records keys added, so callers can later drop every entry whose key contains a given
 * substring.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  通过使用LRU硬引用和软引用来缓存图片
 * */
public class ImageCache {

	
	private final String TAG = "ImageCache";
	private static ImageCache instance;
	/**
	 * Strong tier, limited to HARD_CACHE_CAPACITY bytes as measured by sizeOf.
	 */
	private LruCache<String, Bitmap> sHardBitmapCache;
	private static final int SOFT_CACHE_CAPACITY = 10; // 软引用缓存的初始容量
	/**
	 * Static, so entries moved here by eviction live as long as the class; the capacity is only an
	 * initial size, not a limit.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<>(SOFT_CACHE_CAPACITY);
	// 硬引用缓存的最大字节数
	private final int HARD_CACHE_CAPACITY = 3 * 1024 * 1024;
	/**
	 * Every key ever added through addBitmapToCache; only the removeHashCode methods take keys
	 * out.
	 */
	private ArrayList<String> keyFindHash = new ArrayList<String>();
	/**
	 * Scratch list reused by removeHashCode(String), so it is refilled on each call.
	 */
	private ArrayList<String> keyClearList = new ArrayList<String>();
	
	private ImageCache() {
		init();
	}

	/**
	 * 获取实例对象
	 * */
	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * 初始化
	 * */
	private void init() {
		sHardBitmapCache = new LruCache<String, Bitmap>(HARD_CACHE_CAPACITY) {
            @Override
            public int sizeOf(String key, Bitmap value) {
              // Size is bytes per row times rows; a 100x100 ARGB_8888 bitmap has 400-byte rows and
              // counts as 40,000 of the 3 MiB budget.
              return value.getRowBytes() * value.getHeight();
              } 
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				Log.w(TAG, "sHardBitmapCache  已经被回收");
				// Only true evictions are moved to the soft tier; explicit remove() calls and
				// replacements are not.
				if (evicted && oldValue != null) {
					sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
				System.gc();
				synchronized (sHardBitmapCache) {
					sHardBitmapCache.remove(key);
				}
			}
		};
	}
	/**
	 * 添加图片到缓存方法
	 * @param url
	 *            图片的url
	 * @param bitmap
	 *            图片的Bitmap
	 * */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				// An existing entry is never replaced, so a second bitmap for the same url is
				// ignored.
				if (sHardBitmapCache.get(url) == null) {
					sHardBitmapCache.put(url, bitmap);
					if (!keyFindHash.contains(url)) {
						keyFindHash.add(url);
					}
				}
			}
		}
	}

	/**
	 * 从缓存中获取图片
	 * @param url
	 *            图片的url
	 * @return 相应图片的bitmap
	 * */
	public Bitmap getBitmapFromCache(String url) {
		// 先从硬引用中获取图片 提高速度与效率 
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(url);

			if (bitmap != null) {
				return bitmap;
			}
		}
		// A soft hit is returned without being put back in the LRU tier.
		synchronized (sSoftBitmapCache) {
			final SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
			Bitmap bitmap;
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					Log.w(TAG, "sSoftBitmapCache  取得====>>>>>>>>>>>>>>>>>>>>>>>");
					return bitmap;
				} else {
					// The referent was collected, so the dead entry is dropped to keep the map
					// from filling with empty references.
					sSoftBitmapCache.remove(url);
				}
			}
		}

		return null;
	}

	/**
	 * Clears both tiers but leaves keyFindHash untouched.
	 */
	public void clearCache() {
		sHardBitmapCache.evictAll();
		sSoftBitmapCache.clear();
	}

	/**
	 * Recycles the bitmap before dropping it, so callers must no longer draw it; the key stays in
	 * keyFindHash.
	 */
	public void remove(String key) {
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(key);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			sHardBitmapCache.remove(key);
		}
	}
	
	// 从记录的键中移除所有包含指定条件的键
	public void removeHashCode(String conditon) {
		// Matching is by substring: condition "user12" removes keys "a/user12.png" and "user123".
		synchronized (sHardBitmapCache) {
			keyClearList.clear();
			for (int j = 0; j < keyFindHash.size(); j++) {
				if (keyFindHash.get(j).contains(conditon)) {
					keyClearList.add(keyFindHash.get(j));
				}
			}
			for (int j = 0; j < keyClearList.size(); j++) {
				final Bitmap bitmap = sHardBitmapCache.get(keyClearList.get(j));
				keyFindHash.remove(keyClearList.get(j));
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				sHardBitmapCache.remove(keyClearList.get(j));
			}
		}
	}
	

	/**
	 * Removes exact keys only, without recycling; keys whose bitmap is absent or already recycled
	 * are skipped and not counted.
	 */
	public void removeHashCode(ArrayList<String> conditon) {
		synchronized (sHardBitmapCache) {
			int count = 0;
			for (int i = 0; i < conditon.size(); i++) {
				String key = conditon.get(i);
				final Bitmap bitmap = sHardBitmapCache.get(key);
				if (bitmap != null && bitmap != null
						&& !bitmap.isRecycled()) {
					count++;
					if (keyFindHash.contains(key)) {
						keyFindHash.remove(key);
					}
					sHardBitmapCache.remove(key);
				}
			}
			Log.e(TAG, "开始移除当前界面缓存=========================>>>>>共计："+count);
		}
	}
	
}
