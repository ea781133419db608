/*
 * Shows the logged-in user's messages in an expandable list, fetched from the server or, when
 * there is no network, read from a local database cache. onCreate builds a request from the
 * login's user id, and requestMessageList either posts it through HttpManager with this activity
 * as the Observer or queries cached MessListInfo rows. update() parses the JSON reply with Gson
 * and, on result "0", replaces that user's cached rows with the new list. It then posts a code to
 * mHandler, which dismisses the loading dialog and either binds the list or shows a toast. The
 * handler's OK case reads messageListResponse, so update() must store it before sending.
 */
package com.jy.hejiaoyteacher.index.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.MessageExpandableListAdpter;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.MessListInfo;
import com.jy.hejiaoyteacher.common.pojo.MessageListResponse;
import com.jy.hejiaoyteacher.common.pojo.RequsetMessList;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageListActivity extends BaseActivity implements View.OnClickListener, Observer{

	/**
	 * Message codes that update() posts to mHandler; a plain 12 is used for a non-200 HTTP status.
	 */
	private static final int HANDLE_MESSAGE_LIST_REQUEST_OK = 102;
	private static final int HANDLE_MESSAGE_LIST_REQUEST_NO = 103;
	private ImageView back;
	private NetLoadingDialog mDialog;
	private RequsetMessList requsetMessList; //消息列表请求实体
	private MessageListResponse messageListResponse;
	private ExpandableListView mExpandableListView;
	private MessageExpandableListAdpter myAdpter;
	private List<MessListInfo> messList; 			//本地缓存的消息列表
	
	/**
	 * update() can arrive off the main thread, so it only posts codes here and all view work runs
	 * on the thread that created the activity.
	 */
	Handler mHandler = new Handler(){

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			
			// The dialog is dismissed whatever the code, because every message marks the end of
			// the request that requestMessageList started.
			mDialog.dismissDialog();
			
			switch(msg.what) {
			case 12: 
				Toast.makeText(MessageListActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
				break;
			case HANDLE_MESSAGE_LIST_REQUEST_OK:
				myAdpter = new MessageExpandableListAdpter(MessageListActivity.this, messageListResponse.getList());
				mExpandableListView.setAdapter(myAdpter);
				break;
			case HANDLE_MESSAGE_LIST_REQUEST_NO:
				String errorMsg = (String) msg.obj;
				Toast.makeText(MessageListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initView();
		LoginResponseInfo login = new LoginResponseInfo();
		// The request uses the user id of the stored login; the freshly built LoginResponseInfo is
		// overwritten at once.
		login = LoginState.getsLoginResponseInfo();
		requsetMessList = new RequsetMessList(login.getUserid());
		requestMessageList(requsetMessList);
		back.setOnClickListener(this);
	}

	private void initView() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.message_list);
		mExpandableListView.setGroupIndicator(null);
		back = (ImageView) findViewById(R.id.mess_list_back);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.mess_list_back:
			finish();
			break;
		}
	}
	
	/* 消息列表请求，无网络时读取本地缓存
	 */
	private void requestMessageList(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			mDialog = new NetLoadingDialog(MessageListActivity.this);
			mDialog.loading();
			// Passing this registers the activity as the observer, and update() only accepts
			// replies whose action equals this exact URL string.
			HttpManager.getInstance().post("http://api.example/api/server.php?action=message:list", object, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
			try {
				// Selects only rows whose userid column matches the current user; the adapter is
				// set only if at least one row comes back, so an empty cache leaves the list
				// without an adapter.
				messList = DBManager.getInstance(getApplicationContext()).query(MessListInfo.class, null, "userid=?", new String[] {LoginState.getsLoginResponseInfo().getUserid()}, null, null, null);
				if (messList.size() > 0) {
					myAdpter = new MessageExpandableListAdpter(MessageListActivity.this, messList);
					mExpandableListView.setAdapter(myAdpter);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent)arg1;
		if (responseContent.getAction().equals("http://api.example/api/server.php?action=message:list")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				messageListResponse = gson.fromJson(responseContent.getResponseText(), MessageListResponse.class);
				
				// A result of "0" is the success case; any other value carries the server's text
				// in getMessage().
				if (messageListResponse.getResult().equals("0")) {
					// The message is obtained here but sent only after the cache is rewritten, so
					// the list is shown after the database work ends.
					Message msg = mHandler.obtainMessage(HANDLE_MESSAGE_LIST_REQUEST_OK);
					
					// Removing this user's old rows before inserting keeps the cache equal to the
					// latest list, with no duplicates from earlier fetches.
					DBManager.getInstance(getApplicationContext()).delete(MessListInfo.class.getSimpleName(), "userid=?", new String[] {LoginState.getsLoginResponseInfo().getUserid()});
					// Each item is stamped with the current user id so the offline query finds it;
					// an item whose insert throws is logged and the loop continues with the next
					// one.
					for (MessListInfo messListInfo : messageListResponse.getList()) {
						try {
							// The insert binds the values as arguments, so the title and content
							// are stored as they are, quotes included.
							messListInfo.setUserid(LoginState.getsLoginResponseInfo().getUserid());
							DBManager.getInstance(getApplicationContext()).insert(messListInfo);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(HANDLE_MESSAGE_LIST_REQUEST_NO, messageListResponse.getMessage());
					mHandler.sendMessage(msg);
					
				}
			} else {
				// Any status other than 200 becomes code 12, which shows the net_error string.
				Message msg = mHandler.obtainMessage(12);
				mHandler.sendMessage(msg);
			}
		}
	}
}
