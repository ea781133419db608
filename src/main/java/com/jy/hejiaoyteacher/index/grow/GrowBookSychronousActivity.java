/*
 * Lets the user pick students from the logged-in account's student list in a grid and hands their
 * ids back to the calling screen. onCreate checks the login state, and init copies the students on
 * a worker thread, then posts HANDLER_DATA so that bindView builds the adapter on the main thread.
 * Selection is kept in two places at once: the check flag on each StudentInfo and the ids in
 * selectStudentIdList. Tapping a cell, select-all and invert each update both. Finishing returns
 * the ids as a String array extra "selStudents" with RESULT_OK. A sync request path reports its
 * HTTP result through update, which passes toasts to mHandler.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

public class GrowBookSychronousActivity extends BaseActivity implements
        View.OnClickListener, Observer {


    /**
     * Filled once by the worker thread in init and given to the adapter only after that thread
     * posts HANDLER_DATA, so the grid never binds a half-filled list.
     */
    private List<StudentInfo> studentList = new ArrayList<>();
    /**
     * Null until the first selection action; each handler that writes to it creates it lazily. It
     * holds ids in the order they were selected.
     */
    private List<String> selectStudentIdList;

    private float titleLay, bottomLay;
    private NetLoadingDialog mDialog;
    private SychronousAdapter sychronousAdapter;

    /**
     * Message code that tells mHandler the student list is ready to bind.
     */
    public static final int HANDLER_DATA = 0xf1ffffff;//展示列表

    @ViewInject(R.id.layout_menus)
    private RelativeLayout m_layout_menus;
    @ViewInject(R.id.btnBack)
    private TextView m_btnBack;
    @ViewInject(R.id.btn1_finish)
    private TextView m_btn1_finish;
    @ViewInject(R.id.btn_select_all)
    private TextView m_btn_select_all;
    @ViewInject(R.id.btn_select_fan)
    private TextView m_btn_select_fan;
    @ViewInject(R.id.myGridView)
    private GridView m_myGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_sychrnous_other_student);
        ViewUtils.inject(this);
        // The screen needs both a login flag and the cached login response; without them it closes
        // itself and opens the login screen.
        if (LoginState.isLogin()
                && LoginState.getsLoginResponseInfo() != null) {
            init();
        } else {
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Called only from mHandler, so the adapter and grid are touched on the main thread.
     */
    private void bindView() {
        sychronousAdapter = new SychronousAdapter(this, studentList);
        sychronousAdapter
                .setOnImageListener(new SychronousAdapter.OnImageListener() {
                    @Override
                    public void clickImage(CheckBox checkBox, int position,
                                           StudentInfo studentInfo) {
                        if (selectStudentIdList == null) {
                            selectStudentIdList = new ArrayList<>();
                        }
                        // The checkbox's current state decides the direction. remove(Object) drops
                        // the first equal id, so an id added once is fully removed by one untick.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            studentList.get(position).setCheck(false);
                            selectStudentIdList.remove(studentInfo
                                    .getStudent_id());
                        } else {
                            checkBox.setChecked(true);
                            studentList.get(position).setCheck(true);
                            selectStudentIdList.add(studentInfo.getStudent_id());
                        }
                    }
                });
        m_myGridView.setAdapter(sychronousAdapter);
    }


    /**
     * Listeners are attached right away, while the list may still be loading; select-all or invert
     * pressed before binding works on whatever has been copied so far.
     */
    private void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<StudentInfo> list = LoginState.getsLoginResponseInfo()
                        .getStudents();
                for (StudentInfo studentInfo : list) {
                    // These objects are the ones held by LoginState, so a flag left from an
                    // earlier visit would show as pre-selected without this reset.
                    studentInfo.setCheck(false);
                    studentList.add(studentInfo);
                }
                // Hands control back to the main thread, because bindView touches views.
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DATA));
            }
        }).start();
        m_btn1_finish.setOnClickListener(this);
        m_btn_select_all.setOnClickListener(this);
        m_btn_select_fan.setOnClickListener(this);
        m_btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_select_all:
                if (selectStudentIdList == null) {
                    selectStudentIdList = new ArrayList<>();
                }
                // Cleared before refilling so ids are not duplicated: with 3 students and 1
                // already selected, the list ends with 3 ids, not 4.
                selectStudentIdList.clear();
                for (StudentInfo studentInfo : studentList) {
                    studentInfo.setCheck(true);
                    selectStudentIdList.add(studentInfo.getStudent_id());
                }
                sychronousAdapter.notifyDataSetChanged();
                break;
            case R.id.btn1_finish:
                // An empty or never-created selection is refused with a message instead of
                // returning.
                if (selectStudentIdList != null && selectStudentIdList.size() > 0) {
                    Intent intent = new Intent();
                    if (selectStudentIdList != null && selectStudentIdList.size() > 0) {
                        // Copied into an array in selection order, since the extra is passed as
                        // String[].
                        String[] students = new String[selectStudentIdList.size()];
                        for (int i = 0; i < selectStudentIdList.size(); i++) {
                            students[i] = selectStudentIdList.get(i);
                        }
                        intent.putExtra("selStudents", students);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    PreferencesHelper.showAppMsg(1, "请选择学生", 1, this, Gravity
                            .CENTER);
                }
                break;
            case R.id.btn_select_fan:
                if (selectStudentIdList == null) {
                    selectStudentIdList = new ArrayList<>();
                }
                // The list is rebuilt only from the flags. After clearing, the remove below has
                // nothing to find, so the list ends as exactly the previously unchecked students:
                // A checked and B unchecked gives [B], with A now unchecked and B checked.
                selectStudentIdList.clear();
                for (StudentInfo studentInfo : studentList) {
                    if (studentInfo.isCheck()) {
                        selectStudentIdList.remove(studentInfo.getStudent_id());
                        studentInfo.setCheck(false);
                    } else {
                        selectStudentIdList.add(studentInfo.getStudent_id());
                        studentInfo.setCheck(true);
                    }
                }
                sychronousAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a reused loading dialog and posts the payload; the reply arrives later through update,
     * which is registered by passing this as the observer.
     */
    private void requestSyncGrowBookSave(Object object) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            if (mDialog == null) {
                mDialog = new NetLoadingDialog(this);
            }
            mDialog.loading();
            HttpManager
                    .getInstance()
                    .post("http://api.example/api/server.php?action=grow:data_hb_sync_v2",
                            object, this);
        } else {
            Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Does no UI work itself; each outcome becomes a message for mHandler, which runs on the
     * thread that created it.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
            // Sent before any parsing, so the loading dialog closes even when the action check
            // fails or parsing throws.
            mHandler.sendEmptyMessage(392651401);
            // Only replies for the sync action are handled; replies for other actions are ignored
            // after the dialog closes.
            if (responseContent != null
                    && responseContent
                    .getAction()
                    .equals("http://api.example/api/server.php?action=grow:data_hb_sync_v2")) {
                if (responseContent.getStatusCode() == 200) {
                    JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
                    String result = jsonObject.getString("result");
                    // A result of "0" reads its text from "message", and any other result from
                    // "content". A missing key makes json-lib throw, and the catch below swallows
                    // it, so no toast appears.
                    if (result != null && result.equals("0")) {
                        String content = jsonObject.getString("message");
                        Message msg = mHandler.obtainMessage(
                                626047, content);
                        mHandler.sendMessage(msg);
                    } else {
                        String content = jsonObject.getString("content");
                        Message msg = mHandler.obtainMessage(
                                626042, content);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // A non-200 status skips parsing and shows a fixed error text.
                    Message msg = mHandler.obtainMessage(
                            626001, "请求服务器异常");
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity on the main thread, so it is bound to the main looper.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DATA:
                    bindView();//展示列表
                    break;
                case 626042:
                case 626001:
                case 626047:
                    // These codes come only from update after a request, by which point
                    // requestSyncGrowBookSave has created mDialog.
                    String messages = (String) msg.obj;
                    Toast.makeText(GrowBookSychronousActivity.this, messages,
                            Toast.LENGTH_LONG).show();
                    mDialog.dismissDialog();
                    break;
                case 392651401:
                    // Null-checked because this code can arrive through update before any dialog
                    // exists.
                    if (mDialog != null) mDialog.dismissDialog();
                    break;
            }
        }
    };
}
