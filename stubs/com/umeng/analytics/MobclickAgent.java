/*
 * Stand-in for Umeng's analytics service (com.umeng.analytics.MobclickAgent), an outside service no registry
 * serves: a plain stand-in that lets the code run. It sends nothing; it writes each page and pause/resume to the
 * log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause: " + context.getClass().getSimpleName());
    }
}
