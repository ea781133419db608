/*
 * Sign-in screen that talks to two servers through the Observer callback update. login() posts the
 * user name and password via HttpManager, and forgetPassword() asks NetrequestServer for an SMS
 * code. Both replies reach update, which parses them and posts a what-code to mHandler: 1 for
 * success, 2 for a received code, 3 for error text. handleMessage then dismisses the loading
 * dialog and acts. On success the class list goes into LoginState and the form state into
 * "userInfo" before MainActivity opens.
 */
package com.jy.hejiaoyteacher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * Sign-in: the teacher's user name (mobile number) and password are checked by the server, which answers
 * the teacher once per class. The "userInfo" preferences keep the user name and the password (always:
 * ChangePasswordActivity checks the old password against it); the screen fills the password in only when it is
 * to be remembered, and with auto sign-in it signs in by itself. "Forgot password" asks for an SMS code and
 * opens UpdatePasswordActivity.
 */
public class LoginActivity extends BaseActivity implements Observer {
	public static final String LOGIN_URL = "http://manager.example/api/server.php?action=public:login";
	private static final String CODE_URL = "http://api.example/interface3.0/code";

	private EditText userNameEt;
	private EditText passwordEt;
	private Button loginBtn;
	private CheckBox rememberCb;
	private CheckBox autoLoginCb;
	private TextView getPasswdTv;
	private NetLoadingDialog mDailog;
	private SharedPreferences sharedPreferences;

	/** The sign-in reply: result "0" and one LoginResponseInfo per class of the teacher. */
	static class LoginResponse {
		/**
		 * Gson fills these fields by their names, so renaming result, message or list would stop
		 * them being read from the reply.
		 */
		String result;
		String message;
		List<LoginResponseInfo> list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mDailog = new NetLoadingDialog(this);
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userNameEt = (EditText) findViewById(R.id.user_name);
		passwordEt = (EditText) findViewById(R.id.password);
		loginBtn = (Button) findViewById(R.id.btn_login);
		rememberCb = (CheckBox) findViewById(R.id.checkbox_remember_password_login);
		autoLoginCb = (CheckBox) findViewById(R.id.autologin);
		getPasswdTv = (TextView) findViewById(R.id.get_passwd_tv);

		// On first start both flags default to false and the user name to an empty string.
		boolean remember = sharedPreferences.getBoolean("remember", false);
		boolean autoLogin = sharedPreferences.getBoolean("autoLogin", false);
		userNameEt.setText(sharedPreferences.getString("userName", ""));
		rememberCb.setChecked(remember);
		autoLoginCb.setChecked(autoLogin);
		// The password is always saved after a successful sign-in, but it is only shown in the
		// field when remember was checked then.
		if (remember) {
			passwordEt.setText(sharedPreferences.getString("password", ""));
		}
		// auto sign-in needs the password kept
		autoLoginCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rememberCb.setChecked(true);
				}
			}
		});
		// Unchecking remember also clears auto sign-in, the mirror of the listener above. Checking
		// auto sets remember to true, and remember's listener does nothing on true, so the two
		// never bounce back and forth.
		rememberCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					autoLoginCb.setChecked(false);
				}
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		getPasswdTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgetPassword();
			}
		});
		// Auto sign-in starts from onCreate only when both flags are set and a password was
		// restored. For example, remember and autoLogin true with a stored password "" sends no
		// request.
		if (remember && autoLogin && passwordEt.getText().length() > 0) {
			login();
		}
	}

	private void login() {
		// The user name is trimmed but the password is not, so spaces typed in the password are
		// sent as part of it.
		String userName = userNameEt.getText().toString().trim();
		String password = passwordEt.getText().toString();
		if ("".equals(userName)) {
			showToast("请输入用户名");
			return;
		}
		if ("".equals(password)) {
			showToast("请输入密码");
			return;
		}
		// The network check comes before the dialog is shown, so no dialog is left open when
		// nothing is sent.
		if (!NetworkHelper.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog shown here is dismissed in handleMessage, which runs for every reply and
		// every error.
		mDailog.loading();
		Map<String, String> request = new HashMap<String, String>();
		request.put("username", userName);
		request.put("password", password);
		// Passing this as the observer makes the reply arrive in update as an
		// HttpHelper.HttpResponseContent.
		HttpManager.getInstance().post(LOGIN_URL, request, this);
	}

	/** Asks the server to send a code to the typed mobile number, then opens the screen that sets a new password. */
	private void forgetPassword() {
		// The typed user name doubles as the mobile number the code is sent to.
		String mobile = userNameEt.getText().toString().trim();
		if ("".equals(mobile)) {
			showToast("请输入手机号");
			return;
		}
		if (!NetworkHelper.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			return;
		}
		mDailog.loading();
		// The request body is built from the mobile number by Md5Util.organizeValCodeMsg; the
		// reply comes back to update as a ServerResponseContent.
		new NetrequestServer().requestServer(CODE_URL, Md5Util.organizeValCodeMsg(mobile), this);
	}

	/**
	 * update sends the list only when it has at least one entry, so list.get(0) exists; the first
	 * class becomes the current one.
	 */
	private void loginSucceeded(List<LoginResponseInfo> list) {
		LoginState.setLoginList(list);
		LoginState.setsLoginResponseInfo(list.get(0));
		LoginState.setLogin(true);
		boolean remember = rememberCb.isChecked();
		// autoLogin is stored only together with remember, so the saved pair never has autoLogin
		// true while remember is false.
		sharedPreferences.edit()
				.putString("userName", userNameEt.getText().toString().trim())
				.putString("password", passwordEt.getText().toString())
				.putBoolean("remember", remember)
				.putBoolean("autoLogin", remember && autoLoginCb.isChecked())
				.commit();
		// Finishing here means back from MainActivity does not return to the sign-in form.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Created with no looper argument while the activity is constructed, so handleMessage runs on
	 * that thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Dismissing before the switch clears the dialog for every what-code, including ones
			// not handled below.
			mDailog.dismissDialog();
			switch (msg.what) {
			case 1:
				loginSucceeded((List<LoginResponseInfo>) msg.obj);
				break;
			case 2:
				// This screen stays open. The mobile number is read from the field again at this
				// moment, and the code comes from the server reply.
				Intent intent = new Intent(LoginActivity.this, UpdatePasswordActivity.class);
				intent.putExtra("mobile", userNameEt.getText().toString().trim());
				intent.putExtra("valCode", (String) msg.obj);
				startActivity(intent);
				break;
			case 3:
				showToast((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		try {
			// The type of the reply tells the two requests apart: HttpResponseContent is the
			// sign-in reply, ServerResponseContent the code reply.
			if (data instanceof HttpHelper.HttpResponseContent) {
				HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
				if (responseContent.getStatusCode() != 200 || responseContent.getResponseText() == null) {
					mHandler.obtainMessage(3, "请求服务器异常").sendToTarget();
					return;
				}
				LoginResponse response = new Gson().fromJson(responseContent.getResponseText(), LoginResponse.class);
				// Success needs result "0" and a non-empty list. A result of "0" with an empty
				// list falls to the else branch and shows the server's message.
				if ("0".equals(response.result) && response.list != null && response.list.size() > 0) {
					mHandler.obtainMessage(1, response.list).sendToTarget();
				} else {
					mHandler.obtainMessage(3, response.message).sendToTarget();
				}
			} else if (data instanceof ServerResponseContent) {
				ServerResponseContent responseContent = (ServerResponseContent) data;
				String response = responseContent.getResponseText();
				if (responseContent.getStatusCode() != 200 || response == null || "".equals(response)) {
					mHandler.obtainMessage(3, "请求服务器异常").sendToTarget();
					return;
				}
				JSONObject jsonObject = JSONObject.fromObject(response);
				// The signature is recomputed from the parsed JSON with Md5Util.getSign and
				// compared with the reply's own "signature" field before anything else is read.
				if (!Md5Util.getSign(jsonObject).equals(jsonObject.optString("signature"))) {
					mHandler.obtainMessage(3, "签名数据异常").sendToTarget();
				} else if ("0000".equals(jsonObject.getString("ret_code"))) {
					// ret_data holds JSON as a string, so it is parsed a second time to reach
					// "code".
					JSONObject retData = JSONObject.fromObject(jsonObject.getString("ret_data"));
					mHandler.obtainMessage(2, retData.getString("code")).sendToTarget();
				} else {
					mHandler.obtainMessage(3, jsonObject.getString("ret_msg")).sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.obtainMessage(3, "响应数据异常").sendToTarget();
		}
	}
}
