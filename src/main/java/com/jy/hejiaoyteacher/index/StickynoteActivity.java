/*
 * Lists and adds sticky notes for the logged-in user, stored through DBManager in a
 * "SticknoteInfo" table. onCreate must run initView before getDbData, because initView reads the
 * user id that the query filters on; the adapter is then built over the same list the loader
 * filled. Notes are kept newest first: loading reverses the query order, and addData inserts a
 * row, confirms it by its timestamp, then puts the new note at the front. Single quotes are
 * doubled before saving and turned back to single quotes for display. The edit icon only toggles
 * the visibility of an extra panel.
 */
package com.jy.hejiaoyteacher.index;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.SticknoteAdpter;
import com.jy.hejiaoyteacher.common.pojo.SticknoteInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;

import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 功能简述：便利贴Activity<br/>
 */
public class StickynoteActivity extends BaseActivity implements View.OnClickListener {

	private TextView pushlish;
	private ImageView mBack, mEdit;
	private ListView listView;//便利贴列表显示
	/**
	 * Tracks whether the is_edit panel is currently shown; flipped on each tap of the edit icon.
	 */
	private Boolean isEdit = false;
	private EditText mContent;//添加便利贴内容
	private String time;
	private Date mdate;
	private SimpleDateFormat formatter;
	private String userid;
	private LinearLayout mLayout;//记录是否点击了修改按钮，若是则显示
	private SticknoteAdpter sticknoteAdpter;//适配器
	private DBManager dbManager;//数据库管理
	private List<SticknoteInfo> mSticknoteList;//便利贴集合类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickynote);
		dbManager = DBManager.getInstance(getApplicationContext());
		mSticknoteList = new ArrayList<SticknoteInfo>();
		initView();
		getDbData();//更新界面所有便利贴
		mEdit.setOnClickListener(this);
		pushlish.setOnClickListener(this);
		mBack.setOnClickListener(this);
		sticknoteAdpter = new SticknoteAdpter(this, mSticknoteList);
		listView.setAdapter(sticknoteAdpter);
	}

	/**
	 * 
	 * 功能简述：更新界面所有便利贴内容<br/>
	* void
	 */
	private void getDbData() {

		// Selects only the current user's rows; the user_id comparison inside the loop repeats
		// that same filter.
		Cursor cursor = dbManager.query("SticknoteInfo", null, "user_id=?",
				new String[] { userid }, null, null, null);
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex("user_id")).equals(
					userid)) {

				SticknoteInfo sticknoteInfo = new SticknoteInfo();

				String contentString=cursor.getString(cursor.getColumnIndex("content"));
				// Undoes the quote doubling done in addData, so a stored "it''s" is shown as
				// "it's".
				contentString=contentString.replaceAll("''", "'");
				sticknoteInfo.setContent(contentString);
				
				sticknoteInfo
						.setTime(cursor.getString(cursor.getColumnIndex("time")));
				mSticknoteList.add(sticknoteInfo);
			}
		}
		cursor.close();
		// Reversing puts the last row returned first; when rows come back in insertion order, the
		// newest note ends up at the top.
		Collections.reverse(mSticknoteList);
	}

	/**
	 * 
	 * 功能简述：初始化界面控件<br/>
	* void
	 */
	private void initView() {
		pushlish = (TextView) findViewById(R.id.sticknote_publish);
		mEdit = (ImageView) findViewById(R.id.stick_revise);
		mLayout = (LinearLayout) findViewById(R.id.is_edit);
		mBack = (ImageView) findViewById(R.id.stick_back);
		mContent = (EditText) findViewById(R.id.edit_stickynote);
		userid = LoginState.getsLoginResponseInfo().getUserid();
		// Second-resolution format; the formatted string is shown to the user and also used in
		// addData as the lookup key.
		formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		listView = (ListView) findViewById(R.id.sticky_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stick_back:
			finish();
			break;
		case R.id.stick_revise:
			// 当点击修改按钮后界面显示switch
			if (!isEdit) {
				mLayout.setVisibility(View.VISIBLE);
				isEdit = true;
			} else {
				mLayout.setVisibility(View.GONE);
				isEdit = false;
			}
			break;
		case R.id.sticknote_publish:
			addData();// 添加便利贴内容
			// The input box is cleared after every publish tap, including when the text was
			// rejected as blank.
			mContent.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 功能简述：添加便利贴内容<br/>
	* void
	 */
	private void addData() {
		//单引号转义为两个单引号后再保存
		String conEdit=mContent.getText().toString().replaceAll("'", "''");
		// Text that is empty or made only of spaces is rejected, e.g. "   " becomes "" once spaces
		// are removed; tabs and newlines are not removed, so they pass.
		if (conEdit != null&&!conEdit.replaceAll(" ", "").equals("")) {
			// The timestamp string built here is both displayed and used below to find the
			// inserted row.
			mdate = new Date(System.currentTimeMillis());
			time = formatter.format(mdate);
			SticknoteInfo sticknoteInfo = new SticknoteInfo();
			sticknoteInfo.setContent(conEdit);
			sticknoteInfo.setTime(time);
			sticknoteInfo.setUser_id(userid);
			// Insert failures of these three kinds are only printed; the lookup below then decides
			// which toast appears.
			try {
				dbManager.insert(sticknoteInfo);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			//判断内容是否已经添加进数据库
			Cursor cursor = dbManager.query("SticknoteInfo", null, "time = ?",
					new String[] { sticknoteInfo.getTime() }, null, null, null);
			// saved is true when at least one row has this exact timestamp, regardless of which
			// user or content it belongs to.
			boolean saved = cursor.moveToLast();
			cursor.close();
			if (saved) {
				Toast.makeText(StickynoteActivity.this, "添加成功", 0).show();
				
			} else {
				Toast.makeText(StickynoteActivity.this, "添加失败，请重新添加", 0)
						.show();
			}
			//更新列表集合，注意这儿是倒序反转，最近最新添加的便利贴在最前面
			if (saved) {
				// The in-memory list holds display text, so the doubled quotes are reduced back to
				// single ones before adding.
				sticknoteInfo.setContent(conEdit.replaceAll("''", "'"));
				// Reverse, append, reverse puts the new note at index 0: [B, A] becomes [A, B],
				// then [A, B, C], then [C, B, A].
				Collections.reverse(mSticknoteList);
				mSticknoteList.add(sticknoteInfo);
				Collections.reverse(mSticknoteList);
				sticknoteAdpter.notifyDataSetChanged();
			}
		} else {
			// A duration of 1 is Toast.LENGTH_LONG.
			Toast.makeText(StickynoteActivity.this, "请输入内容", 1).show();
		}
	}

}
