/*
 * Shows a class's attendance for the current day and lets the teacher push an attendance notice.
 * The logged-in teacher's students are split into an absent grid and a full-attendance grid.
 * Records come from an HTTP post whose reply arrives through update(), or from a local database
 * cache when offline; either way a handler message on the UI thread marks each student's reason
 * flag and initVar() rebuilds the two grids. Tapping a student opens AbsenteeismReasonActivity;
 * when an edit comes back, the student id is queued in studentCodes, attendance is reloaded, and a
 * pending-push flag makes back navigation ask whether to send the notice first.
 * requestPushMessage() sends the queued ids, and its reply also comes through update().
 */
package com.jy.hejiaoyteacher.index.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.AttRecordAdtpter;
import com.jy.hejiaoyteacher.common.pojo.AbsenteeismStuInfo;
import com.jy.hejiaoyteacher.common.pojo.AbsenteesimInfo;
import com.jy.hejiaoyteacher.common.pojo.AttenceAllInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.RequsetAbsenteeism;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 考勤记录
 */
public class AttRecordActivity extends BaseActivity implements View.OnClickListener, Observer {

	/**
	 * Message codes handled by mHandler. HANDLE_REQUEST_DIMESS_DIALOG has no case there, so it
	 * only dismisses the loading dialog and ends a running pull-to-refresh, which every message
	 * does.
	 */
	public static final int HANDLE_REQUEST_DIMESS_DIALOG = 29;
	public static final int HANDLE_REQUEST_NO = 18;
	public static final int HANDLE_REQUEST_OK = 19;
	public static final int HANDLE_REQUEST_PUSH_MESSAGE_FAIL = 21;
	public static final int HANDLE_REQUEST_PUSH_MESSAGE_SUCCESS = 20;
	public static final String TAG = AttRecordActivity.class.getSimpleName()
			.toString();

	private ImageView back;
	private TextView date;
	private TextView isAttenceNum;
	private MyGridView mAbsenteeismGridVeiw;
	private MyGridView mPerfectGridView;
	private LoginResponseInfo loginResponseInfo;
	/**
	 * Students of the logged-in class, taken from the login info; the handler writes each
	 * student's reason flag into these objects.
	 */
	private List<StudentInfo> mStu_Info_list;
	private String stu_id;
	private int mSickNum = 0;
	private int mcaluaNum = 0;
	/**
	 * Comma-terminated ids of students edited since the last push, e.g. "s1,s2,";
	 * requestPushMessage() empties it.
	 */
	private String studentCodes = "";
	/**
	 * Backing lists for the two grids. initVar() clears and refills them in place, so the adapters
	 * and GridViewLister instances holding these references keep seeing the current content.
	 */
	private List<StudentInfo> mAbsenteeismList = new ArrayList<StudentInfo>();
	private List<StudentInfo> mPerfectList = new ArrayList<StudentInfo>();
	private TextView finishTv, unFinishTv;
	private TextView  mPerfectTv, mAbsenteeismTv;
	/**
	 * Copy of the IS_ATTENCE extra. requestPushMessage() adds student_ids only when it is "0", "1"
	 * or "2", and sets it to "2" afterwards.
	 */
	private String attenFlag = "";
	private TextView mPushMessage;
	private RequsetAbsenteeism requsetAbsenteeism;
	private int resultCode = 0;
	private PtrClassicFrameLayout pullToRefreshGridView;
	//用于判断是否从日历界面过来的
	private Boolean isIntentOfCalendar;
	
	/**
	 * Opens AbsenteeismReasonActivity for the tapped student with request code 0xca, which
	 * onActivityResult() handles. Position indexes the list given to the constructor, so that list
	 * must be the one the grid's adapter shows.
	 */
	public class GridViewLister implements AdapterView.OnItemClickListener{
		private List<StudentInfo> list;
		
		public GridViewLister(List<StudentInfo> list){
			this.list = list;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(AttRecordActivity.this,
					AbsenteeismReasonActivity.class);
			intent.putExtra("STUDENT_INFO", list.get(position)
					.getStudent_id());
			intent.putExtra("STUDENT_FACE", list.get(position)
					.getFace());
			intent.putExtra("PARENT_NUM", list.get(position)
					.getMobile());
			intent.putExtra("STUDENT_NAME", list.get(position)
					.getUname());
			startActivityForResult(intent, 0xca);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_att_record);
		initView();
		// Without a logged-in session that has response info, the screen closes and opens the
		// login screen instead.
		if (LoginState.isLogin()&&LoginState.getsLoginResponseInfo()!=null) {
			loginResponseInfo = new LoginResponseInfo();
			loginResponseInfo = LoginState.getsLoginResponseInfo();
			mStu_Info_list = new ArrayList<StudentInfo>();
			mStu_Info_list = loginResponseInfo.getStudents();
			attenFlag = getIntent().getStringExtra("IS_ATTENCE");
			isIntentOfCalendar=getIntent().getBooleanExtra(Calendar1Activity.class.getSimpleName().toString(), false);
			date.setText(loginResponseInfo.getCurrent_day());
			// "1" loads records from the server or cache. "0" shows full attendance and builds the
			// grids from the reason flags already on the students. Any other value blanks the
			// label and hides the full-attendance header; there the header is hidden after
			// initVar(), so it stays hidden even when that list is not empty.
			if (getIntent().getStringExtra("IS_ATTENCE").equals("1")) {
				requsetAbsenteeism = new RequsetAbsenteeism(loginResponseInfo.getUserid(), loginResponseInfo.getClassid(), "");
				requestAttenceStuInfo(requsetAbsenteeism);
			} else if (getIntent().getStringExtra("IS_ATTENCE").equals("0")) {
				isAttenceNum.setText("，全勤");
				initVar();
			} else {
				isAttenceNum.setText("");
				initVar();
				mPerfectTv.setVisibility(View.GONE);

			}

			back.setOnClickListener(this);
			mPushMessage.setOnClickListener(this);
		} else {
			finish();
			Intent loginIntent= new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	/**
	 * Runs on the UI thread and applies results posted by update() and requestAttenceStuInfo().
	 * Every message first dismisses the loading dialog and finally ends a running pull-to-refresh.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDailog != null) {
				mDailog.dismissDialog();
			}
			switch (msg.what) {
			// Sent by update() for a non-200 status or a response it does not recognise.
			case 12:
				Toast.makeText(AttRecordActivity.this, (getResources().getString(R.string.net_error)), Toast.LENGTH_LONG).show();
				break;
			case HANDLE_REQUEST_NO:
				Toast.makeText(AttRecordActivity.this, "操作失败", Toast.LENGTH_LONG).show();
				break;
			// Sent when parsing the attendance reply throws: every student is marked "3", so
			// initVar() puts them all in the full-attendance grid.
			case 23:
				for (int i = 0; i < mStu_Info_list.size(); i++) {
					mStu_Info_list.get(i).setAbsenteeismReason("3");
				}
				loginResponseInfo.setAttence_state("0");
				isAttenceNum.setText(", 全勤");
				initVar();
				break;
			// Recounts from zero so that repeated reloads don't accumulate.
			case HANDLE_REQUEST_OK:
				mSickNum = 0;
				mcaluaNum = 0;
				for (int i = 0; i < mStu_Info_list.size(); i++) {
					stu_id = ((StudentInfo) mStu_Info_list.get(i))
							.getStudent_id();

					// For each student the records are scanned in order. The first record with the
					// student's id and a type of "1", "2" or "0" sets the reason and stops the
					// scan; each other record sets "3" on the way. Example: for student s1,
					// records [(s9,"1"), (s1,"2")] set "3" at the first, then "2" at the second,
					// counting one under 事假. A student with no record, or only records of other
					// types, ends as "3".
					for (int j = 0; j < absenteeismStuInfosList.size(); j++) {
						if (stu_id.equals(((AbsenteeismStuInfo) absenteeismStuInfosList
								.get(j)).getStudent_id())
								&& "1".equals(((AbsenteeismStuInfo) absenteeismStuInfosList
										.get(j)).getType())) {

							((StudentInfo) mStu_Info_list.get(i))
									.setAbsenteeismReason("1");
							mSickNum++;
							break;

						} else if (stu_id
								.equals(((AbsenteeismStuInfo) absenteeismStuInfosList
										.get(j)).getStudent_id())
								&& "2".equals(((AbsenteeismStuInfo) absenteeismStuInfosList
										.get(j)).getType())) {

							((StudentInfo) mStu_Info_list.get(i))
									.setAbsenteeismReason("2");
							mcaluaNum++;
							break;

						} else if (stu_id
								.equals(((AbsenteeismStuInfo) absenteeismStuInfosList
										.get(j)).getStudent_id())
								&& "0".equals(((AbsenteeismStuInfo) absenteeismStuInfosList
										.get(j)).getType())) {
							((StudentInfo) mStu_Info_list.get(i))
									.setAbsenteeismReason("3");
							break;
						} else {
							((StudentInfo) mStu_Info_list.get(i))
									.setAbsenteeismReason("3");
						}
					}
				}
				loginResponseInfo.setAttence_state("1");
				// Builds the label from the two counts, leaving out a zero count only when the
				// other is non-zero. The final branch (both zero) is replaced just below by the
				// full-attendance text.
				if (mSickNum != 0 && mcaluaNum != 0) {
					isAttenceNum.setText(",病假(" + mSickNum
							+ "), 事假(" + mcaluaNum + ")");
				} else if (mSickNum != 0 && mcaluaNum == 0) {
					isAttenceNum.setText(",病假(" + mSickNum
							+ ")");
				} else if (mSickNum == 0 && mcaluaNum != 0) {
					isAttenceNum.setText(", 事假(" + mcaluaNum + ")");
				} else {
					isAttenceNum.setText(",病假(" + mSickNum
							+ "), 事假(" + mcaluaNum + ")");
				}

				// No sick or personal leave at all means the day counts as full attendance, e.g.
				// when every matching record has type "0".
				if ((mSickNum + mcaluaNum) == 0) {
					loginResponseInfo.setAttence_state("0");
					isAttenceNum.setText(", 全勤");
				}

				initVar();

				break;

			// Clearing the flag lets back navigation leave without asking again.
			case HANDLE_REQUEST_PUSH_MESSAGE_SUCCESS:
				isAttsenteeismPush = false;
				Toast.makeText(AttRecordActivity.this, "推送发送成功",
						Toast.LENGTH_LONG).show();
				break;
			case HANDLE_REQUEST_PUSH_MESSAGE_FAIL:
				Toast.makeText(AttRecordActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			if (pullToRefreshGridView.isRefreshing()){
				pullToRefreshGridView.refreshComplete();
			}
		}

	};

	/**
	 * Rebuilds both grids from the reason flag: "3" goes to the full-attendance list and any other
	 * value to the absent list. It reads students through LoginState, while the handler writes
	 * through mStu_Info_list, which was taken from the same login info. getAbsenteeismReason()
	 * must be non-null for every student here. Each section's header and grid are hidden when its
	 * list is empty; adapters are created on the first call and only notified after that.
	 */
	private void initVar() {

		mAbsenteeismList.clear();
		mPerfectList.clear();

		if(LoginState.getsLoginResponseInfo().getStudents()!= null){
		for (StudentInfo studentInfo : LoginState.getsLoginResponseInfo().getStudents()) {

			if(studentInfo.getAbsenteeismReason().equals("3")){
				mPerfectList.add(studentInfo);
			}else{
				mAbsenteeismList.add(studentInfo);
			}
		}

		if(mAbsenteeismList.size() ==0){
			mAbsenteeismTv.setVisibility(View.GONE);
			mAbsenteeismGridVeiw.setVisibility(View.GONE);
		}else{
			mAbsenteeismTv.setVisibility(View.VISIBLE);
			mAbsenteeismGridVeiw.setVisibility(View.VISIBLE);
		}
		
		if(mPerfectList.size() ==0){
			mPerfectTv.setVisibility(View.GONE);
			mPerfectGridView.setVisibility(View.GONE);
		}else{
			mPerfectTv.setVisibility(View.VISIBLE);
			mPerfectGridView.setVisibility(View.VISIBLE);
		}
		
		if(mAbsenteeismAdtpter == null){
			mAbsenteeismAdtpter = new AttRecordAdtpter(AttRecordActivity.this, mAbsenteeismList,false,false);

			mAbsenteeismGridVeiw.setAdapter(mAbsenteeismAdtpter);
		}else{
			mAbsenteeismAdtpter.notifyDataSetChanged();
		}

		if(mPerfectAdtpter == null){
			mPerfectAdtpter = new AttRecordAdtpter(AttRecordActivity.this, mPerfectList,false,false);
			mPerfectGridView.setAdapter(mPerfectAdtpter);
		}else{
			mPerfectAdtpter.notifyDataSetChanged();
		}
		}
	}

	private AttRecordAdtpter mAbsenteeismAdtpter;
	private AttRecordAdtpter mAttRecordAdtpter;
	private AttRecordAdtpter mPerfectAdtpter;

	private void initView() {
		date = (TextView) findViewById(R.id.date);
		back = (ImageView) findViewById(R.id.att_record_back);
		isAttenceNum = (TextView) findViewById(R.id.isattence);
		mPushMessage = (TextView) findViewById(R.id.Tv_push_message);
		mAbsenteeismGridVeiw = (MyGridView) findViewById(R.id.unFinish);
		mPerfectGridView = (MyGridView) findViewById(R.id.finishGrid);
		mAbsenteeismTv = (TextView) findViewById(R.id.unFinishTv);
		mPerfectTv = (TextView) findViewById(R.id.finishTv);

		// Pulling down re-requests attendance for the user and class. requestAttenceStuInfo() also
		// triggers autoRefresh itself, so the header shows during any load.
		pullToRefreshGridView = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
		pullToRefreshGridView.setLastUpdateTimeRelateObject(this);
		pullToRefreshGridView.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requsetAbsenteeism = new RequsetAbsenteeism(loginResponseInfo.getUserid(), loginResponseInfo.getClassid(), "");
				requestAttenceStuInfo(requsetAbsenteeism);
			}


			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
			}
		});


		// Each grid's listener holds the same list object as its adapter, which is why those lists
		// are never reassigned.
		mAbsenteeismGridVeiw.setOnItemClickListener(new GridViewLister(mAbsenteeismList));
		mPerfectGridView.setOnItemClickListener(new GridViewLister(mPerfectList));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.att_record_back:
			// With an unsent edit, back asks about the push instead of leaving; -1 is the value of
			// Activity.RESULT_OK.
			if (isAttsenteeismPush) {
				setResult(-1);
				pushMessageDialog(true);
			} else {
				// When opened from Calendar1Activity, returns to the existing calendar instance
				// (CLEAR_TOP with SINGLE_TOP) and passes an extra keyed by this class's simple
				// name.
				if (isIntentOfCalendar) {
					Intent intent = new Intent(AttRecordActivity.this, Calendar1Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra(AttRecordActivity.class.getSimpleName().toString(), true);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
				
			}

			break;
		case R.id.Tv_push_message:

			pushMessageDialog(false);
			break;
		default:

			break;
		}
	}

	/**
	 * isBack is true when called from back navigation. "是" sends the notice and stays on the
	 * screen. "否" leaves the screen the way the back button does when isBack is true, and
	 * otherwise only closes the dialog.
	 */
	private void pushMessageDialog(final boolean isBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AttRecordActivity.this);
		builder.setTitle("提示").setMessage("是否发送通知消息").setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				AttenceAllInfo attenceAllInfo = new AttenceAllInfo(
						loginResponseInfo.getUserid(),
						loginResponseInfo.getClassid(),
						loginResponseInfo.getTerm_id());
				requestPushMessage(attenceAllInfo);

			}
		}).setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isBack) {
					
				if (isIntentOfCalendar) {
					Intent intent = new Intent(AttRecordActivity.this, Calendar1Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra(AttRecordActivity.class.getSimpleName().toString(), true);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
					
				} else {
					dialog.dismiss();
				}
				
			}
		});
		builder.create().show();

	}

	/**
	 * Sends the day's attendance notice as a signed request; the reply reaches update() because
	 * this activity is passed as the Observer. Without network only a toast is shown, and the
	 * queued ids are kept.
	 */
	private void requestPushMessage(AttenceAllInfo attenceAllInfo) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			if (mDailog == null) {
				mDailog = new NetLoadingDialog(AttRecordActivity.this);
			}
			mDailog.loading();
			net.sf.json.JSONObject req = Md5Util.organizeHead("class_attence");
			req.put("userid", attenceAllInfo.getUserid());
			req.put("class_id", attenceAllInfo.getClass_id());
			req.put("term_id", attenceAllInfo.getTerm_id());

			// student_ids carries the comma-terminated ids queued since the last push, or "0" when
			// none are queued; after editing s1 and s2 it is "s1,s2,". It is left out only when
			// attenFlag is not "0", "1" or "2", such as when IS_ATTENCE was missing.
			if ("0".equals(attenFlag) || "1".equals(attenFlag)
					|| "2".equals(attenFlag)) {
				if (studentCodes != null && !"".equals(studentCodes)) {

					req.put("student_ids", studentCodes);

				} else {
					req.put("student_ids", "0");
				}
			}
			// The queue is emptied and attenFlag set to "2" before the request is even sent. A
			// later push therefore always includes student_ids and sends "0" unless more edits
			// were made.
			attenFlag = "2";
			studentCodes = "";
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File f = new File("");
				requestServer.requestServer(
						"http://interface.school.example/interface3.0/attence",
						requeMsg, "notice_list", this, f);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(getApplicationContext(), "请检查网络...", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Set when a reason edit returns and cleared only by a successful push; while it is set, both
	 * back paths show the push dialog.
	 */
	private Boolean isAttsenteeismPush = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three result codes are handled the same way: the returned student id is queued for
		// the next push, the pending-push flag is set and attendance is reloaded. Any other result
		// code for 0xca only updates the resultCode field.
		if (requestCode == 0xca) {
			this.resultCode = resultCode;
			requsetAbsenteeism = new RequsetAbsenteeism(loginResponseInfo.getUserid(), loginResponseInfo.getClassid(), "");;
			if (resultCode == 0x85) {

				String student_id = data.getStringExtra("student_id");
				studentCodes += student_id + ",";
				isAttsenteeismPush = true;
				requestAttenceStuInfo(requsetAbsenteeism);

			}
			if (resultCode == 0x71) {

				String student_id = data.getStringExtra("student_id");
				studentCodes += student_id + ",";
				isAttsenteeismPush = true;
				requestAttenceStuInfo(requsetAbsenteeism);

			}
			if (resultCode == 0x8f) {

				String student_id = data.getStringExtra("student_id");
				studentCodes += student_id + ",";
				isAttsenteeismPush = true;
				requestAttenceStuInfo(requsetAbsenteeism);


			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private List<AbsenteeismStuInfo> absenteeismStuInfosList;
	private AbsenteesimInfo absenteesimInfo;
	private NetLoadingDialog mDailog;

	/**
	 * Online, starts the refresh animation 100 ms later and posts the request, whose reply reaches
	 * update() through this Observer. Offline, reads the cached records for the same user and
	 * class and posts HANDLE_REQUEST_OK, or only clears the loading state when nothing is cached.
	 * The object argument is used only online.
	 */
	private void requestAttenceStuInfo(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			pullToRefreshGridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshGridView.autoRefresh();
				}
			},100);
			HttpManager
					.getInstance()
					.post("http://manager.school.example/api/server.php?action=attence:data",
							object, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", 1).show();
			try {
				absenteeismStuInfosList = DBManager
						.getInstance(getApplicationContext())
						.query(AbsenteeismStuInfo.class,
								null,
								"userid=?"
										+ "AND class_id=?  ",
								new String[] {
										LoginState.getsLoginResponseInfo()
												.getUserid(),
										LoginState.getsLoginResponseInfo()
												.getClassid() }, null, null,
								null);
				if (absenteeismStuInfosList.size() > 0) {
					Message msg = mHandler.obtainMessage(
							HANDLE_REQUEST_OK);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(HANDLE_REQUEST_DIMESS_DIALOG);
				}
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent responseContent = null;
		ServerKeyResponseContent serverResponseContent = null;
		if (data instanceof HttpHelper.HttpResponseContent) {
			responseContent = (HttpHelper.HttpResponseContent) data;
		} else {
			serverResponseContent = (ServerKeyResponseContent) data;
		}

		if (responseContent != null
				&& responseContent.getAction().equals(
						"http://manager.school.example/api/server.php?action=attence:data")) {
			if (responseContent.getStatusCode() == 200) {

				try {
					Gson gson = new Gson();
					absenteesimInfo = gson.fromJson(
							responseContent.getResponseText(),
							AbsenteesimInfo.class);
					absenteeismStuInfosList = absenteesimInfo.getList();
					// Result "0" replaces the cached records for this user and class with the
					// fresh list. Each record is stamped with the class and user id so the offline
					// query finds it, and the message is sent only after the cache is written.
					if (absenteesimInfo.getResult().equals("0")) {
						
					Message msg = mHandler.obtainMessage(
							HANDLE_REQUEST_OK, absenteesimInfo);
						
						DBManager
						.getInstance(getApplicationContext())
						.delete(AbsenteeismStuInfo.class.getSimpleName(),
								"userid=?"
										+ "AND class_id=?  ",
								new String[] {
										LoginState
												.getsLoginResponseInfo()
												.getUserid(),
										LoginState
												.getsLoginResponseInfo()
												.getClassid() });
						for (AbsenteeismStuInfo absenteeismStuInfo : absenteesimInfo.getList()) {
							absenteeismStuInfo.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
							absenteeismStuInfo.setUserid(LoginState.getsLoginResponseInfo().getUserid());
							
							DBManager.getInstance(getApplicationContext()).insert(absenteeismStuInfo);
						}
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage(HANDLE_REQUEST_NO);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception while parsing or caching, such as a null result or list, falls
					// back to message 23.
					Message msg = mHandler
							.obtainMessage(23);
					mHandler.sendMessage(msg);
				}

			} else {
				Message msg = mHandler
						.obtainMessage(12);
				mHandler.sendMessage(msg);

			}

		} else if (serverResponseContent != null
				&& serverResponseContent
						.getAction()
						.equals("http://interface.school.example/interface3.0/attence")) {
			if (serverResponseContent.getStatusCode() == 200) {
				if (serverResponseContent.getResponseText() != null) {
					try {
						String response = serverResponseContent
								.getResponseText();
						if (response != null && !"".equals(response)) {
							JSONObject jsonObject = JSONObject
									.fromObject(response);
							String ret_code = jsonObject
									.getString("ret_code");
							String ret_msg = jsonObject
									.getString("ret_msg");
							// Only ret_code "0000" counts as success; otherwise ret_msg is shown
							// as the toast text.
							if ("0000".equals(ret_code)) {

								Message msg = mHandler
										.obtainMessage(
												HANDLE_REQUEST_PUSH_MESSAGE_SUCCESS,
												ret_msg);
								mHandler.sendMessage(msg);

							} else {

								Message msg = mHandler
										.obtainMessage(
												HANDLE_REQUEST_PUSH_MESSAGE_FAIL,
												ret_msg);
								mHandler.sendMessage(msg);
							}
						} else {
							// An empty body has nothing to report, so only the loading state is
							// cleared.
							mHandler.sendEmptyMessage(HANDLE_REQUEST_DIMESS_DIALOG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLE_REQUEST_NO);
					}
				} else {
					Message msg = mHandler
							.obtainMessage(HANDLE_REQUEST_DIMESS_DIALOG);
					mHandler.sendMessage(msg);
				}

			} else {
				Message msg = mHandler
						.obtainMessage(12);
				mHandler.sendMessage(msg);

			}
		} else {
			Message msg = mHandler.obtainMessage(12);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		if (isAttsenteeismPush) {
			setResult(-1);
			pushMessageDialog(true);
		} else {
			finish();
		}
	}

}
