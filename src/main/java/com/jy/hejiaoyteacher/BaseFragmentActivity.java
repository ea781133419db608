package com.jy.hejiaoyteacher;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.jy.hejiaoyteacher.utils.ActivitiesUtil;

/**
 * Base of the screens that hold fragments; kept on ActivitiesUtil's stack like BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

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
