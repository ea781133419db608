/*
 * Marks one student's absence from a screen that shows the student's name and photo taken from
 * intent extras. Each of three buttons builds a request signed by Md5Util with a type code and
 * sends it through NetrequestKeyServer, with this activity as the Observer. update reads ret_code
 * and ret_msg and posts a message to mHandler. mHandler dismisses the loading dialog, shows a
 * toast, and on success finishes, which returns the result code and student_id set before sending.
 * A fifth button calls the parent's number.
 */
package com.jy.hejiaoyteacher.index.attendance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.AbsReasonInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

public class AbsenteeismReasonActivity extends BaseActivity implements View.OnClickListener, Observer {
	/**
	 * 事假
	 */
	public static final int CASUL_LEAVE=113;
	/**
	 * 病假
	 */
	public static final int ATTSICK=133;
	/**
	 * 回清
	 */
	public static final int HUIQING=143;
	
	private ImageView mSick;
	private ImageView mCallPartentNum;
	private ImageView mCasualLeave;
	private RelativeLayout mTopBg;
	/**
	 * A quarter of the screen width, set in initView and used by setImage. For example, 1080 px
	 * gives 270 px buttons and a 216 px photo (270*4/5).
	 */
	int width;
	private LinearLayout back;
	private TextView stuName;
	private RoundImageView stuIcon;
	private AsyncImageDisplayManager manager;
	private WindowManager windowManager;
	private StudentInfo studentInfo;
	private String stu_name;
	private String stu_id;
	private String stu_face;
	/**
	 * Created anew for each request in requestAttenceNotAll. The handler dismisses it, so the
	 * handler only works after a request has been started.
	 */
	private NetLoadingDialog mDailog;
	/**
	 * 成功
	 */
	public static final int HANDLE_REQUEST_OK = 21;
	/**
	 * 失败
	 */
	public static final int HANDLE_REQUEST_NO = 20;
	private ImageView contactStudentParent;
	private String  stu_parent_num;
	private int postion;
	private AbsReasonInfo absReasonInfo=null;
	/**
	 * 接收修改考勤成功服务器 返回得消息体
	 */
	Handler mHandler = new Handler() {

		// Every message first dismisses the loading dialog, then picks the toast and result by
		// message code.
		@Override
		public void handleMessage(Message msg) {
			
			mDailog.dismissDialog();
			switch (msg.what) {
			
			// 12 is sent by update when the HTTP status is not 200 or the response cannot be read.
			case 12:
				// A duration of 1 is Toast.LENGTH_LONG.
				Toast.makeText(AbsenteeismReasonActivity.this, getResources().getString(R.string.net_error), 1).show();
				AbsenteeismReasonActivity.this.setResult(RESULT_CANCELED);
				break;
		
			case HANDLE_REQUEST_NO:
			
				// msg.obj is the server's ret_msg for a non-"0000" code.
				Toast.makeText(AbsenteeismReasonActivity.this, (String)msg.obj, 1).show();
				AbsenteeismReasonActivity.this.setResult(RESULT_CANCELED);
				break;	
				
			case HANDLE_REQUEST_OK://退出
				
				Toast.makeText(AbsenteeismReasonActivity.this, "考勤成功", 1).show();
				// Finishing returns the result code and student_id that onClick set before the
				// request.
				AbsenteeismReasonActivity.this.finish();
				break;
				
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_absenteeism_reason);
		// initView must run first, because setImage needs the views and width, and setDate needs
		// the views and the extras read by getDate.
		initView();
		setImage();
		getDate();
		setDate();
		back.setOnClickListener(this);
		mCasualLeave.setOnClickListener(this);
		mCallPartentNum.setOnClickListener(this);
		mSick.setOnClickListener(this);
		contactStudentParent.setOnClickListener(this);

	}

	/***获取传过来见的学生数据**/
	private void getDate() {
		studentInfo=new StudentInfo();
		Intent intent = getIntent();
		// STUDENT_INFO carries the id sent as student_id. Missing extras leave these fields null.
		stu_name = intent.getStringExtra("STUDENT_NAME");
		stu_id = intent.getStringExtra("STUDENT_INFO");
		stu_face = intent.getStringExtra("STUDENT_FACE");
		stu_parent_num=getIntent().getStringExtra("PARENT_NUM");
	}
	/****设置传过来的学生的信息**/
	private void setDate() {
		manager = new AsyncImageDisplayManager();
		stuName.setText(stu_name);
		manager.displayImage(stuIcon, stu_face, 0,0,null);
		
	}

	private void initView() {
		windowManager = getWindowManager();
		width = windowManager.getDefaultDisplay().getWidth()/4;
		
		mSick = (ImageView) findViewById(R.id.sick);
		mCallPartentNum = (ImageView) findViewById(R.id.call_parent_num);
		mCasualLeave = (ImageView) findViewById(R.id.casual_leave);
		mTopBg = (RelativeLayout) findViewById(R.id.top_bg);
		back = (LinearLayout) findViewById(R.id.reason_back);
		stuName = (TextView) findViewById(R.id.reanson_name);
		stuIcon=(RoundImageView)findViewById(R.id.reanson_stu_icon);
		contactStudentParent=(ImageView)findViewById(R.id.lianxijiazhang);
	}

	/**设置imagview的大小**/
	private void setImage() {
		mSick.getLayoutParams().width=width;
		mSick.getLayoutParams().height=width;
		
		mTopBg.getLayoutParams().height=width;
		mTopBg.getLayoutParams().width=width;
		
		stuIcon.getLayoutParams().width=width*4/5;
		stuIcon.getLayoutParams().height=width*4/5;
		
		mCasualLeave.getLayoutParams().width=width;
		mCasualLeave.getLayoutParams().height=width;
		
		mCallPartentNum.getLayoutParams().width=width;
		mCallPartentNum.getLayoutParams().height=width;
	}
	
	/**
	 * 学生考勤操作
	 * 	
	 */
	private String stuReason(String type) {
		
		// Builds the request from the "notall" head, the logged-in user, class and term, the
		// student, the type code and an empty reason. If doSign30 throws, the method returns null,
		// and null is passed on as the request body.
		JSONObject req=Md5Util.organizeHead("notall");
		req.put("userid", LoginState.getsLoginResponseInfo().getUserid());
		req .put("class_id", LoginState.getsLoginResponseInfo().getClassid());
		req.put("term_id", LoginState.getsLoginResponseInfo().getTerm_id());
		
		req.put("student_id", stu_id);
		req.put("type", type);
		req.put("reason", "");
		//签名  
		String requeMsg=null;
		try {
			requeMsg = Md5Util.doSign30(req).toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return requeMsg;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		
		//病假
		case R.id.sick:
			
			intent.putExtra("student_id", stu_id);
			// The result is set before the request is sent; it is cleared again if the request
			// fails, so the caller only receives it after a successful request.
			this.setResult(ATTSICK, intent);
			
			// Sick leave sends type "1", casual leave "2" and the HUIQING button "0". Each sets
			// its own result code first.
			requestAttenceNotAll(stuReason("1"));
			break;
		//事假
		case R.id.casual_leave:
			Intent intent1=new Intent();
			intent1.putExtra("student_id", stu_id);
			this.setResult(CASUL_LEAVE, intent1);
			
			requestAttenceNotAll(stuReason("2"));
			break;
		//回清
		case R.id.call_parent_num:
			Intent intent2=new Intent();
			intent2.putExtra("student_id", stu_id);
			this.setResult(HUIQING, intent2);
			requestAttenceNotAll(stuReason("0"));
			
			break;
		// 返回
		case R.id.reason_back:
			finish();
			break;
		case R.id.lianxijiazhang:
			// ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
			// permission.
			Intent intent3=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+stu_parent_num));
			startActivity(intent3);
			break;
		
		}
		
		
	}
	private void requestAttenceNotAll(String requeMsg) {
		// When offline, no dialog is created and the result is reset to RESULT_CANCELED, so no
		// request runs.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			mDailog = new NetLoadingDialog(AbsenteeismReasonActivity.this);
			mDailog.loading();

			NetrequestKeyServer requestServer = new NetrequestKeyServer();
			File f=new File("");

			// The action string passed here is the one update compares getAction() against.
			// Responses for other actions are ignored.
			requestServer.requestServer("http://api.example/interface3.0/attence", requeMsg, "requestAttenceNotAll", this,f);
			

		} else {
			Toast.makeText(this.getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
			this.setResult(RESULT_CANCELED);
		}
		
	}

	@Override
	public void update(Observable observable, Object data) {
		ServerKeyResponseContent responseContent = (ServerKeyResponseContent) data;
		if (responseContent.getAction().equals("http://api.example/interface3.0/attence")) {
			// 学生考勤
			if (responseContent.getStatusCode() == 200) {
				String responses;
				try {
					responses = responseContent.getResponseText();
					if (responses != null && !"".equals(responses)) {

						JSONObject jsonObject = JSONObject.fromObject(responses);
						// A missing key makes getString throw, which the catch below turns into
						// message 12.
						String ret_code = jsonObject.getString("ret_code");
						String ret_msg = jsonObject.getString("ret_msg");
						
						//成功
						if(ret_code.equals("0000")){
							Message msg = mHandler.obtainMessage(HANDLE_REQUEST_OK);
							mHandler.sendMessage(msg);
						}else{
							Message msg = mHandler.obtainMessage(HANDLE_REQUEST_NO,ret_msg);
							mHandler.sendMessage(msg);
						}
						
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(12));
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(12));
				}
			} else {
				Message msg = mHandler.obtainMessage(12);
				mHandler.sendMessage(msg);
			}
		}
		
	}
}
