/*
 * Activity whose click switch matches no view ids, so every click does nothing.
 */
package com.jy.hejiaoyteacher.index.parentcontact;

import android.view.View;

import com.jy.hejiaoyteacher.BaseActivity;

public class ParentContactActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
