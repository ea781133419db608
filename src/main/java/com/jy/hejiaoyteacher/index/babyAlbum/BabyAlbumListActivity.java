/*
 * Shows a grid of the class's student albums and refreshes their photo counts on pull. onCreate
 * requires a logged-in session and fills the grid from the login-state students. Tapping a student
 * opens either an upload screen or that student's pictures, depending on the "BABY_ALBUM" extra. A
 * pull or a matching returned result sends a getStudentPhotos request; update, as Observer, takes
 * the reply and copies the counts into the shared login-state students by id. It then signals
 * mHandler, which ends the refresh and redraws the grid.
 */
package com.jy.hejiaoyteacher.index.babyAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.BabyAlbumListAdapter;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.RetDataResponse;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.jy.hejiaoyteacher.student.StudentAllPicActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

import org.apache.http.HttpStatus;

public class BabyAlbumListActivity extends BaseActivity implements Observer {
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	private GridView m_gd_baby;
	private LoginResponseInfo loginResponseInfo;
	@ViewInject(R.id.gd_baby)
	private PullToRefreshGridView pullToRefreshGridView;
	/**
	 * Holds "BABY_ALBUM" when the screen was opened to pick an album for upload; any other value,
	 * including null, makes taps open the picture view.
	 */
	private String isPush;
	private String isSelectAlbumOfPush;
	private String hidden_flag;

	private BabyAlbumListAdapter babyAlbumListAdapter;

	/**
	 * Message code for a reply whose counts were merged; every other outcome uses 111111.
	 */
	private static final int RET_SUCCESS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_album_list);
		ViewUtils.inject(this);
		isPush = getIntent().getStringExtra("BABY_ALBUM");
		hidden_flag = getIntent().getStringExtra("hidden_flag");
		// The pull-to-refresh wrapper is the injected view; its inner GridView gets the adapter
		// and the item clicks.
		m_gd_baby = this.pullToRefreshGridView.getRefreshableView();
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			loginResponseInfo = LoginState.getsLoginResponseInfo();
			// The adapter and the click handler use the same login-state student list, so a grid
			// position indexes straight into it.
			babyAlbumListAdapter = new BabyAlbumListAdapter(this, LoginState
					.getsLoginResponseInfo().getStudents());
			m_gd_baby.setAdapter(babyAlbumListAdapter);
			m_gd_baby.setOnItemClickListener(new StudentListOnItemClickListener());
			pullToRefreshGridView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

						@Override
						public void onRefresh() {
							requestStudentInfo();
						}
					});
		} else {
			// Without a session this screen closes and the login screen opens instead.
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
		}

	}

	@OnClick(R.id.back_bt)
	public void onBack(View v) {
		finish();
	}

	public class StudentListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {

			// Upload mode passes the student's album id and name; request code 1 is matched in
			// onActivityResult.
			if (null != isPush && isPush.equals("BABY_ALBUM")) {
				Intent intent = new Intent(BabyAlbumListActivity.this,
						ClassAlbumAddActivity.class);
				intent.putExtra("hidden_flag", hidden_flag);
				intent.putExtra(
						"albumId",
						LoginState.getsLoginResponseInfo().getStudents()
								.get(position).getAlbum_id());
				intent.putExtra(
						"albumName",
						LoginState.getsLoginResponseInfo().getStudents()
								.get(position).getUname());
				intent.putExtra("Upload_ClassActivity", true);
				BabyAlbumListActivity.this.startActivityForResult(intent, 1);

			} else {
				Intent intent = new Intent(BabyAlbumListActivity.this,
						StudentAllPicActivity.class);
				// Uses the loginResponseInfo captured in onCreate, the same object the other
				// branch reads from LoginState.
				intent.putExtra("intent_data_student_id", loginResponseInfo
						.getStudents().get(position).getStudent_id());
				intent.putExtra("hidden_flag", hidden_flag);
				intent.putExtra("intent_data_pictures", loginResponseInfo
						.getStudents().get(position).getAlbum_id());
				intent.putExtra("albumName", loginResponseInfo.getStudents()
						.get(position).getUname());
				intent.putExtra("babyAlbumOfWhere", BabyAlbumListActivity.class
						.getSimpleName().toString());
				BabyAlbumListActivity.this.startActivityForResult(intent, 62);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 with RESULT_OK closes this list as well; code 62 with result 626062 from the
		// picture screen reloads the counts; anything else falls through to super only.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else if (62 == requestCode && 626062 == resultCode) {
			// 重新请求相册数量
			requestStudentInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~请求相册数量
	private void requestStudentInfo() {
		// With no network the spinner is stopped here and a message shown, because no reply will
		// reach update.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			JSONObject req = Md5Util
					.organizeHead("getStudentPhotos");
			// The head from organizeHead plus class_id is passed through doSign30 and sent as a
			// string, with this activity passed along to the request.
			req.put("class_id", loginResponseInfo.getClassid());
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File file = new File("");
				requestServer.requestServer(
						"http://api.school.example/interface3.0/photo", requeMsg,
						"notice_list", this, file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			pullToRefreshGridView.onRefreshComplete();
			PreferencesHelper.showAppMsg(1, "请检查网络", 1, this, Gravity.CENTER);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		ServerKeyResponseContent responseContent = (ServerKeyResponseContent) data;
		// Replies for any other action are ignored, so only the photo request drives this screen.
		if (responseContent.getAction().equals(
				"http://api.school.example/interface3.0/photo")) {
			int statusCode = responseContent.getStatusCode();
			String responsesString;
			try {
				if (statusCode == HttpStatus.SC_OK) {
					// The body arrives URL-encoded and is decoded as UTF-8 before JSON parsing.
					responsesString = URLDecoder.decode(
							responseContent.getResponseText(), "UTF-8");
					// For an empty body or a status other than 200, message 111111 is sent, so the
					// refresh spinner stops.
					if (responsesString != null && !responsesString.equals("")) {
						String ret_code = JSONObject
								.fromObject(responsesString).getString(
										"ret_code");
						Message msg = null;
						// Only ret_code "0000" counts as success; any other code sends 111111.
						if ("0000".equals(ret_code)) {
							Gson gson = new Gson();
							RetDataResponse retDataResponse;
							retDataResponse = gson.fromJson(responsesString,
									RetDataResponse.class);
							// Each returned entry overwrites the template and photo counts of the
							// student with the same id; students missing from the reply keep their
							// old counts, and entries with no matching student are dropped. Since
							// these are the login-state objects, other screens see the new counts
							// too.
							for (int i = 0; i < retDataResponse.getRet_data()
									.size(); i++) {
								String i_studentId = retDataResponse
										.getRet_data().get(i).getStudent_id();
								for (int j = 0; j < LoginState
										.getsLoginResponseInfo().getStudents()
										.size(); j++) {
									String j_studentId = LoginState
											.getsLoginResponseInfo()
											.getStudents().get(j)
											.getStudent_id();
									if (i_studentId.equals(j_studentId)) {
										LoginState.getsLoginResponseInfo()
												.getStudents()
												.get(j)
												.setTemplist_nums(
														retDataResponse
																.getRet_data()
																.get(i)
																.getTemplist_nums());
										LoginState.getsLoginResponseInfo()
												.getStudents()
												.get(j)
												.setPhotos_num(
														retDataResponse
																.getRet_data()
																.get(i)
																.getPhotos_num());
										break;
									}
								}
							}

							msg = mHandler.obtainMessage(RET_SUCCESS);
						} else {
							msg = mHandler.obtainMessage(111111);
						}

						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(111111);
					}
				} else {
					mHandler.sendEmptyMessage(111111);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created as a field on the main thread during construction, so handleMessage runs there and
	 * may touch views wherever update is called from.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message ends the pull-to-refresh first, so failures still stop the spinner.
			pullToRefreshGridView.onRefreshComplete();
			switch (msg.what) {
			case RET_SUCCESS:
				// The adapter is null only if onCreate took the logged-out path; otherwise the
				// existing adapter redraws from the updated student objects.
				if (babyAlbumListAdapter == null) {
					babyAlbumListAdapter = new BabyAlbumListAdapter(
							BabyAlbumListActivity.this,
							LoginState.getsLoginResponseInfo().getStudents());
					m_gd_baby.setAdapter(babyAlbumListAdapter);
				} else
					babyAlbumListAdapter.notifyDataSetChanged();
				break;

			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
}
