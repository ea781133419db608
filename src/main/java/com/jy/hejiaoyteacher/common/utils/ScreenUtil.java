/*
 * Delegates to UIUtil, so both classes always report the same width.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.content.Context;

/**
 * 屏幕尺寸（与 UIUtil 相同）
 */
public class ScreenUtil {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return UIUtil.getScreenWidth(context);
	}
}
