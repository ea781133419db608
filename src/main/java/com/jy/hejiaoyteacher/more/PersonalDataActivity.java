/*
 * Shows the signed-in teacher's face, name, school and class from LoginState. Without a signed-in
 * session or its info, it finishes and opens LoginActivity instead of showing anything.
 */
package com.jy.hejiaoyteacher.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;

import android.content.Intent;

/**
 * 个人资料：the signed-in teacher's face, name, school and class.
 */
public class PersonalDataActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_info);
		LoginResponseInfo user = LoginState.getsLoginResponseInfo();
		// Either a false flag or null info sends the user to sign in; everything below reads user
		// and would fail on null.
		if (!LoginState.isLogin() || user == null) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		PreferencesHelper.displayImage((ImageView) findViewById(R.id.center_stduent_icon), user.getFace(), this, 3, false);
		((TextView) findViewById(R.id.user_name)).setText(user.getUname());
		((TextView) findViewById(R.id.scholl_name)).setText(user.getSchoolname());
		// A null or empty grade becomes "", so the label is just the class name, e.g. grade "" and
		// class "2班" gives "2班".
		String gradeName = TextUtils.isEmpty(user.getGrade_name()) ? "" : user.getGrade_name();
		((TextView) findViewById(R.id.center_info_class)).setText(gradeName + user.getClassname());
		findViewById(R.id.center_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
