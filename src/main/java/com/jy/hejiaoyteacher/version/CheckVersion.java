package com.jy.hejiaoyteacher.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Asks the server for the newest version of the app; the handler gets 110 when it is newer than
 * the installed one, 120 when the app is up to date. doNewVersionUpdate offers the download.
 */
public class CheckVersion implements Observer {

	public static final String VERSION_URL = "http://manager.example/api/server.php?action=public:version";
	public static final int NEW_VERSION = 110;
	public static final int UP_TO_DATE = 120;

	private Activity mActivity;
	private Handler mHandler;
	private VersionInfo mVersionInfo;

	/** The reply of public:version. */
	static class VersionInfo {
		String result;
		String version;
		String url;
		String content;
	}

	public CheckVersion(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		HashMap<String, String> request = new HashMap<String, String>();
		request.put("app", "teacher");
		request.put("version", PreferencesHelper.getVerName(activity));
		HttpManager.getInstance().post(VERSION_URL, request, this);
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent content = (HttpHelper.HttpResponseContent) data;
		if (!VERSION_URL.equals(content.getAction()) || content.getStatusCode() != 200) {
			return;
		}
		try {
			mVersionInfo = new Gson().fromJson(content.getResponseText(), VersionInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (mVersionInfo == null || !"0".equals(mVersionInfo.result)) {
			return;
		}
		boolean newer = compare(mVersionInfo.version, PreferencesHelper.getVerName(mActivity)) > 0;
		mHandler.sendEmptyMessage(newer ? NEW_VERSION : UP_TO_DATE);
	}

	/** Offers the new version: its notes, and its download in the browser. */
	public void doNewVersionUpdate() {
		new AlertDialog.Builder(mActivity)
				.setTitle("发现新版本 " + mVersionInfo.version)
				.setMessage(mVersionInfo.content == null ? "是否更新？" : mVersionInfo.content)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mVersionInfo.url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.create().show();
	}

	/** Compares dotted version names part by part ("1.10" > "1.9"). */
	static int compare(String a, String b) {
		String[] pa = (a == null ? "" : a).split("\\.");
		String[] pb = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0;
			int y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
