/*
 * Keeps at most one ProgressDialog in a static field; each start dismisses the previous one before
 * making a new one, and stop clears the field whether or not the dismiss succeeded.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog for the whole app: started with a message, stopped by whoever finishes the work.
 */
public class ProgressDialogUtil {

	private static ProgressDialog sProgressDialog;

	public static void startProgressBar(Context context, String msg) {
		// Dropping any earlier dialog first keeps only one on screen.
		stopProgressBar();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			sProgressDialog = new ProgressDialog(context);
			sProgressDialog.setMessage(msg);
			sProgressDialog.setCancelable(true);
			sProgressDialog.setCanceledOnTouchOutside(false);
			sProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed show leaves no stale reference for stop.
			sProgressDialog = null;
		}
	}

	public static void stopProgressBar() {
		try {
			if (sProgressDialog != null && sProgressDialog.isShowing()) {
				sProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sProgressDialog = null;
	}
}
