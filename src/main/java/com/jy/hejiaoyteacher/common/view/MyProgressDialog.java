/*
 * Provides a loading dialog with no title bar, a drawable background and a fixed layout. Callers
 * get it from createDialog, which keeps the newest instance in a static field, and they set its
 * text with setMessage.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;

/**
 * 自定义加载动画
 *
 */
public class MyProgressDialog extends Dialog {
	private static MyProgressDialog myDialog = null;
	private Context context = null;

	public MyProgressDialog(Context actContext) {
		super(actContext);
		context = actContext;
	}

	public MyProgressDialog(Context actContext, int theme) {
		super(actContext, theme);
	}

	/**
	 * Each call replaces the one static instance. setMessage writes to the dialog it is called on.
	 */
	public static MyProgressDialog createDialog(Context actContext) {
		myDialog = new MyProgressDialog(actContext);

		Window w = myDialog.getWindow();
		// requestFeature has to run before setContentView below; Android throws if a window
		// feature is requested after content has been added.
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.setBackgroundDrawable(actContext.getResources().getDrawable(
				R.drawable.dialog_back));
		myDialog.setContentView(R.layout.mydialog);
		myDialog.setCanceledOnTouchOutside(false);
		// The back key can cancel the dialog, but touches outside it cannot.
		myDialog.setCancelable(true);
		return myDialog;

	}

	public void setMessage(String strMessage) {

		TextView tvMsg = (TextView) this
				.findViewById(R.id.id_tv_loadingmsg);
		// The text view exists only once the layout is set, so dialogs made directly through a
		// constructor ignore setMessage.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

	}

}
