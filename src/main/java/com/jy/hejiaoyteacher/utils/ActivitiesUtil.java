package com.jy.hejiaoyteacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.MyApplication;

import java.util.Stack;

/**
 * Static registry of open activities; the top of the stack is the last one pushed.
 */
public class ActivitiesUtil {

	private static Stack<Activity> mStack = null;
	
	/**
	 * pop activity
	 * @param act
	 */
	public static void popActivity(Activity act) {
		// Calls mStack before checking it for null, so it requires at least one earlier
		// pushActivity call.
		if (act != null) {
			act.finish();
			if (mStack.contains(act)) {
				mStack.remove(act);
			}
		}
	}
	
	public static Activity currentActivity() {
		Activity act = null;
		if (mStack != null && !mStack.empty()) {
			act = mStack.lastElement();
		}
		return act;
	}
	
	/**
	 * push activity
	 * @param act
	 */
	public static void pushActivity(Activity act) {
		if (mStack == null) {
			mStack = new Stack<Activity>();
		}
		// Duplicate pushes are ignored, so each activity appears at most once.
		if (!mStack.contains(act)) {
			mStack.add(act);
		}
	}
	
	/**
	 * remove all activities from stack, except the exclude Activity class
	 * @param exclude
	 */
	public static void popAllActivityExceptOne(Class exclude) {
		// Walks from the top down and pops every activity whose class is not exclude; matches stay
		// on the stack.
		int i = mStack == null ? 0 : mStack.size();
		while (--i >= 0) {
			Activity activity = mStack.get(i);
			if (activity != null && !activity.getClass().equals(exclude)) {
				popActivity(activity);
			}
		}
	}
	
	/**
	 * remove all Actiivies from stack
	 */
	public static void popAllActivity() {
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			popActivity(activity);
		}
	}
	/**
	 * The context must be the MyApplication instance, or the cast throws ClassCastException.
	 */
	public static void quitApp(Context context) {
		popAllActivity();
		if (((MyApplication)context).getReceiver() != null) {
			context.unregisterReceiver(((MyApplication)context).getReceiver());
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	public static void againLogin(Context context){
		popAllActivity();
		Intent intent2 = new Intent(context, LoginActivity.class);
		// NEW_TASK is needed because the context may not be an Activity.
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent2);
		
	}


	
}
