package com.jy.hejiaoyteacher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.jy.hejiaoyteacher.utils.ActivitiesUtil;

/**
 * Base of the app's screens: each one is kept on ActivitiesUtil's stack while it lives, so that
 * againLogin and quitApp can close them all.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitiesUtil.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivitiesUtil.popActivity(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
