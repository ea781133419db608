/*
 * Shows the attendance settings layout, with a title bar and two lists bound by xUtils annotation
 * injection; its only behaviour is the back button closing the screen.
 */
package com.jy.hejiaoyteacher.index.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AttendanceSetActivity extends BaseActivity {
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;

	@ViewInject(R.id.title)
	private TextView m_title;

	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	
	@ViewInject(R.id.lv_must)
	private MyListView m_lv_must;

	@ViewInject(R.id.lv_other)
	private MyListView m_lv_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_att_set);
		// Must follow setContentView, because the annotated ids are looked up in the layout just
		// set.
		ViewUtils.inject(this);
	}

	@OnClick(R.id.back_bt)
	public void back(View v) {
		finish();
	}

}
