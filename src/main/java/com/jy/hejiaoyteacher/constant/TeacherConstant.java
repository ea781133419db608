package com.jy.hejiaoyteacher.constant;

import com.jy.hejiaoyteacher.common.Constants;

/**
 * Constants of the teacher's web pages.
 */
public class TeacherConstant {
	/** The WebViews' cache folder (the same as Constants.WEBVIEW_CACHE). */
	public static final String WEBVIEW_CACHE = Constants.WEBVIEW_CACHE;
}
