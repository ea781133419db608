package com.jy.hejiaoyteacher.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.net.NetrequestServer;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Observer;

/**
 * Small helpers the screens share: toasts, pictures, dates, text rules and the attendance-device check.
 */
public class PreferencesHelper {

	/** The page of the month pagers (100 pages) that shows the current month. */
	private static final int CURRENT_MONTH_PAGE = 50;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A toast at the given gravity; type and duration 1 mean a short toast. */
	public static void showAppMsg(int type, String msg, int duration, Activity activity, int gravity) {
		Toast toast = Toast.makeText(activity, msg, duration == 1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/** Shows a picture: modes 3, 5 and 6 are faces (with the face placeholder), 4 a plain picture. */
	public static void displayImage(ImageView imageView, String url, Context context, int mode, boolean animate) {
		if (mode == 4) {
			ImageLoaderUtils.displayImage(url, imageView);
		} else {
			ImageLoaderUtils.displayRoundImage(url, imageView, animate ? new AnimateFirstDisplayListener() : null);
		}
	}

	public static int dip2px(Context context, float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/** 7 -> "07". */
	public static String LeftPad_Tow_Zero(int number) {
		return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
	}

	/** Keeps letters, digits, Chinese and common punctuation; drops other characters (e.g. emoji). */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Zs}\\n~`$^+=|<>￥×]", "");
	}

	public static void startAlphaAnimIn(View view) {
		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(300);
		view.startAnimation(anim);
	}

	/** The first day of the month shown on a page of the month pagers (page 50 = this month). */
	public static Calendar getSelectCalendar(int page) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, page - CURRENT_MONTH_PAGE);
		return calendar;
	}

	public static Date stringToDate(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Milliseconds (as text) written in the format. */
	public static String toSimpleDateFormatString(String millis, String format) {
		try {
			return new SimpleDateFormat(format).format(new Date(Long.parseLong(millis)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The value of a field read through its getter. */
	public static Object invokeMethod(Object owner, String fieldName) throws Exception {
		String getter = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
		Method method = owner.getClass().getMethod(getter);
		return method.invoke(owner);
	}

	public static boolean checkPhoneNum(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	/** The rules of a new password (6-16 characters, both entries equal); a toast tells what is wrong. */
	public static boolean Rules(String userName, String password, Context context, Boolean same, boolean showToast) {
		String msg = null;
		if (password == null || password.length() == 0) {
			msg = "密码不能为空";
		} else if (password.length() < 6 || password.length() > 16) {
			msg = "密码长度应为6-16位";
		} else if (same == null || !same) {
			msg = "两次输入的密码不一致";
		}
		if (msg != null && showToast) {
			showToast(context, msg);
		}
		return msg == null;
	}

	/** Asks the server whether the school has an attendance device; the reply goes to the observer. */
	public static void requestCheckDevice(Observer observer, Context context) {
		if (NetworkHelper.isNetworkAvailable(context)) {
			String requeMsg = Md5Util.organizeCheckDeviceMsg(LoginState.getsLoginResponseInfo().getSchoolid());
			new NetrequestServer().requestServer("http://service.example/interface3.0/attence", requeMsg, observer);
		} else {
			showToast(context, "请检查网络");
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The first IPv4 address of the device that is not the loopback one, or null. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
