/*
 * Sends one reply to a class-circle post when the activity opens, and reports the result with
 * toasts. After the storage check, bindView calls replyDynamic, which fills a ClassDynamicInfoRo.
 * Md5Util.organizeReplyClassDynamicMsg builds the body from it, and NetrequestServer posts it with
 * this activity as the Observer. update turns the reply into a message code for mHandler, and the
 * handler shows the toast and dismisses the dialog. retMsg carries the server text between update
 * and the handler.
 */
package com.jy.hejiaoyteacher.classdynamic;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;

import java.net.HttpURLConnection;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 班级回复动态Activity
 */
public class ClassDynamicReplyActivity extends BaseActivity implements
		View.OnClickListener, Observer {
	
	/**
	 * 提示消息
	 */
	private String retMsg="";
	/**
	 * 等待框
	 */
	private NetLoadingDialog mDailog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		// 是否插入SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Skipped when storage is not mounted; the dialog is then never created and the
			// activity finishes.
			initVar();
			initView();
			bindView();
		} else {
			Toast.makeText(ClassDynamicReplyActivity.this, "请插入SD卡！！", Toast.LENGTH_LONG)
					.show();
			this.finish();
		}

	}
	private void initVar() {
		// The result cases in the handler dismiss this dialog without a null check, so it has to
		// exist before a response is handled. Only cases 3001 and 3002 create it when it is
		// missing.
		mDailog = new NetLoadingDialog(ClassDynamicReplyActivity.this);
	}

	private void initView() {

	}

	private void bindView() {
		replyDynamic();
	}
	
	/**
	 * 回复动态的请求
	 */
	public void replyDynamic(){
		try{
			// No network means only the error toast, and no request is made.
			if(NetworkHelper.isNetworkAvailable(ClassDynamicReplyActivity.this)){
				ClassDynamicInfoRo classGroupInfoRo=new ClassDynamicInfoRo();
				setDynamicDate(classGroupInfoRo);
				// The object is filled first and then turned into the request body, together with
				// the extra string argument "0".
				String requestAddClassGroupMsg=Md5Util.organizeReplyClassDynamicMsg(classGroupInfoRo,"0");

				/*发送请求*/
				NetrequestServer mNetrequestServer = new NetrequestServer();
				// Registers this activity as the Observer. update ignores any reply whose action
				// differs from this URL string.
				mNetrequestServer.requestServer("http://api.school.example/interface3.0/dynamic",
						requestAddClassGroupMsg,this);
			}else {
				Toast.makeText(ClassDynamicReplyActivity.this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 配置回复动态需要参数数据
	 * @param classGroupInfoRo
	 */
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo){
		classGroupInfoRo.setTid(4113);
		classGroupInfoRo.setAuthorid(7626);
		classGroupInfoRo.setAuthor("陈小红");
		classGroupInfoRo.setIs_teacher(1);
		classGroupInfoRo.setMessage("这是今天的伙食！");
		classGroupInfoRo.setReply_name("刘小华的爸爸");
		classGroupInfoRo.setIp("127.0.0.1");
	}
	
	@Override
	public void onClick(View arg0) {

	}
	@Override
	public void update(Observable observable, Object data) {
		// The cast is outside the try, so a notification of another type throws here rather than
		// reaching the catch below.
		ServerResponseContent responseContent = (ServerResponseContent) data;
		try {
			if (responseContent.getAction().equals("http://api.school.example/interface3.0/dynamic")) {
				if (responseContent.getStatusCode() == HttpURLConnection.HTTP_OK) {
					String responses = responseContent.getResponseText();
					if (!(responses == null || "".equals(responses))) {
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						
						// Mapping: HTTP 200 with ret_code "0000" gives 626006. Another code with a
						// matching signature gives 626008 and shows ret_msg. A mismatch gives
						// 626002, an empty body gives 626003, and a non-200 status or any
						// exception gives 626001.
						if ("0000".equals(ret_code)) {
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler
									.obtainMessage(626006);
							mHandler.sendMessage(msg);
						} else {
							
							// Only non-success replies are checked. The signature is recomputed
							// with Md5Util.getSign over the parsed object and compared with its
							// "signature" field.
							String newSecret=Md5Util.getSign(jsonObject);
							String responseSecret=jsonObject.getString("signature");
							if(!newSecret.equals(responseSecret)){
								Message msg = mHandler
										.obtainMessage(626002);
								mHandler.sendMessage(msg);
							}else {
								retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(626008);
								mHandler.sendMessage(msg);
							}
						}

					} else {
						Message msg = mHandler
								.obtainMessage(626003);
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = mHandler
							.obtainMessage(626001);
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = mHandler
					.obtainMessage(626001);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The handler is built during construction on the main thread, so handleMessage runs there and
	 * can show toasts and touch the dialog.
	 */
	private Handler mHandler = new Handler() {
		// 初始化ui更新
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3001:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassDynamicReplyActivity.this);
				}
				mDailog.loading();
				break;
			case 3002:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassDynamicReplyActivity.this);
				}
				mDailog.dismissDialog();
				break;
			case 626001: {
				// 请求服务器异常
				Toast.makeText(ClassDynamicReplyActivity.this, "请求服务器异常",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			}
			case 626002: {
				// 签名数据异常
				Toast.makeText(ClassDynamicReplyActivity.this, "签名数据异常",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			}
			case 626003: {
				// 返回数据为空
				Toast.makeText(ClassDynamicReplyActivity.this,
						"响应数据不能为空", Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			}
			case 626006: {
			//回复成功
				Toast.makeText(ClassDynamicReplyActivity.this, "回复评论成功", Toast.LENGTH_SHORT)
						.show();
				mDailog.dismissDialog();
				break;
			}
			// Shows the ret_msg that update stored just before it posted this code.
			case 626008: {
				//服务器返回的提示信息
				Toast.makeText(ClassDynamicReplyActivity.this, retMsg, Toast.LENGTH_SHORT)
						.show();
				mDailog.dismissDialog();
				break;
			}
			}
		}
	};
}
