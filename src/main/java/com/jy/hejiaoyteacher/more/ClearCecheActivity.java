/*
 * Activity whose onCreate only calls the superclass: it sets no layout, and its click handler
 * reads a view id without acting on it.
 */
package com.jy.hejiaoyteacher.more;

import android.os.Bundle;
import android.view.View;

import com.jy.hejiaoyteacher.BaseActivity;

/**
 * 清理缓存
 */
public class ClearCecheActivity extends BaseActivity implements View.OnClickListener{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {
		
	}

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		v.getId();
	}
}
