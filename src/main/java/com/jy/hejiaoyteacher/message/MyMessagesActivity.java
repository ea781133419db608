/*
 * Lists the logged-in user's push messages from a local database and lets the user open them,
 * delete one, delete the checked ones or clear them all. SearchMyPushMessage fills dataList once
 * in onCreate, and the adapter is given that same list object. Because of that, every change
 * removes rows from the database and from dataList, then calls notifyDataSetChanged. Tapping an
 * item routes by mdFlag to another screen, and when that screen returns, afterOperateMessage
 * deletes the item remembered in pos. Check state lives in each PushInfo's isCheck flag, which is
 * toggled by the adapter callback and by the check-all and invert buttons.
 */
package com.jy.hejiaoyteacher.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.MyWebViewActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.PushMessageAdapter;
import com.jy.hejiaoyteacher.classdynamic.ClassDynamicDetailActivity;
import com.jy.hejiaoyteacher.classdynamic.NoticeListActivity;
import com.jy.hejiaoyteacher.common.pojo.PushInfo;
import com.jy.hejiaoyteacher.common.ro.PushInfoRo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.view.swipeMenuView.SwipeMenu;
import com.jy.hejiaoyteacher.common.view.swipeMenuView.SwipeMenuCreator;
import com.jy.hejiaoyteacher.common.view.swipeMenuView.SwipeMenuItem;
import com.jy.hejiaoyteacher.common.view.swipeMenuView.SwipeMenuListView;
import com.jy.hejiaoyteacher.index.attendance.AttendanceActivity;
import com.jy.hejiaoyteacher.index.grow.GrowBookStudentListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MyMessagesActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * These request codes let onActivityResult decide whether coming back from a screen deletes
	 * the tapped message.
	 */
	private static final int RESULT_TO_INTENT_CLASSDEAIL = 11;
	private static final int RESULT_TO_INTENT_NOTICE = 12;
	private static final int RESULT_TO_INTENT_GROW = 13;

	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.delete)
	private ImageButton m_delete;
	@ViewInject(R.id.layout_menus)
	private RelativeLayout m_layout_menus;
	@ViewInject(R.id.check_all)
	private TextView m_check_all;
	@ViewInject(R.id.check_fan)
	private TextView m_check_fan;
	@ViewInject(R.id.btn1_delete)
	private TextView m_btn1_delete;
	@ViewInject(R.id.delete_cancal)
	private TextView m_delete_cancal;

	@ViewInject(R.id.listView)
	private SwipeMenuListView swipeMenuListView;

	/**
	 * pos is the index of the item last opened with startActivityForResult and is read back in
	 * afterOperateMessage. It is not set for flag "99", which uses startActivity.
	 */
	private int pos;

	private PushMessageAdapter pushMessageAdapter;

	private List<PushInfo> dataList = new ArrayList<PushInfo>();

	private DBManager dbManager;

	private Boolean isChooseDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		ViewUtils.inject(this);
		dbManager = DBManager.getInstance(this);
		// Rows are loaded before the adapter is built, so the first draw already shows them.
		SearchMyPushMessage();
		pushMessageAdapter = new PushMessageAdapter(MyMessagesActivity.this,
				dataList);

		pushMessageAdapter
				.setCheckClickLinstener(new PushMessageAdapter.onCheckClickLinstener() {

					@Override
					public void onCheckClick(int position, CheckBox checkBox) {
						// The model flag and the CheckBox are flipped together, so the row matches
						// without a full refresh.
						if (dataList.get(position).getIsCheck()) {
							dataList.get(position).setIsCheck(false);
							checkBox.setChecked(false);
						} else {
							dataList.get(position).setIsCheck(true);
							checkBox.setChecked(true);
						}
					}
				});

		swipeMenuListView.setAdapter(pushMessageAdapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color
						.parseColor("#b33038")));
				// set item width
				openItem.setWidth(dp2px(100));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// set a icon
				openItem.setIcon(R.drawable.de);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		swipeMenuListView.setMenuCreator(creator);

		swipeMenuListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {

						// The menu built above holds one item, so index 0 is delete. The table
						// name comes from the PushInfo class's simple name, and the row is matched
						// by its _id.
						switch (index) {
						case 0:
							int id = dataList.get(position).get_id();
							dbManager.delete(
									PushInfo.class.getSimpleName().toString(),
									"_id=?", new String[] { id + "" });
							dataList.remove(position);
							pushMessageAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}

					}
				});

		swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flags 07, 08, 09 and 11 open the class detail only when id > 0. Flags 10 and 06
				// open the notice list, 12 opens attendance, 13 opens the grow book list, and 99
				// opens a web view. Any other flag does nothing.
				String flag = dataList.get(position).getMdFlag();
				if ("07".equals(flag) || "08".equals(flag)
						|| "09".equals(flag) || "11".equals(flag)) {
					if (dataList.get(position).getId() > 0) {
						Intent i = new Intent(MyMessagesActivity.this,
								ClassDynamicDetailActivity.class);
						i.putExtra("tid", dataList.get(position).getId());
						pos = position;
						startActivityForResult(i, RESULT_TO_INTENT_CLASSDEAIL);
					}
				} else if ("10".equals(flag) || "06".equals(flag)) {
					Intent i = new Intent(MyMessagesActivity.this,
							NoticeListActivity.class);
					pos = position;
					startActivityForResult(i, RESULT_TO_INTENT_NOTICE);
				} else if ("12".equals(flag)) {
					Intent i = new Intent(MyMessagesActivity.this,
							AttendanceActivity.class);
					pos = position;
					// This uses the notice request code, so like notices the message is deleted
					// whatever result comes back.
					startActivityForResult(i, RESULT_TO_INTENT_NOTICE);
				} else if ("13".equals(flag)) {
					Intent i = new Intent(MyMessagesActivity.this,
							GrowBookStudentListActivity.class);
					pos = position;
					startActivityForResult(i, RESULT_TO_INTENT_GROW);
				} else if ("99".equals(flag)) {
					// eachData is expected to carry a "url=" parameter, which toUrl cuts out and
					// decodes.
					String uri = dataList.get(position).getEachData();
					uri = toUrl(uri);
					Intent intent = new Intent(MyMessagesActivity.this,MyWebViewActivity.class);
					intent.putExtra("URL", uri);
					startActivity(intent);
				}
			}

		});
		m_delete.setOnClickListener(this);
		m_delete_cancal.setOnClickListener(this);
		m_check_fan.setOnClickListener(this);
		m_check_all.setOnClickListener(this);
		m_btn1_delete.setOnClickListener(this);
		m_back_bt.setOnClickListener(this);
	}

	/**
	 * applyDimension multiplies by screen density and the cast truncates, so 100 dp becomes 200 px
	 * at density 2.0.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public void SearchMyPushMessage() {
		Cursor cursor = null;
		try {
			// The inner join keeps only messages whose sender has a row in pushuserinfo. The user
			// id is bound as a query argument.
			String sql = "SELECT a._id,a.id,b.sender,b.name,b.face,a.eachData,a.date,a.mdFlag from PushInfo a,pushuserinfo b where a.sender=b.sender  and a.userId =?";
			String[] selectionArgs = { LoginState.getsLoginResponseInfo()
					.getUserid() };
			cursor = dbManager.rawQuery(sql, selectionArgs);
			// If a row throws, the exception is logged and the loop stops, so rows already read
			// stay in dataList. The finally block closes the cursor either way.
			while (cursor != null && cursor.moveToNext()) {
				PushInfoRo pushInfoRo = new PushInfoRo();
				pushInfoRo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				pushInfoRo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				pushInfoRo.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				pushInfoRo.setEachData(cursor.getString(cursor
						.getColumnIndex("eachData")));
				pushInfoRo.setFacePath(cursor.getString(cursor
						.getColumnIndex("face")));
				pushInfoRo.setMdFlag(cursor.getString(cursor
						.getColumnIndex("mdFlag")));
				pushInfoRo.setSender(cursor.getString(cursor
						.getColumnIndex("sender")));
				pushInfoRo.setSenderName(cursor.getString(cursor
						.getColumnIndex("name")));
				Log.e("push",
						cursor.getString(cursor.getColumnIndex("date"))
								+ cursor.getString(cursor
										.getColumnIndex("eachData"))
								+ cursor.getString(cursor.getColumnIndex("face"))
								+ cursor.getString(cursor
										.getColumnIndex("mdFlag"))
								+ cursor.getString(cursor.getColumnIndex("sender"))
								+ cursor.getString(cursor.getColumnIndex("name")));
				// A PushInfoRo is added to a List<PushInfo>, so it must be a PushInfo subtype.
				dataList.add(pushInfoRo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			this.finish();
			break;
		case R.id.btn1_delete:
			// Checked items are collected first and removed after the loop, because removing from
			// dataList inside the for-each would throw ConcurrentModificationException.
			List<PushInfo> list = new ArrayList<PushInfo>();
			for (PushInfo pushInfo : dataList) {
				if (pushInfo.getIsCheck()) {
					int id = pushInfo.get_id();
					dbManager
							.delete(PushInfo.class.getSimpleName().toString(),
									"_id=?", new String[] { id + "" });
					list.add(pushInfo);
				}
			}
			dataList.removeAll(list);
			pushMessageAdapter.notifyDataSetChanged();
			break;
		case R.id.delete:
			// The confirm dialog appears only when there is something to clear.
			if (dataList != null && dataList.size() > 0) {
				delteMessage();
			}
			break;
		case R.id.delete_cancal:
			// Cancel leaves edit mode: it hides the select bar, clears isEdit on every item and
			// shows the delete button again.
			isChooseDelete = true;
			m_layout_menus.setVisibility(View.GONE);
			for (PushInfo pushInfo : dataList) {
				pushInfo.setIsEdit(false);
			}
			pushMessageAdapter.notifyDataSetChanged();
			m_delete.setVisibility(View.VISIBLE);
			m_delete_cancal.setVisibility(View.GONE);
			break;
		case R.id.check_all:
			for (PushInfo pushInfo : dataList) {
				pushInfo.setIsCheck(true);
			}
			pushMessageAdapter.notifyDataSetChanged();
			break;
		case R.id.check_fan:
			// Each item's check state is inverted; for example, 2 checked out of 5 becomes 3
			// checked.
			for (PushInfo pushInfo : dataList) {
				if (pushInfo.getIsCheck()) {
					pushInfo.setIsCheck(false);
				} else {
					pushInfo.setIsCheck(true);
				}
			}
			pushMessageAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The class detail deletes the message only on RESULT_OK, while the notice and grow
		// screens delete it on any result, including cancel.
		if (requestCode == RESULT_TO_INTENT_CLASSDEAIL) {
			if (resultCode == Activity.RESULT_OK) {
				afterOperateMessage();
			}
		} else if (requestCode == RESULT_TO_INTENT_NOTICE) {
			afterOperateMessage();
		} else if (requestCode == RESULT_TO_INTENT_GROW) {
			afterOperateMessage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void afterOperateMessage() {
		// The item is removed by pos, the index stored when the screen was opened.
		int id = dataList.get(pos).get_id();
		dbManager.delete(PushInfo.class.getSimpleName().toString(), "_id=?",
				new String[] { id + "" });
		dataList.remove(pos);
		pushMessageAdapter.notifyDataSetChanged();
	}

	private void delteMessage() {
		// Confirming deletes every PushInfo row with this userId, including rows the join did not
		// show, and then empties the list.
		final String userId = LoginState.getsLoginResponseInfo().getUserid();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("是否清空所有消息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dbManager.delete(PushInfo.class.getSimpleName()
								.toString(), "userId=?",
								new String[] { userId });
						dataList.clear();
						pushMessageAdapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
	}

	/**
	 * Everything after the first "url=" is taken and URL-decoded, so "page?url=a%2Fb" gives "a/b"
	 * and "+" becomes a space. If "url=" is missing, indexOf gives -1 and the first three
	 * characters are dropped. If decoding throws UnsupportedEncodingException, the undecoded text
	 * is returned.
	 */
	private String toUrl(String url){
		String s = url.substring(url.indexOf("url=") + "url=".length());
		try {
			s = URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
}
