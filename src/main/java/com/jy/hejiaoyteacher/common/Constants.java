/*
 * Builds the app's fixed folder paths under the external storage root. Each path ends with a
 * separator, so a file name can be appended directly.
 */
package com.jy.hejiaoyteacher.common;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the SD card. Each ends with a separator.
 */
public class Constants {
	/**
	 * Read once when the class loads, so every path below uses the storage root as it was at that
	 * moment.
	 */
	private static final String SD = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	/**
	 * Example: with root /sdcard this is /sdcard/younth/, and TEMP_APP_DIR becomes
	 * /sdcard/younth/temp/.
	 */
	public static final String APP_DIR = SD + "younth" + File.separator;
	public static final String TEMP_APP_DIR = APP_DIR + "temp" + File.separator;
	public static final String DIR_CACHE = APP_DIR + "cache" + File.separator;
	public static final String DIR_UPLOAD_CACHE = APP_DIR + "upload" + File.separator;
	public static final String DIR_RECORD = APP_DIR + "record" + File.separator;
	public static final String DIR_TEMPLET = APP_DIR + "templet" + File.separator;
	public static final String DIR_ALBUM = APP_DIR + "album" + File.separator;
	public static final String GROW_SRC_IMAGE_PATH = APP_DIR + "growsrc" + File.separator;
	public static final String DIR_GROW_SRC_CACHE = APP_DIR + "growcache" + File.separator;
	public static final String LOG_PATH = APP_DIR + "log" + File.separator;
	public static final String WEBVIEW_CACHE = APP_DIR + "webcache" + File.separator;
	public static final String BABY_ALBUM_CREAMER_PATH = APP_DIR + "camera" + File.separator;
	/**
	 * Unlike the others, this folder sits directly under the storage root, not under APP_DIR.
	 */
	public static final String DJT_ALBUM = SD + "digit_readbean" + File.separator + "Album" + File.separator;

	static {
		// APP_DIR/cache/ is made with a plain mkdir by its users, so its parent must exist.
		new File(APP_DIR).mkdirs();
	}
}
