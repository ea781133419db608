/*
 * Lets the user pick students from the logged-in account's list and sends the selection back to
 * the calling activity. onCreate goes on only when external storage is mounted; otherwise it shows
 * a toast and finishes. HouseHolderListAdapter shows mStuList and marks checkStudentList as
 * checked, and it reports selection changes through onItemHouseHolderSelClickEvent. The
 * select-all, invert and finish buttons change or return that selection. The "完成(checked/all)"
 * label is refreshed after each change.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.HouseHolderListAdapter;
import com.jy.hejiaoyteacher.adapter.HouseHolderListAdapter.HouseHolderSelOnItemClickListener;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.net.ServerResponseContent;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ClassAlbumAddAttentionHouseholderActivity extends BaseActivity implements OnClickListener,
		HouseHolderSelOnItemClickListener, Observer {

	private List<StudentInfo> mStuList;

	private ImageButton mBackButton;

	private TextView finish;
	private TextView noAllXz;
	private TextView allXz;

	private MyListView listView;

	private HouseHolderListAdapter adapter;

	/**
	 * Used only while inverting the selection, to map student_id to the students that were not
	 * checked; students with the same id end up as one entry.
	 */
	private Map<String, StudentInfo> reverseStudnetMap = new HashMap<String, StudentInfo>();// 反选

	private List<StudentInfo> checkStudentList = new ArrayList<StudentInfo>();

	/**
	 * Collects the students returned on finish.
	 */
	private List<StudentInfo> studentList = new ArrayList<StudentInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_householder_list);
		String ss = Environment.getExternalStorageState();
		String save = Environment.MEDIA_MOUNTED;
		if (ss.equals(save)) {
			// initVar must run before initView, because the adapter is built from mStuList, and
			// setXzHeadFaceCount needs the views that initView finds.
			initVar();
			initView();
			bindView();
			loadHouseHolder();
		}
		else {
			Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void initVar() {
		mStuList = LoginState.getsLoginResponseInfo().getStudents();
		if (getIntent().getBooleanExtra("PushMessageActivity", false)) {
			@SuppressWarnings("unchecked")
			List<StudentInfo> list_student = (List<StudentInfo>) getIntent().getSerializableExtra("LIST_STUDENT");
		}
	}

	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		finish = (TextView) findViewById(R.id.finish);
		noAllXz = (TextView) findViewById(R.id.no_all_xz);
		allXz = (TextView) findViewById(R.id.all_xz);
		listView = (MyListView) findViewById(R.id.househoder_List);
		if (adapter == null) {
			listView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(this), true, true));
			adapter = new HouseHolderListAdapter(this, ClassAlbumAddAttentionHouseholderActivity.this, mStuList,
					checkStudentList);
			listView.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}

		setXzHeadFaceCount();
	}

	private void bindView() {
		mBackButton.setOnClickListener(this);
		finish.setOnClickListener(this);
		noAllXz.setOnClickListener(this);
		allXz.setOnClickListener(this);
	}

	private void loadHouseHolder() {
	}

	/**
	 * The checked count comes from checkStudentList and the total from mStuList, both 0 when null
	 * or empty; with 30 students and 5 checked the label reads "完成(5/30)".
	 */
	public void setXzHeadFaceCount() {
		int allCount = 0;
		int checkCount = 0;
		if (mStuList != null && mStuList.size() > 0) {
			allCount = mStuList.size();
		}
		if (checkStudentList != null && checkStudentList.size() > 0) {
			checkCount = checkStudentList.size();
		}
		String finishContent = "完成(" + checkCount + "/" + allCount + ")";
		finish.setText(finishContent);
	}

	@Override
	public void update(Observable observable, Object data) {
		ServerResponseContent responseContent = (ServerResponseContent) data;
		try {
			responseContent.getAction().equals("http://server.example/api/server.php?action=activity:list");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:// 返回键
				finish();
				break;
			case R.id.finish:
				// With nothing checked, the result still carries an empty list.
				if (checkStudentList != null && checkStudentList.size() > 0) {
					studentList.addAll(checkStudentList);
				}
				Intent intent = new Intent();
				intent.setClass(ClassAlbumAddAttentionHouseholderActivity.this, ClassAlbumAddActivity.class);
				Bundle bundle = new Bundle();
				// The cast succeeds because studentList is an ArrayList; putting it in the Bundle
				// requires StudentInfo to be Parcelable.
				bundle.putParcelableArrayList("xzStundentList", (ArrayList<? extends Parcelable>) studentList);
				intent.putExtras(bundle);
				// The selection is returned under the result code 626012, not RESULT_OK.
				setResult(626012, intent);
				finish();

				break;
			case R.id.all_xz:
				if (mStuList != null && mStuList.size() > 0) {
					for (int i = 0; i < mStuList.size(); i++) {
						// contains relies on StudentInfo equality to skip students that are
						// already checked, so selecting all twice adds no duplicates.
						if (!checkStudentList.contains(mStuList.get(i))) {
							checkStudentList.add(mStuList.get(i));
						}
					}
				}

				if (adapter == null) {
					listView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(this), true, true));
					adapter = new HouseHolderListAdapter(this, ClassAlbumAddAttentionHouseholderActivity.this, mStuList,
							checkStudentList);
					listView.setAdapter(adapter);
				}
				else {
					adapter.setCheckStuList(checkStudentList);
					adapter.notifyDataSetChanged();
				}
				setXzHeadFaceCount();

				break;
			case R.id.no_all_xz:

				// Inverts the selection: the unchecked students are collected first, the selection
				// is cleared, and then they become the new selection. For example, with A checked
				// out of A, B, C and D, the selection becomes B, C and D, in HashMap iteration
				// order rather than list order.
				reverseStudnetMap.clear();
				if (mStuList != null && mStuList.size() > 0) {
					for (int i = 0; i < mStuList.size(); i++) {
						if (!checkStudentList.contains(mStuList.get(i))) {
							reverseStudnetMap.put(mStuList.get(i).getStudent_id(), mStuList.get(i));
						}
					}
				}
				StudentInfo _model;
				checkStudentList.clear();
				if (reverseStudnetMap != null) {
					for (Iterator<String> iter = reverseStudnetMap.keySet().iterator(); iter.hasNext();) {
						String key = iter.next();
						_model = reverseStudnetMap.get(key);
						checkStudentList.add(_model);
					}
				}
				if (adapter == null) {
					adapter = new HouseHolderListAdapter(this, ClassAlbumAddAttentionHouseholderActivity.this,
							mStuList, checkStudentList);
					listView.setAdapter(adapter);
				}
				else {
					adapter.setCheckStuList(checkStudentList);
					adapter.notifyDataSetChanged();
				}
				setXzHeadFaceCount();
				break;
		}
	}

	@Override
	public void onItemHouseHolderSelClickEvent(List<StudentInfo> checkStuList) {
		// Takes the adapter's list by reference rather than copying it, so later button actions
		// change that same list.
		this.checkStudentList = checkStuList;
		setXzHeadFaceCount();
	}
}
