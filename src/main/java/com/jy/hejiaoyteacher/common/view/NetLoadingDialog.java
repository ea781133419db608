/*
 * Builds a cancelable dialog in code, holding a spinner and a label, once per instance, and shows
 * or hides it on demand. loading and dismissDialog share the one dialog field, so repeated loading
 * calls never stack dialogs. An exception from showing or dismissing is printed and dropped.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The modal "loading" spinner shown while a screen waits for the server. It shows only over a live
 * activity; dismissing it when it is not shown does nothing.
 */
public class NetLoadingDialog {

	private final Context context;
	private Dialog dialog;

	public NetLoadingDialog(Context context) {
		this.context = context;
	}

	public void loading() {
		// A non-Activity context or a finishing activity leaves the dialog unbuilt and unshown.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		try {
			// Built lazily on the first show over a live activity and reused afterwards.
			if (dialog == null) {
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
				layout.setPadding(pad, pad, pad, pad);
				layout.addView(new ProgressBar(context));
				TextView text = new TextView(context);
				text.setText("加载中...");
				text.setPadding(pad, 0, 0, 0);
				layout.addView(text);
				dialog.setContentView(layout);
				// Back cancels the dialog, but a tap outside it does not.
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
