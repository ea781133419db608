/*
 * Holds one process-wide, thread-safe map from an album key to its list of image address strings,
 * exposed through a static getter.
 */
package com.jy.hejiaoyteacher.image;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 相册图片地址按相册保存至map
 */
public class Images {

	private static final Map<String, List<String>> MAPALBUM = new ConcurrentHashMap<String, List<String>>();

	/**
	 * @return MAPALBUM
	 */
	public static Map<String, List<String>> getMapalbum() {
		return MAPALBUM;
	}

}
