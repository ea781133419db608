/*
 * Screen for changing a password with a verification code for the mobile number passed in the
 * intent. A 60-second countdown limits how often a new code can be requested, and the finish
 * button checks the three fields before sending the update request. Server replies arrive in
 * update as an Observer callback and are parsed into messages for mHandler, which makes every
 * dialog, toast and field change. retMsg carries the server's error text from update to the
 * handler.
 */
package com.jy.hejiaoyteacher;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;
import com.jy.hejiaoyteacher.utils.ActivitiesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

@SuppressLint("NewApi")
public class UpdatePasswordActivity extends BaseActivity implements Observer {
    @ViewInject(R.id.mobile_title)
    private TextView mobile_title;
    @ViewInject(R.id.back_bt)
    private Button backBt;
    @ViewInject(R.id.val_code)
    private EditText val_code;
    @ViewInject(R.id.new_pwd)
    private EditText new_pwd;
    @ViewInject(R.id.confirm_pwd)
    private EditText confirm_pwd;
    @ViewInject(R.id.finish)
    private TextView finish;
    @ViewInject(R.id.countdown)
    private TextView countdown;
    private String requestVerCodeMsg = "";
    private String requestUpdatePwdMsg = "";
    private String retMsg = "";
    private NetLoadingDialog mDailog;
    private String valCode = "";
    private String mobile = "";
    /**
     * Seconds left before another code may be requested; 0 means a resend is allowed.
     */
    private int countDownSecond = 0;
    private Handler handel = new Handler();
    /**
     * Ticks once per second. Starting from 60, it shows 59 after the first second and reaches 0
     * after 60 ticks; at 0 the text is cleared and no further tick is posted.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            countDownSecond--;
            countdown.setText(String.valueOf(String.valueOf(countDownSecond)) + "秒内没收到，请重发");
            if (countDownSecond > 0)
                handel.postDelayed(run, 1000);
            else {
                countdown.setText("");
                handel.removeCallbacks(run);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        ViewUtils.inject(this);
        // Any setup failure is only printed, which can leave the screen partly initialised.
        try {
            initVar();
            initView();
            bindView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     */
    private void updatePwd(String valCodeContent, String newPwdContent) {
        // Without a network the request is skipped and a toast is shown. Otherwise Md5Util builds
        // the request body from the mobile number, code and new password, and the reply comes back
        // through update.
        if (NetworkHelper.isNetworkAvailable(this)) {
            requestUpdatePwdMsg = Md5Util.organizeUpdatePwdMsg(mobile,
                    valCodeContent, newPwdContent);
            NetrequestServer requestServer = new NetrequestServer();
            requestServer.requestServer(
                    "http://api.example/interface3.0/member",
                    requestUpdatePwdMsg, this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.net_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerCode(String mobile) {
        if (NetworkHelper.isNetworkAvailable(this)) {
            // The reply to this request is matched in update by its action.
            requestVerCodeMsg = Md5Util.organizeValCodeMsg(mobile);
            NetrequestServer requestServer = new NetrequestServer();
            requestServer.requestServer("http://api.example/interface3.0/code",
                    requestVerCodeMsg, this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.net_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void bindView() throws Exception {
    }

    private void initView() throws Exception {
    }

    private void initVar() throws Exception {
        mDailog = new NetLoadingDialog(this);
        // Either extra is null if the caller did not supply it. mobile is shown in the title and
        // reused by both the resend and the update requests.
        mobile = getIntent().getStringExtra("mobile");
        valCode = getIntent().getStringExtra("valCode");

        String mobileTitle = "你的手机号：<font color='#04ab65'>" + mobile
                + "</font>";
        mobile_title.setText(Html.fromHtml(mobileTitle));
        // The countdown starts on entry, so a resend is allowed only 60 seconds after the screen
        // opens.
        startTimer();
    }

    public void startTimer() {
        countDownSecond = 60;
        if (countDownSecond <= 0) {
            countdown.setText("");
        } else {
            // Removing any pending tick first keeps a single chain of callbacks, so a restart
            // cannot make the countdown run twice as fast.
            handel.removeCallbacks(run);
            handel.postDelayed(run, 1000);
        }
    }

    @OnClick(R.id.countdown)
    public void againSendValCode(View view) {
        try {
            // While the countdown runs, the remaining seconds are shown instead of sending;
            // otherwise the timer restarts before the request goes out.
            if (countDownSecond > 0) {
                showToast("请" + countDownSecond + "秒后，再发送验证码");
            } else {
                startTimer();
                getVerCode(mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.finish)
    public void setPasswdTv(View view) {
        try {
            final String valCodeContent = val_code.getText().toString();
            final String newPwdContent = new_pwd.getText().toString();
            String confirmPwdContent = confirm_pwd.getText().toString();
            // The checks run in order and stop at the first failure: code, new password,
            // confirmation, then an exact match of the two passwords.
            if (valCodeContent == null || "".equals(valCodeContent)) {
                showToast("验证码不能为空");
                return;
            }
            if (newPwdContent == null || "".equals(newPwdContent)) {
                showToast("新密码不能为空");
                return;
            }
            if (confirmPwdContent == null || "".equals(confirmPwdContent)) {
                showToast("确认密码不能为空");
                return;
            }
            if (!newPwdContent.equals(confirmPwdContent)) {
                showToast("新密码和确认密码必须相同");
                return;
            }
            // 网络修改密码
            updatePwd(valCodeContent, newPwdContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.back_bt)
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the main thread, so each case below runs there even when update is called from
     * another thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 3001 and 3002 show and hide the loading dialog.
                    case 3001:
                        mDailog.loading();
                        break;
                    case 3002:
                        mDailog.dismissDialog();
                        break;
                    // Receives the parsed ret_data object and puts its code value into the code
                    // field.
                    case 626052:
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject != null) {
                            valCode = jsonObject.getString("code");
                            val_code.setText(valCode);
                        }
                        break;
                    // Shows retMsg, which update assigns before sending this message.
                    case 626008:
                        mDailog.dismissDialog();
                        Toast.makeText(UpdatePasswordActivity.this, retMsg,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 626001:
                        Toast.makeText(UpdatePasswordActivity.this, "请求服务器异常",
                                Toast.LENGTH_LONG).show();
                        mDailog.dismissDialog();
                        break;
                    // On success the user is sent through the re-login flow.
                    case 626053:
                        Toast.makeText(UpdatePasswordActivity.this, "修改密码成功",
                                Toast.LENGTH_LONG).show();
                        ActivitiesUtil.againLogin(UpdatePasswordActivity.this);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // Replies are told apart by their action, and a reply for any other action is ignored.
        ServerResponseContent responseContent = (ServerResponseContent) data;
        try {
            if (responseContent.getAction().equals("http://api.example/interface3.0/code")) {
                // A non-200 status becomes the generic server-error message. A 200 with an empty
                // body sends no message at all.
                if (responseContent.getStatusCode() == 200) {
                    String response = responseContent.getResponseText();
                    if (response != null && !"".equals(response)) {
                        JSONObject jsonObject = JSONObject.fromObject(response);
                        String ret_code = jsonObject.getString("ret_code");
                        // A reply whose computed signature does not match its signature field is
                        // rejected before ret_code is considered; "0000" counts as success.
                        if (!Md5Util.getSign(jsonObject).equals(jsonObject.optString("signature"))) {
                            retMsg = "签名数据异常";
                            mHandler.sendMessage(mHandler.obtainMessage(626008));
                        } else if ("0000".equals(ret_code)) {
                            String retData = jsonObject.getString("ret_data");
                            JSONObject jsonDateObject = JSONObject
                                    .fromObject(retData);
                            Message msg = mHandler
                                    .obtainMessage(
                                            626052,
                                            jsonDateObject);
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
                            .obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            } else if (responseContent.getAction().equals("http://api.example/interface3.0/member")) {
                if (responseContent.getStatusCode() == 200) {
                    String response = responseContent.getResponseText();
                    // A member reply is judged by ret_code alone: "0000" sends the success
                    // message, and anything else forwards ret_msg.
                    if (response != null && !"".equals(response)) {
                        JSONObject jsonObject = JSONObject.fromObject(response);
                        String ret_code = jsonObject.getString("ret_code");
                        if ("0000".equals(ret_code)) {
                            Message msg = mHandler
                                    .obtainMessage(626053);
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
                            .obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Parsing errors, including a missing ret_code or ret_msg key, are only printed and
            // send no message.
            e.printStackTrace();
        }
    }
}
