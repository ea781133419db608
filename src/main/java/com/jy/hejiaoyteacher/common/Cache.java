/*
 * Holds process-wide static state that screens share instead of passing it in intents: picker
 * selections, the grow-book data object, a list of activities and a few flags and numbers.
 * Everything lives as long as the process and is read and written directly. Nothing here clears
 * the lists, so their entries stay until a caller removes them.
 */
package com.jy.hejiaoyteacher.common;

import android.app.Activity;

import com.jy.hejiaoyteacher.common.pojo.AlbumNameInte;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.index.growbook.DataJsonInfo;
import com.jy.hejiaoyteacher.index.growbook.StudentPhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screens hand on to each other: the pictures and albums chosen in the pickers, the grow-book
 * template being made, and a few "reload" flags.
 */
public class Cache {
	public static List<LocalImageInfo> sChosenLocalImageInfoList = new ArrayList<LocalImageInfo>();
	public static List<LocalImageInfo> sChosenLocalTempImageInfoList = new ArrayList<LocalImageInfo>();
	public static List<PhotoInfo> sChosenAlbumImageInfoList = new ArrayList<PhotoInfo>();
	public static List<StudentPhotoInfo> sChosenStudentImageInfoList = new ArrayList<StudentPhotoInfo>();
	public static List<AlbumNameInte> sChosenAlbumNameInteList = new ArrayList<AlbumNameInte>();
	public static DataJsonInfo sDataJsonInfo;
	/**
	 * Public and mutable; callers add and remove activities themselves.
	 */
	public static List<Activity> sActivityStack = new ArrayList<Activity>();

	/**
	 * These flags stay set until a caller sets them back to false; the getters and setters only
	 * store and return them.
	 */
	private static boolean sNeedUpdateStudentPocList = false;
	private static boolean sNeedUpdateGrowbookProgress = false;
	private static boolean sNeedUpdateClassActivityList = false;
	private static int sGetIndex = 0;
	/**
	 * Starts at -1 until setsChooseImageLimitNum stores a value.
	 */
	private static int sChooseImageLimitNum = -1;

	public static boolean isNeedUpdateStudentPocList() {
		return sNeedUpdateStudentPocList;
	}

	public static void setNeedUpdateStudentPocList(boolean need) {
		sNeedUpdateStudentPocList = need;
	}

	public static boolean isNeedUpdateGrowbookProgress() {
		return sNeedUpdateGrowbookProgress;
	}

	public static void setNeedUpdateGrowbookProgress(boolean need) {
		sNeedUpdateGrowbookProgress = need;
	}

	public static void setNeedUpdateClassActivityList(boolean need) {
		sNeedUpdateClassActivityList = need;
	}

	public static int getGetIndex() {
		return sGetIndex;
	}

	public static void setGetIndex(int index) {
		sGetIndex = index;
	}

	public static void setsChooseImageLimitNum(int num) {
		sChooseImageLimitNum = num;
	}
}
