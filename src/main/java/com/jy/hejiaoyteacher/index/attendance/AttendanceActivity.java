/*
 * Shows today's attendance screen for the logged-in teacher's class, lets the teacher mark the
 * whole class present with one request, or opens the absence record screen. The perfect-attendance
 * click builds a signed JSON body from the shared login state and posts it through HttpManager,
 * with this activity as the Observer. update() reads the reply and hands a single outcome code to
 * mHandler, which closes the loading dialog and then shows a toast or opens AttRecordActivity.
 * Both ways into AttRecordActivity forward the Calendar1Activity boolean extra from the launching
 * intent, defaulting to false.
 */
package com.jy.hejiaoyteacher.index.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.AttenceAllInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

public class AttendanceActivity extends BaseActivity implements
		View.OnClickListener, Observer {
	private ImageView back;
	private ImageView absenteeism;
	private ImageView perfect_att;
	private TextView mLookRecord;
	private TextView totaydate;
	public static final int PERFECT_ATTENDANCE = 120;
	/**
	 * Message codes sent from update() to mHandler; the non-200 case uses the literal 12 instead
	 * of a named constant.
	 */
	public static final int HANDLE_ATT_ALL_REQUEST_OK = 14;
	public static final int HANDLE_ATT_ALL_REQUEST_NO = 15;
	Calendar calendar;
	private LoginResponseInfo loginResponseInfo;
	private NetLoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday_attendance);
		initView();
		loginResponseInfo = new LoginResponseInfo();
		// The fresh instance is replaced by the shared object from LoginState, so the date shown
		// here and the ids sent later come from the current login.
		loginResponseInfo = LoginState.getsLoginResponseInfo();
		totaydate.setText(loginResponseInfo.getCurrent_day());
		back.setOnClickListener(this);
		absenteeism.setOnClickListener(this);
		perfect_att.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void initView() {
		absenteeism = (ImageView) findViewById(R.id.absenteeism);
		back = (ImageView) findViewById(R.id.att_back);
		perfect_att = (ImageView) findViewById(R.id.perfect_attendance);
		totaydate = (TextView) findViewById(R.id.evrryday_att_date);
		calendar = Calendar.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.att_back:
			finish();
			break;
		case R.id.perfect_attendance:
			//完美考勤
			LoginResponseInfo loginResponseInfo = new LoginResponseInfo();
			loginResponseInfo = LoginState.getsLoginResponseInfo();
			AttenceAllInfo attenceAllInfo = new AttenceAllInfo(
					loginResponseInfo.getUserid(),
					loginResponseInfo.getClassid(),
					loginResponseInfo.getTerm_id());
			requestAttPerfect(attenceAllInfo);
			break;
		case R.id.absenteeism:
			// Opens the record screen with IS_ATTENCE "2" and finishes this screen, so Back from
			// the record screen does not return here.
			Intent i = new Intent(this, AttRecordActivity.class);
			i.putExtra("IS_ATTENCE", "2");
			i.putExtra(Calendar1Activity.class
					.getSimpleName().toString(), getIntent().getBooleanExtra(
					Calendar1Activity.class.getSimpleName().toString(), false));
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Without a network only a toast is shown and no dialog is created. Otherwise the dialog opens
	 * and the userid, class_id and term_id are added to the header from organizeHead("all"). The
	 * body is signed by doSign30 and posted, and the reply comes back through update().
	 */
	private void requestAttPerfect(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			mDialog = new NetLoadingDialog(this);
			mDialog.loading();
			JSONObject req = Md5Util.organizeHead("all");
			req.put("userid", loginResponseInfo.getUserid());
			req.put("class_id", loginResponseInfo.getClassid());
			req.put("term_id", loginResponseInfo.getTerm_id());
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				HttpManager.getInstance().newPost("http://api.edu.example/interface3.0/attence", requeMsg, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", 1).show();
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome dismisses the dialog first; mDialog is created in requestAttPerfect,
			// which runs before any reply can arrive.
			mDialog.dismissDialog();
			switch (msg.what) {
			case HANDLE_ATT_ALL_REQUEST_OK:
				Toast.makeText(AttendanceActivity.this, "考勤成功", 1).show();
				Intent intent = new Intent(AttendanceActivity.this,
						AttRecordActivity.class);
				intent.putExtra("IS_ATTENCE", "0");
				intent.putExtra(Calendar1Activity.class
						.getSimpleName().toString(), getIntent().getBooleanExtra(
						Calendar1Activity.class.getSimpleName().toString(), false));
				// Sets the attendance state to "0" on the shared LoginState object itself, so the
				// change is seen wherever that object is read later.
				loginResponseInfo.setAttence_state("0");
				startActivity(intent);
				finish();
				break;
			case HANDLE_ATT_ALL_REQUEST_NO:
				Toast.makeText(AttendanceActivity.this, (String) msg.obj, 1).show();
				break;
			case 12:
				Toast.makeText(AttendanceActivity.this, "网络异常", 1).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void update(Observable arg0, Object arg1) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) arg1;
		// Only replies for the attendance URL are handled; notifications for any other action are
		// ignored.
		if (responseContent.getAction().equals("http://api.edu.example/interface3.0/attence")) {
			if (responseContent.getStatusCode() == 200) {
				try {
					String response = responseContent.getResponseText();
					// An empty or null body is reported to mHandler as message 12.
					if (response == null || "".equals(response)) {
						mHandler.sendMessage(mHandler.obtainMessage(12));

					} else {
						JSONObject jsonObject = JSONObject
								.fromObject(response);
						String ret_code = jsonObject
								.getString("ret_code");
						String ret_msg = jsonObject
								.getString("ret_msg");
						// ret_code "0000" counts as success; any other code, for example "1001",
						// sends ret_msg to the handler, which shows it as a toast.
						if ("0000"
								.equals(ret_code)) {
							// 表示考勤成功！
							Message msg = mHandler
									.obtainMessage(HANDLE_ATT_ALL_REQUEST_OK);
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage(
									HANDLE_ATT_ALL_REQUEST_NO, ret_msg);
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(12));
				}
			} else {
				// Any status other than 200 becomes message 12, the generic network-error toast.
				Message msg = mHandler.obtainMessage(12);
				mHandler.sendMessage(msg);
			}
		}
	}
}
