package com.jy.hejiaoyteacher.common.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The number on the app's launcher icon: sent as the launchers' badge broadcast (launchers that
 * know none ignore it).
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}

	/** No number on the icon. */
	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}
}
