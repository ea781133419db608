/*
 * Android service that, once a login exists, opens a push connection on a background thread and
 * turns each pushed JSON message into a stored record and a status-bar notification. Senders seen
 * in pushes collect in pushUserMap; one background batch at a time, guarded by pushFlag, posts
 * them to the member interface. The HTTP reply arrives through update as an Observer, which stores
 * one PushUserInfo row per sender and signals mHandler. onDestroy and the startup thread share the
 * destroyed flag under the service lock, so a client created after teardown is never stored or
 * connected.
 */
package com.jy.hejiaoyteacher.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.PushInfo;
import com.jy.hejiaoyteacher.common.pojo.PushUserInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;
import com.jy.hejiaoyteacher.push.commen.NettyContant;
import com.jy.hejiaoyteacher.push.nettytest.NettyClient;
import com.jy.hejiaoyteacher.push.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * push服务
 *
 */
@SuppressLint("HandlerLeak")
public class NettyClientService extends Service implements Observer {
	private NettyClient client;
	/**
	 * Sender codes waiting for lookup; key and value are the same string, so repeats collapse.
	 * Concurrent because messageReceived adds while requestUser iterates and removes.
	 */
	private Map<String, String> pushUserMap = new ConcurrentHashMap<String, String>();
	/**
	 * True while one lookup batch is pending; set under the service lock in messageReceived and
	 * cleared in requestUser's finally.
	 */
	private volatile boolean pushFlag = false;
	private boolean destroyed = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Without a login no connection starts. The user code is the login id with "1" appended,
		// e.g. id 42 gives "421".
		if (LoginState.getsLoginResponseInfo() != null) {
			NettyContant.LOGINUSER.setUserCode(LoginState.getsLoginResponseInfo().getUserid()+"1");
			new Thread() {
				public void run() {
					NettyClient newClient = new NettyClient(NettyClientService.this, "push.example", 80);
					// Checking destroyed and storing client under the same lock onDestroy takes
					// means a client created after teardown returns before connecting.
					synchronized (NettyClientService.this) {
						if (destroyed) {
							return;
						}
						client = newClient;
					}
					newClient.conntent();
				}
				
			}.start();
		}
	}
	
	public void messageReceived(JSONObject json) {
		try {
			//本地通道
			
			NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);			
			//标题
			String examMessage = "园所提示";
			//本地图标
			int icon = R.drawable.chart;
			//启动新的intent
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// A null message posts nothing; exceptions anywhere below are only printed.
			if (json != null) {
				Gson gson = new Gson();
				final PushInfo pushInfo = gson.fromJson(json.toString(), PushInfo.class);
				pushInfo.setUserId(LoginState.getsLoginResponseInfo().getUserid());
				if (!pushUserMap.containsKey(pushInfo.getSender())) {
					pushUserMap.put(pushInfo.getSender(), pushInfo.getSender());
				}
				// Only the first message starts a batch; messages arriving during its three-second
				// wait just add their sender and are picked up by that batch.
				new Thread() {
					public void run() {
						synchronized (NettyClientService.this) {
							if (pushFlag) {
								return;
							}
							pushFlag = true;
						}
						requestUser();
					}
				}.start();
				// The database insert runs on its own thread so the notification is not held up by
				// it.
				new Thread() {
					public void run() {
						insertPushInfo(pushInfo);
					}
				}.start();
				
				//打开这个intent
				ComponentName cn = new ComponentName("com.jy.hejiaoyteacher", "com.jy.hejiaoyteacher.message.MyMessagesActivity");
				intent.setComponent(cn);
				PendingIntent pd = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification notification = new Notification(icon, examMessage, System.currentTimeMillis());
				// 默认声音
				notification.defaults = Notification.DEFAULT_SOUND;
				// 点击后自动取消通知
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				//通知的内容
				notification.setLatestEventInfo(this, examMessage, pushInfo.getEachData(), pd);
				// Each message posts its own notification under an id from
				// StringUtils.createRandom.
				nm.notify(StringUtils.createRandom(), notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void requestUser() {
		try {
			// The wait lets further senders gather into this one request.
			Thread.sleep(3*1000);
			StringBuffer sends = new StringBuffer("");
			List<String> sentKeys = new ArrayList<String>();
			if (pushUserMap != null && pushUserMap.size() > 0) {
				for (String key : pushUserMap.keySet()) {
					sentKeys.add(key);
					sends = sends.append(pushUserMap.get(key)+",");
				}
				String sendUsers = sends.toString();
				// Strips stray commas, e.g. "a,b," becomes "a,b"; a leading comma appears only if
				// the first sender is empty.
				if (sendUsers != null && !"".equals(sendUsers)) {
					if (sendUsers.startsWith(",")) {
						sendUsers =sendUsers.substring(1);
						if (sendUsers.endsWith(",")) {
							sendUsers = sendUsers.substring(0,sendUsers.lastIndexOf(","));
						}
					} else if (sendUsers.endsWith(",")) {
						sendUsers = sendUsers.substring(0,sendUsers.lastIndexOf(","));
					}
				}
				String requestNewPushUserMsg = Md5Util.organizePushUserMsg(sendUsers);
				NetrequestServer requestSrever = new NetrequestServer();
				requestSrever.requestServer("http://interface.example/interface3.0/member", requestNewPushUserMsg,this);
				// Removes only the keys sent, so senders added after the loop stay for the next
				// batch.
				pushUserMap.keySet().removeAll(sentKeys);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared even on failure, so a later message can start a new batch.
			pushFlag = false;
		}
	
	
	}
	private void insertPushInfo(PushInfo pushInfo) {
		if (pushInfo != null) {
			try {
				DBManager.getInstance(NettyClientService.this).insert(pushInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				// Codes are posted by update; 626039 signals a successful member lookup.
				switch (msg.what) {
				case 626001:
					Toast.makeText(NettyClientService.this, "请求服务器异常", Toast.LENGTH_LONG).show();
					break;
				case 626002:
					Toast.makeText(NettyClientService.this, "签名数据异常", Toast.LENGTH_LONG).show();
					break;
				case 626003:
					Toast.makeText(NettyClientService.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
					break;
				case 626039:
					Intent intent = new Intent("com.jy.hejiaoyteacher.upload");
					Bundle mBundle = new Bundle();
					// Receivers of the upload broadcast get "1" under pushFlag.
					mBundle.putSerializable("pushFlag", "1");
					intent.putExtras(mBundle);
					sendBroadcast(intent);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops reconnection before closing so the client does not reconnect after teardown; the
		// lock pairs with the startup thread's destroyed check.
		synchronized (this) {
			destroyed = true;
			if (client != null) {
				client.setRereconnectionFlag(false);
				client.close();
				client = null;
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		ServerResponseContent responseContent = (ServerResponseContent) data;
		try {
			// Only replies to the member request are handled; non-200 replies are ignored.
			if (responseContent.getAction().equals("http://interface.example/interface3.0/member")) {
				if (responseContent.getStatusCode() == 200) {
					String responses = responseContent.getResponseText();
					if (responses != null && !"".equals(responses)) {
						//待解析数据
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						if ("0000".equals(ret_code)) {
							
							JSONArray myArrays = jsonObject.getJSONArray("ret_data");
							if (myArrays != null && myArrays.size() > 0) {
								for (int i = 0; i < myArrays.size(); i++) {
									JSONObject jsonObjectDetail = myArrays.getJSONObject(i);
									if (jsonObjectDetail != null) {
										//发送者
										String sendUser = jsonObjectDetail.names().getString(0);
										//发送者详细信息
										JSONObject tempSendUserInfoObj = (JSONObject) jsonObjectDetail.get(jsonObjectDetail.names().getString(0));
										String face = tempSendUserInfoObj.getString("face");//头像
										String name = tempSendUserInfoObj.getString("name");//姓名
										
										PushUserInfo pushUserInfo = new PushUserInfo();
										pushUserInfo.setFace(face);
										pushUserInfo.setName(name);
										pushUserInfo.setSender(sendUser);
										// Deleting before inserting keeps at most one row per
										// sender.
										DBManager.getInstance(this).delete("PushUserInfo", "sender = ?", new String[]{sendUser});
										DBManager.getInstance(this).insert(pushUserInfo);
									}
								}
							}
							// Sent after any success code, even when ret_data is empty.
							android.os.Message msg = mHandler.obtainMessage(626039);
							mHandler.sendMessage(msg);
						} else {
							// On a failure code, the reply's signature is recomputed; a mismatch
							// shows the signature error toast.
							String newSecret = Md5Util.getSign(jsonObject);
							String responseSecret = jsonObject.getString("signature");
							if (!newSecret.equals(responseSecret)) {
								android.os.Message msg = mHandler.obtainMessage(626002);
								mHandler.sendMessage(msg);
							} else {
								android.os.Message msg = mHandler.obtainMessage(626008);
								mHandler.sendMessage(msg);
								
							}
						}
						
					} else {
						android.os.Message msg = mHandler.obtainMessage(626003);
						mHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
