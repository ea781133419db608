/*
 * Lets a teacher write a message and send it to chosen students. Recipients start as every student
 * of the login; a picker activity started for result with request 1 returns a new selection under
 * result code 626012, and the size of that selection decides whether the all-students button or
 * the grid of chosen students is shown. Sending checks that there is content and at least one
 * recipient, fills a MessageSendRo with the content, the device's IPv4 address and a "|"-joined
 * list of student ids, and posts the string built from it through NetrequestServer with this
 * activity as the Observer. update() reads the JSON reply and posts codes to mHandler, which shows
 * toasts, stops the progress bar and, on success, finishes with result 10000.
 */
package com.jy.hejiaoyteacher.index.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.MessageStuListAdpter;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddAttentionHouseholderActivity;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.ro.MessageSendRo;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.InLineGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.ProgressDialogUtil;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

import org.apache.http.conn.util.InetAddressUtils;

public class PushMessageActivity extends BaseActivity implements View.OnClickListener,Observer{
	private ImageView back;
	private LinearLayout mMainLayout; //基本布局
	private LinearLayout mLayout;
	private LinearLayout mEditLayout;
	private EditText mContent; //发送内容
	private EditText mTitle;   //发送标题
	private EditText mhead;
	private EditText mWho; //联系人
	private InLineGridView mSelectTitle; //选定标题
	private InLineGridView mSelectorGridView; //选择器
	/**
	 * Current recipients: read when sending, shown in the grid and handed to the picker, and
	 * replaced as a whole when the picker returns.
	 */
	private List<StudentInfo> getStuList; //添加到Grid里面的学生
	private NetLoadingDialog netLoadingDialog; //对话框
	private List<String> titleList;   //标题列表
	private MessageStuListAdpter messageStuListAdpter; //学生列表
	private View view;
	private String sendObj = ""; //发送对象
	private Button mAllStuButton; //全部学生
	private TextView sendMessTextView; // 发送按钮
	private Boolean isUp = false;
	private ImageView messageListBg;
	public final static int HANDLE_PUSH_REQUEST_OK = 20;
	public final static int HANDLE_PUSH_REQUEST_NO = 21;
	/**
	 * Filled by update() before it posts 626026 or 626008; the handler shows it for 626008.
	 */
	private String retMsg = "";
	
	/**
	 * Codes 626002, 626003, 626008 and 626001 sent by update() show an error message; the
	 * progress bar stop (11) is handled separately.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_PUSH_REQUEST_OK:
				//成功的返回结果
				String errorString = (String) msg.obj;
				Toast.makeText(PushMessageActivity.this, errorString, Toast.LENGTH_LONG).show();
				break;
			case HANDLE_PUSH_REQUEST_NO:
				//请求失败
				String errorString2 = (String) msg.obj;
				Toast.makeText(PushMessageActivity.this, errorString2, Toast.LENGTH_LONG).show();
				break;
			case 12: 
				Toast.makeText(PushMessageActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			// update() posts 11 after every reply and from its catch block, so the progress bar is
			// stopped even when parsing fails.
			case 11:
				ProgressDialogUtil.stopProgressBar();
				break;
			// Success stops the progress bar, returns result 10000 with an empty intent to the
			// caller and closes the screen.
			case 626026:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(PushMessageActivity.this,"发送成功", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				setResult(10000, intent);
				finish();
				break;
			case 626008:
				Toast.makeText(PushMessageActivity.this, retMsg, Toast.LENGTH_LONG).show();
				break;
			case 626001:
			case 626002:
			case 626003:
				Toast.makeText(PushMessageActivity.this, "发送失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
			
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message_activity);
		initView();
		initVar();
		bindView();
		back.setOnClickListener(this);
	}

	/*
	 * 初始化界面
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.push_back);
		mContent = (EditText) findViewById(R.id.push_content);
		mSelectorGridView = (InLineGridView) findViewById(R.id.select_stu);
		sendMessTextView = (TextView) findViewById(R.id.push_send);
		mAllStuButton = (Button) findViewById(R.id.all_student_button);
		
	}

	/*
	 * 初始化各种变量
	 */
	private void initVar() {
		// Copying into a new list lets later removals change the selection without touching the
		// login's own student list.
		getStuList = new ArrayList<StudentInfo>();
		titleList = new ArrayList<String>();
		List<StudentInfo> stuList = LoginState.getsLoginResponseInfo().getStudents();
		for (StudentInfo studentInfo : stuList) {
			getStuList.add(studentInfo);
		}
		
	}

	/*
	 * 绑定及设置界面
	 */
	private void bindView() {
		sendMessTextView.setOnClickListener(this);
		mAllStuButton.setOnClickListener(this);
		mSelectorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion,
					long id) {
				// Position 0 opens the picker with the current selection; the other cells are
				// students offset by one, so tapping position 3 removes getStuList index 2.
				if (postion == 0) {
					Intent i = new Intent(PushMessageActivity.this, ClassAlbumAddAttentionHouseholderActivity.class);
					i.putExtra("PushMessageActivity", true);
					i.putExtra("LIST_STUDENT", (Serializable)getStuList);

					startActivityForResult(i, 1);
				} else {
					// While the selection still holds as many students as the login has, a tap
					// switches back to the all-students button instead of removing anyone.
					if (getStuList.size() == LoginState.getsLoginResponseInfo().getStudents().size()) {
						mAllStuButton.setVisibility(View.VISIBLE);
						mSelectorGridView.setVisibility(View.GONE);
					} else {
						getStuList.remove(postion - 1);
						messageStuListAdpter.notifyDataSetChanged();
					}

				}

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.push_back:
			finish();
			break;
		case R.id.all_student_button:
			//跳转到联系人列表
			Intent i = new Intent(PushMessageActivity.this, ClassAlbumAddAttentionHouseholderActivity.class);
			i.putExtra("PushMessageActivity", true);
			i.putExtra("LIST_STUDENT", (Serializable)getStuList);
			startActivityForResult(i, 1);
			break;
		case R.id.push_send:
			// Empty content or an empty recipient list only shows a toast, and no request is sent.
			if (mContent.getText().toString().equals("")) {
				showToast("请输入发送内容");
			} else if (getStuList.size() == 0) {
				showToast("请选择要发送的对象");
			} else {
				messageSend();
			}
			break;
		default:
			break;
		}

	}
	
	//发送信息
	public void messageSend() {
		try {
			if (NetworkHelper.isNetworkAvailable(PushMessageActivity.this)) {
				// The progress bar started here is stopped by the handler on code 11 or 626026.
				ProgressDialogUtil.startProgressBar(this, "发送中...");

				MessageSendRo messageSendRo = new MessageSendRo();
				setMessageSendDate(messageSendRo);
				
				String requestAddClassGroupMsg = Md5Util.organizeMessageSendMsg(messageSendRo);
				new NetrequestServer().requestServer("http://gateway.example/interface3.0/message", requestAddClassGroupMsg, this);
			} else {
				Toast.makeText(PushMessageActivity.this, "发送通知网络异常", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 初始化发送信息数据
	public void setMessageSendDate(MessageSendRo messageSendRo) {
		String content = mContent.getText().toString();
		try {
			// 获取IP地址
			String ip = GetIp();
			messageSendRo.setContent(content);
			messageSendRo.setIp(ip);
			String userids = "";
			if (getStuList != null && getStuList.size() > 0) {
				// Each id is followed by "|" and the last one is trimmed, e.g. ids 5 and 9 give
				// "5|9|" and then "5|9"; with no recipients the receiver stays "".
				for (int i = 0; i < getStuList.size(); i++) {
					userids += getStuList.get(i).getStudent_id()
							+ "|";
				}
				
				int lastPostion = userids.lastIndexOf("|");
				if (lastPostion > 0) {
					userids = userids.substring(0, userids.lastIndexOf("|"));
				}
				
			}
			messageSendRo.setReceiver(userids);
			// A user id that is not a number throws here; the catch below logs it, leaving sender,
			// sender_type and type unset.
			messageSendRo.setSender(Integer.parseInt(LoginState.getsLoginResponseInfo().getUserid()));
			messageSendRo.setSender_type("teacher");
			messageSendRo.setType("school");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	// 获取IP地址
	public String GetIp() {
		// Walks the interfaces in enumeration order and returns the first address that is IPv4 and
		// not loopback; it returns "" when none is found or the lookup throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception se) {
			return "";
		}
		return "";
	}
	
	private void requestPushMessage(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			netLoadingDialog = new NetLoadingDialog(PushMessageActivity.this);
			netLoadingDialog.loading();
			HttpManager.getInstance().post("http://api.example/api/server.php?action=message:send", object, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
		}
	}
	
	/*
	 * 消息返回实体代理 
	 */
	@Override
	public void update(Observable observable, Object data) {
		ServerResponseContent httpResponseContent = (ServerResponseContent)data;
		
		try {
			// Only replies for the message gateway URL are read; other actions fall through
			// straight to the code 11 below.
			if (httpResponseContent.getAction().equals("http://gateway.example/interface3.0/message")) {
				//消息发送
				if (httpResponseContent.getStatusCode() == 200) {  //返回正常
					String responses = httpResponseContent.getResponseText();
					// A null or empty body skips parsing and is reported as 626003.
					boolean flag = (responses!=null && !"".equals(responses));
					if(flag) {
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						// The ret_code "0000" is success: ret_msg is kept and 626026 is posted.
						if("0000".equals(ret_code)) {
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626026);
							mHandler.sendMessage(msg);
						} else {
							// 校验返回签名
							String newSecret = Md5Util.getSign(jsonObject);
							String responseSecret = jsonObject.getString("signature");
							if(!newSecret.equals(responseSecret)) {
								Message msg = mHandler.obtainMessage(626002);
								mHandler.sendMessage(msg);
							} else  {
								retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(626008);
								mHandler.sendMessage(msg);
							}
						}
					} else {
						Message msg = mHandler.obtainMessage(626003);
						mHandler.sendMessage(msg);
					}
					
				} else {
					// An HTTP status other than 200 is reported as 626001.
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);
				}
			}
			mHandler.sendEmptyMessage(11);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(11);
			e.printStackTrace();
		}
		
	}

	/*依附activity返回时动作处理,在此方法中操作
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 626012 from the picker is handled, and requestCode is ignored; the
		// selection is read from the parcelable list "xzStundentList". Choosing every student
		// shows the all-students button, and otherwise the grid is shown, with its adapter created
		// on first use and refreshed after that.
		switch (resultCode) {
		case 626012:
			getStuList = data.getExtras().getParcelableArrayList("xzStundentList");
			System.out.println("");
			if (getStuList.size() == LoginState.getsLoginResponseInfo().getStudents().size()) {
				mAllStuButton.setVisibility(View.VISIBLE);
				mSelectorGridView.setVisibility(View.GONE);
			} else {
				mAllStuButton.setVisibility(View.GONE);
				mSelectorGridView.setVisibility(View.VISIBLE);
				if (messageStuListAdpter == null) {
					messageStuListAdpter = new MessageStuListAdpter(PushMessageActivity.this, getStuList);
					mSelectorGridView.setAdapter(messageStuListAdpter);
				} else {
					messageStuListAdpter.setData(getStuList);
					messageStuListAdpter.notifyDataSetChanged();
				}

			}

			break;
		}

	}

	/**
	 * Puts the tapped entry of titleList into the title field, matched by grid position.
	 */
	public class GridTitleItemOnclickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mTitle.setText(titleList.get(position));
		}

	}
}
