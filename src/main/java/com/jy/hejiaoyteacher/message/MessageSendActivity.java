/*
 * Sends one fixed message request to a server as soon as the activity is created, and reports the
 * result through toasts. onCreate checks storage and builds the loading dialog. messageSend then
 * fills a MessageSendRo, turns it into a request string with Md5Util and hands it to
 * NetrequestServer along with this activity. The reply arrives in update, which sorts it into one
 * of several outcomes and posts a matching what code to mHandler. The handler shows the toast and
 * dismisses the dialog, and retMsg carries the server's ret_msg text from update to the handler.
 */
package com.jy.hejiaoyteacher.message;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.ro.MessageSendRo;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;

import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

public class MessageSendActivity extends BaseActivity implements
		View.OnClickListener, Observer {

	private NetLoadingDialog mDailog;
	private String retMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// If external storage is not mounted, the activity finishes before any request is built or
		// sent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			initVar();
			initView();
			bindView();
			messageSend();
		} else {
			Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			this.finish();
		}
	}

	public void onClick(View v) {
	}

	private void initVar() {
		mDailog = new NetLoadingDialog(this);
	}

	private void initView() {
	}

	private void bindView() {
	}

	public void messageSend() {
		try {
			// With no network only a toast is shown, so no reply reaches update and the result
			// codes are never posted.
			if (NetworkHelper.isNetworkAvailable(this)) {
				// 设置请求数据
				MessageSendRo messageSendRo = new MessageSendRo();
				setMessageSendDate(messageSendRo);
				String requestAddClassGroupMsg = Md5Util
						.organizeMessageSendMsg(messageSendRo);
				// This activity is passed along as the Observer, so the reply comes back through
				// update.
				new NetrequestServer()
						.requestServer(
								"http://dinterface.example/interface3.0/message",
								requestAddClassGroupMsg, this);
			} else {
				Toast.makeText(this,
						this.getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every field is fixed, and the receiver value packs two ids separated by "|".
	 */
	public void setMessageSendDate(MessageSendRo messageSendRo) {
		messageSendRo.setContent("测试");
		messageSendRo.setIp("127.0.0.1");
		messageSendRo.setReceiver("10826937|10826938");
		messageSendRo.setSender(8408);
		messageSendRo.setSender_type("teacher");
		messageSendRo.setType("school");
	}

	/**
	 * Each outcome sends a what value to mHandler, and each value maps to one toast; a reply that
	 * cannot be read is reported as a server error. Replies for any other address are ignored.
	 */
	public void update(Observable observable, Object data) {
		ServerResponseContent er = (ServerResponseContent) data;
		try {
			// 收到服务器的响应后执行相应的操作
			// 1、获取请求的地址，区分获取是哪个接口的数据
			if (er.getAction().equals(
					"http://dinterface.example/interface3.0/message")) {
				// 2、判读数据来源是否成功
				if (er.getStatusCode() == 200) {
					// 3、获取请求回来的数据
					String responses = er.getResponseText();

					// 4、对数据进行判空处理
					if (responses != null && !"".equals(responses)) {
						// 5、将responses装换成json ，然后对数据解析
						JSONObject jsonObject = JSONObject
								.fromObject(responses);
						// 6、验证返回的状态码是否正确，
						String ret_code = jsonObject.getString("ret_code");
						// A "0000" ret_code is treated as success without checking the signature.
						if ("0000".equals(ret_code)) {
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler
									.obtainMessage(626026);
							mHandler.sendMessage(msg);
						} else {
							// For any other ret_code, the signature is recomputed from the reply
							// with Md5Util.getSign and compared with the returned signature field.
							// A mismatch reports a signature error, and a match shows the server's
							// own ret_msg.
							String newSecret = Md5Util.getSign(jsonObject);
							// 7、对数据进行签名验证，验证数据的正确性
							String responseSecret = jsonObject
									.getString("signature");
							if (!newSecret.equals(responseSecret)) {
								Message msg = mHandler
										.obtainMessage(626002);
								mHandler.sendMessage(msg);
							} else {
								retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler
										.obtainMessage(626008);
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
			// Parse failures, such as a reply that is not JSON or lacks ret_code, end in the same
			// code as a non-200 status.
			mHandler.sendMessage(mHandler.obtainMessage(626001));
		}
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * activity, so the toast and dialog calls run there even when update is called from another
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 3001 and 3002 create the dialog lazily, while the result codes below rely on
			// initVar having already set mDailog.
			case 3001:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(MessageSendActivity.this);
				}
				mDailog.loading();
				break;
			case 3002:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(MessageSendActivity.this);
				}
				mDailog.dismissDialog();
				break;
			case 626026:
				Toast.makeText(MessageSendActivity.this, "发送成功",
						Toast.LENGTH_SHORT).show();
				mDailog.dismissDialog();
				break;
			case 626008:
				// retMsg is written in update before this code is posted, so it holds the reply's
				// ret_msg.
				Toast.makeText(MessageSendActivity.this, retMsg,
						Toast.LENGTH_SHORT).show();
				mDailog.dismissDialog();
				break;
			case 626001:
				Toast.makeText(MessageSendActivity.this, "请求服务器异常",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case 626002:
				Toast.makeText(MessageSendActivity.this, "签名数据异常",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case 626003:
				Toast.makeText(MessageSendActivity.this, "响应数据不能为空",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			default:
				break;
			}
		}
	};
}
