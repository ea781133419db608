/*
 * Lists the teacher's classes from the "userList" extra, labelling each as grade plus class name
 * and marking the session's current class. Tapping a row passes its entry to changeClass, which
 * swaps in the matching entry of LoginState.getLoginList when there is one, makes it the session's
 * current class and reopens MainActivity with CLEAR_TOP. Rows map to userList by position, so the
 * labels must be built in the same order.
 */
package com.jy.hejiaoyteacher.moreclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.MainActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级切换：lists the teacher's classes (extra "userList"); the one tapped becomes the session's
 * current class and the main screen opens again on it.
 */
public class MoreClassrSelChangeActivity extends BaseActivity {

	private List<LoginResponseInfo> userList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_class_list);
		// Read without a null check; the caller must always supply the list.
		userList = (List<LoginResponseInfo>) getIntent().getSerializableExtra("userList");
		List<String> names = new ArrayList<String>();
		// With no session info, no row is marked current.
		String current = LoginState.getsLoginResponseInfo() == null ? null : LoginState.getsLoginResponseInfo().getClassid();
		for (LoginResponseInfo info : userList) {
			String name = (info.getGrade_name() == null ? "" : info.getGrade_name()) + info.getClassname();
			// Matching is by class id: if the current id is "12", only the entry with id "12" gets
			// the （当前） suffix.
			names.add(info.getClassid().equals(current) ? name + "（当前）" : name);
		}
		ListView listView = (ListView) findViewById(R.id.sel_baby_List);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes userList directly, since names was built in its order.
				changeClass(userList.get(position));
			}
		});
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void changeClass(LoginResponseInfo chosen) {
		// The session's own copy of the class (the extra may be a copy of it).
		for (LoginResponseInfo info : LoginState.getLoginList()) {
			// If no session entry matches, the tapped entry from the extra is used as is; with
			// duplicate ids the last match wins.
			if (info.getClassid().equals(chosen.getClassid())) {
				chosen = info;
			}
		}
		LoginState.setsLoginResponseInfo(chosen);
		Toast.makeText(this, "已切换到" + chosen.getClassname(), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, MainActivity.class);
		// Without SINGLE_TOP, CLEAR_TOP finishes an existing standard MainActivity and everything
		// above it and creates a new one, so it rebuilds on the new class.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
