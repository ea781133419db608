/*
 * Changes the login password: the old password typed in must equal the one stored under "password"
 * in the "userInfo" preferences, and PreferencesHelper.Rules must accept the new and confirmation
 * entries before anything is sent. The request goes out through HttpManager with this activity as
 * the Observer, so the reply arrives in update(). update() parses it with Gson into a result code
 * and message and forwards them to mHandler. mHandler shows a toast with the outcome, dismisses
 * the loading dialog and, only on success, saves the new password to preferences.
 */
package com.jy.hejiaoyteacher.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.AttenceAllcResponse;
import com.jy.hejiaoyteacher.common.pojo.RequestChangePassword;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.util.Observable;
import java.util.Observer;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, Observer{
	private String mOldPsswoString;
	private String mNewPasswordString;
	private String mFinishPassword;
	private EditText mOldPasswordEditText;
	private EditText mNewPasswordEditText;
	private EditText mFinishPasswordEditText;
	private TextView mSavetTextView;
	private ImageView mBack;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private NetLoadingDialog mDialog;
	/**
	 * Codes sent to mHandler; a third code, 12, marks a non-200 HTTP reply.
	 */
	private static final int HANDLE_CHANE_PASSWORD_OK = 13;//修改密码成功
	private static final int HANDLE_CHANE_PASSWORD_NO = 55;//修改密码失败
	/**
	 * 启动初始化程序
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changce_password);
		initView();
		initVar();
		bindView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		mOldPasswordEditText = (EditText) findViewById(R.id.old_password);
		mNewPasswordEditText = (EditText) findViewById(R.id.new_password);
		mFinishPasswordEditText = (EditText) findViewById(R.id.finish_password);
		mSavetTextView = (TextView) findViewById(R.id.change_password_save);
		mBack = (ImageView) findViewById(R.id.change_password_back);
	}

	/**
	 * 初始化常量
	 */
	private void initVar() {
		mDialog = new NetLoadingDialog(this);
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// One editor is kept for the life of the activity and reused when the handler saves the
		// new password.
		editor = sharedPreferences.edit();
	}

	/**
	 * 设置监听器
	 */
	private void bindView(){
		mBack.setOnClickListener(this);
		mSavetTextView.setOnClickListener(this);
	}
	/**
	 * 判断两次输入的新密码是否一致
	 * @param password  新密码
	 * @param finishPassword 确认密码
	 * @return Boolean
	 */
	private Boolean isSame(String password, String finishPassword){
		// Exact, case-sensitive comparison: "abc" against "ABC" gives false.
		return password.equals(finishPassword)?true:false;
	}

	/**
	 * 进行控件点击事件监听，
	 * 包括：
	 * 1.返回上一步按钮
	 * 2.保存按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_back:
			finish();
			break;
		case R.id.change_password_save:
			mOldPsswoString = mOldPasswordEditText.getText().toString();
			mNewPasswordString = mNewPasswordEditText.getText().toString();
			mFinishPassword = mFinishPasswordEditText.getText().toString();
			Boolean isSameBoolean = isSame(mNewPasswordString, mFinishPassword);
			// The old password is checked only against the locally stored copy; a mismatch sends
			// nothing.
			if (mOldPsswoString.equals(sharedPreferences.getString("password", ""))) {
				// Rules gets an empty first argument, the confirmation text and the match result;
				// a false return stops the request.
				if (PreferencesHelper.Rules("",mFinishPassword,
						this, isSameBoolean, true)) {
					String userId = LoginState.getsLoginResponseInfo().getUserid();
					mNewPasswordString = mNewPasswordEditText.getText().toString();
					// Only the user id and the new password are sent.
					RequestChangePassword requestChangePassword = new RequestChangePassword(userId, mNewPasswordString);
					requestChangePassword(requestChangePassword);
				}
			}else{
				// A duration of 1 equals Toast.LENGTH_LONG.
				Toast.makeText(this, "原始密码有误！！", 1).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 向服务器发送修改密码请求
	 * @param object  发送数据
	 */
	private void requestChangePassword(Object object){
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// The dialog shows only when a request is actually sent, and each handler case
			// dismisses it.
			mDialog.loading();
			HttpManager.getInstance().post("http://manager.example/api/server.php?action=public:edit_password", object, this);
		}else{
			Toast.makeText(getApplicationContext(), "网络不可用！", 1).show();
		}
	}
	@Override
	public void update(Observable arg0, Object arg1) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) arg1;
		// The action string is compared so that only the password-change reply is handled here;
		// other actions are ignored.
		if (responseContent.getAction().equals("http://manager.example/api/server.php?action=public:edit_password")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				AttenceAllcResponse changePwdResponse = gson.fromJson(responseContent.getResponseText(), AttenceAllcResponse.class);
				// Result "0" means success; any other value, such as "1", shows the server's
				// message as the toast text.
				if (changePwdResponse.getResult().equals("0")) {
					// Results are posted to mHandler so the toasts, the dialog and the preference
					// write run on the thread that created the handler.
					Message msg = mHandler.obtainMessage(HANDLE_CHANE_PASSWORD_OK,changePwdResponse.getMessage());
					mHandler.sendMessage(msg);
				}else{
					Message msg = mHandler.obtainMessage(HANDLE_CHANE_PASSWORD_NO,changePwdResponse.getMessage());
					mHandler.sendMessage(msg);
				}
			}else{
				// 请求出错
				Message msg = mHandler.obtainMessage(12);
				mHandler.sendMessage(msg);
			}
		}
	}
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_CHANE_PASSWORD_OK:
				Toast.makeText(ChangePasswordActivity.this, "修改成功", Toast.LENGTH_LONG).show();
				// mNewPasswordString holds the value captured at the last save tap; commit writes
				// it synchronously, so later checks compare against it.
				editor.putString("password", mNewPasswordString).commit();
				mDialog.dismissDialog();
				break;
			case HANDLE_CHANE_PASSWORD_NO:
				Toast.makeText(ChangePasswordActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				mDialog.dismissDialog();
				break;
			case 12:
				Toast.makeText(ChangePasswordActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				mDialog.dismissDialog();
				break;

			default:
				break;
			}
		}
	};
}
