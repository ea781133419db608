/*
 * Screen for picking the default home-contact comment. It lists preset phrases, shows the one
 * currently saved, and stores a tapped phrase in the "userInfo" preferences before closing with
 * result code 1. onCreate runs initVar, initView and bindView only when external storage is
 * mounted, and otherwise closes at once. Server replies arrive through update as an Observer,
 * which posts message codes to mHandler so that toasts and the loading dialog are handled on the
 * thread that created the activity.
 */
package com.jy.hejiaoyteacher.index.parentcontact;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.MoreHomeContactCommentAdapter;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.net.URLDecoder;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 
 *    更多常用语列表页面
 */
public class MoreCommentSelectListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Observer {

	private ListView listView;
	private TextView textView;
	private ImageButton imageButton;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private NetLoadingDialog mDialog;

	private String retMsg, classId;

	private MoreHomeContactCommentAdapter adapter;

	/**
	 * This handler is created with the activity, so its messages run on the main thread. Each code
	 * shows a toast and dismisses the loading dialog. Codes 626003 and 626008 first create a
	 * dialog if none exists, while 626001 and 626002 expect mDialog to be set already. A duration
	 * of 1 equals Toast.LENGTH_LONG.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 626001:
				Toast.makeText(MoreCommentSelectListActivity.this, "请求服务器异常", 1).show();
				mDialog.dismissDialog();
				break;
				
			case 626002:
				Toast.makeText(MoreCommentSelectListActivity.this, "签名数据异常", 1).show();
				mDialog.dismissDialog();
				break;
			case 626003:
				Toast.makeText(MoreCommentSelectListActivity.this, "响应数据不能为空", 1).show();
				if (mDialog == null) {
					mDialog = new NetLoadingDialog(MoreCommentSelectListActivity.this);
				}
				mDialog.dismissDialog();
				break;
				
			case 626008:
				Toast.makeText(MoreCommentSelectListActivity.this, retMsg, Toast.LENGTH_SHORT).show();
				if (mDialog == null) {
					mDialog = new NetLoadingDialog(MoreCommentSelectListActivity.this);
				}
				mDialog.dismissDialog();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_comment_list);
		// The order matters: bindView attaches listeners to the views that initView looks up. The
		// lines after this block also read the sharedPreferences that initVar sets.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			initVar();
			initView();
			bindView();
		} else {
			Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Falls back to the homcontact_comment string when nothing has been saved under
		// defaulHomeContact.
		String defaultComment = sharedPreferences.getString("defaulHomeContact", getResources().getString(
				R.string.homcontact_comment));
		textView.setText(defaultComment);
		adapter = new MoreHomeContactCommentAdapter(getResources().getStringArray(R.array.homeContact1),
				MoreCommentSelectListActivity.this);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows a loading dialog when the network is available, otherwise a long toast; mHandler later
	 * dismisses the dialog.
	 */
	private void requestMoreComment() {
		try {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mDialog = new NetLoadingDialog(MoreCommentSelectListActivity.this);
				mDialog.loading();
				
			} else {
				Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG)
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindView() {
		try {
			listView.setOnItemClickListener(this);
			textView.setOnClickListener(this);
			imageButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initVar() {
		try {
			LoginState.getsLoginResponseInfo().getGrade_id();
			classId = LoginState.getsLoginResponseInfo().getClassid();
			LoginState.getsLoginResponseInfo().getSchoolid();
			sharedPreferences = getSharedPreferences("userInfo", 0);
			editor = sharedPreferences.edit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		try {
			textView = (TextView) findViewById(R.id.tv_often_comment);
			listView = (ListView) findViewById(R.id.commentList);
			imageButton = (ImageButton) findViewById(R.id.back_bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		// Keeps the current default and returns result 1, while the back button finishes without
		// setting any result.
		case R.id.tv_often_comment:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saves the entry at the tapped position from the homeContact array while the list shows
		// homeContact1, so both arrays must keep the same order and length. commit writes the
		// value before finish runs.
		editor.putString(
				"defaulHomeContact",
				getResources()
						.getStringArray(R.array.homeContact)[position]);
		// 执行提交操作
		editor.commit();
		setResult(1);
		finish();
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
			// Null data and replies for any other action are ignored. A 200 reply is URL-decoded
			// as UTF-8 and parsed as JSON, and any ret_code other than "0000" shows ret_msg. A
			// reply with ret_code "0000" posts nothing.
			if (responseContent != null
					&& responseContent.getAction().equals("http://api.school.example/api/server.php?action=")) {
				if (responseContent.getStatusCode() == 200) {
					JSONObject obj = JSONObject.fromObject(URLDecoder.decode(
							responseContent.getResponseText(), "UTF-8"));
					if (obj.getString("ret_code") == null
							|| !obj.getString("ret_code").equals("0000")) {
						retMsg = obj.getString("ret_msg");
						Message msg = mHandler
								.obtainMessage(626008);
						mHandler.sendMessage(msg);
					} 
					
				} else {
					// Code 626001 shows its own fixed text, so the retMsg set here is not what the
					// user sees.
					retMsg = "请求服务器异常";
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);
				}
			} 
		} catch (Exception e) {
			// Failures in the cast, the decoding or the JSON parsing all end here and show a fixed
			// parse-error message through code 626008.
			e.printStackTrace();
			retMsg = "客户端解析报文出现异常";
			Message msg = mHandler.obtainMessage(626008);
			mHandler.sendMessage(msg);
		}

	}

}
