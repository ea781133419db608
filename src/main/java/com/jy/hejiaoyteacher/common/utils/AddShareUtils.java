/*
 * Links the share controller to the current activity by storing both references. The constructor
 * does nothing else.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享平台的登记：把分享服务和当前页面关联起来。分享服务是替身（stubs/com/umeng），
 * 没有要登记的平台和单点登录，只保留这两个引用。
 */
public class AddShareUtils {

	private Activity mActivity;
	private UMSocialService mController;

	public AddShareUtils(Activity activity, UMSocialService controller) {
		this.mActivity = activity;
		this.mController = controller;
	}
}
