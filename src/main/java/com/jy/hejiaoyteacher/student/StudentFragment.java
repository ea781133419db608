/*
 * Shows the logged-in teacher's students in a pull-to-refresh list, lets the user re-sort them
 * from a bottom popup of four radio choices, and opens a student's home page when a row is tapped.
 * onCreateView binds the student list held by LoginState to a StudentListAdapter. A pull calls
 * requestStudentInfo, which sends a signed request and registers this fragment as the Observer.
 * The reply arrives in update, which writes photo counts into the LoginState students and posts a
 * message to mHandler. The handler stops the refresh indicator and refreshes the adapter. Sorting
 * reorders studentList in place, and the adapter is told to redraw.
 */
package com.jy.hejiaoyteacher.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.MainActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.StudentListAdapter;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.RetDataResponse;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.StudentHomePageActivity;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

public class StudentFragment extends Fragment implements View.OnClickListener, Observer {
    private static final String TAG = StudentFragment.class.getSimpleName();
    /**
     * Message code that mHandler treats as a finished refresh; update posts 111111 for every
     * failure, and that code falls through to the default branch.
     */
    private static final int RET_SUCCESS = 0;

    private View mMainView;
    private StudentListAdapter mStudentListAdapter;

    private ListView mStudentListView;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Set from LoginState in onCreateView and handed to the adapter; the radio listener sorts it
     * in place, so the adapter only needs notifyDataSetChanged. It stays null when the user is not
     * logged in.
     */
    private List<StudentInfo> studentList;

    // 排序
    private TextView sort, which_sort;
    private PopupWindow popupWindow;
    private RadioGroup radioGroup;
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;

    /**
     * Both positions are computed once, when the popup is first built, and reused on every later
     * showing.
     */
    private int mPopXPos;
    private int mPopYPos;
    private MainActivity mActivity;

    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the fragment,
     * so UI work posted from update runs there and not in the caller of update.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs for every message, success or failure, so the pull indicator always stops
            // once any reply has been handled.
            pullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
            case RET_SUCCESS:
                // The adapter is normally created in onCreateView; this branch only builds one if
                // that step did not.
                if (mStudentListAdapter == null) {
                    mStudentListAdapter = new StudentListAdapter(mActivity, studentList);
                    mStudentListView.setAdapter(mStudentListAdapter);
                } else {
                    mStudentListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }

    };

    public StudentListAdapter getmStudentListAdapter() {
        return mStudentListAdapter;
    }

    private NetLoadingDialog netLoadingDialog;

    /**
     * The view is returned only when LoginState reports a login and holds response info. Otherwise
     * the host activity is finished, LoginActivity is started, and null is returned. The item,
     * refresh and sort listeners are attached only on the logged-in path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mMainView = inflater.inflate(R.layout.fragment_mystudent, container, false);
        initView(mMainView);
        if (LoginState.isLogin()) {
            if (LoginState.getsLoginResponseInfo() != null) {
                studentList = LoginState.getsLoginResponseInfo().getStudents();
                mStudentListAdapter = new StudentListAdapter(mActivity, studentList);
                mStudentListView.setAdapter(mStudentListAdapter);

                mStudentListView.setOnItemClickListener(new StudentListOnItemClickListener());
                pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestStudentInfo();
                    }
                });
                sort.setOnClickListener(this);
                return mMainView;
            } else {
                mActivity.finish();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
            }
        } else {
            mActivity.finish();
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        }

        return null;
    }

    /**
     * This must run first, because every later use of mActivity depends on it; the cast throws
     * ClassCastException if the host is not a MainActivity.
     */
    private void initView(View view) {
        mActivity = (MainActivity) getActivity();

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.myStudentList);
        mStudentListView = pullToRefreshListView.getRefreshableView();

        sort = (TextView) view.findViewById(R.id.tv_sort);
        which_sort = (TextView) view.findViewById(R.id.which_sort);
    }

    /**
     * 弹出排序菜单
     *
     * @param parent
     */
    private void showWindow(View parent) {
        // The popup and its listeners are built lazily on the first tap on the sort label and then
        // reused, so this block runs at most once per fragment instance.
        if (popupWindow == null) {
            final View popView = LayoutInflater.from(mActivity).inflate(R.layout.popwindows_meau_student_sort, null);
            radioGroup = (RadioGroup) popView.findViewById(R.id.radioGrounp);
            popView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int radioButtonId = group.getCheckedRadioButtonId();
                    if (netLoadingDialog == null) {
                        netLoadingDialog = new NetLoadingDialog(mActivity);
                    }
                    // The loading dialog is shown and dismissed inside the same callback, around a
                    // sort that runs synchronously.
                    netLoadingDialog.loading();
                    // 根据ID获取RadioButton的实例
                    RadioButton rb = (RadioButton) popView.findViewById(radioButtonId);
                    which_sort.setVisibility(View.VISIBLE);
                    which_sort.setText(rb.getText());
                    // bt_radio1 and bt_radio2 sort by photo count, descending and ascending;
                    // bt_radio3 and bt_radio4 sort by growth-record count, descending and
                    // ascending. RadioGroup calls this listener only when the checked button
                    // changes, so picking the option that is already checked does not sort again.
                    switch (checkedId) {
                        case R.id.bt_radio1:
                            Collections.sort(studentList, new comparaePhotoHeightToBot());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio2:
                            Collections.sort(studentList, new comparaePhotoBotToHeight());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio3:
                            Collections.sort(studentList, new comparaeGrowHeightToBot());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio4:
                            Collections.sort(studentList, new comparaeGrowBotToHeight());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                    }
                    netLoadingDialog.dismissDialog();
                    popupWindow.dismiss();
                }
            });
            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            // popView表示弹出的view,宽,高
            popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);// 获取焦点
            popupWindow.setAnimationStyle(R.style.popwindow_Animation);
            popupWindow.setOutsideTouchable(true);// 点击外部popupwindow消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。

            mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;// 获取位置
            Log.i("coder", "xPos:" + mPopXPos);
            // With Gravity.BOTTOM, showAtLocation measures the y offset from the bottom edge. The
            // offset is the full display height read here.
            mPopYPos = windowManager.getDefaultDisplay().getHeight(); // 获取位置
        }
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, mPopYPos);// 弹出位置
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort:
                // The LinearLayout found by id main inside the fragment's view serves only as the
                // anchor view that showAtLocation needs.
                showWindow((LinearLayout) mMainView.findViewById(R.id.main));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so that the analytics
        // library pairs the start and end of each visit.
        MobclickAgent.onPageStart("学生列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("学生列表");
    }

    /**
     * Each tap sends the tapped student, as a Serializable extra under the key STU_INFO, to
     * StudentHomePageActivity.
     */
    public class StudentListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent(mActivity,
                    StudentHomePageActivity.class);
            // position is reduced by one because the pull-to-refresh list counts a header row
            // before the first student. The student is read from LoginState's list, not from the
            // adapter.
            intent.putExtra("STU_INFO", (Serializable) LoginState
                    .getsLoginResponseInfo().getStudents().get(position - 1));
            startActivity(intent);
        }

    }

    /**
     * 请求学生数据
     */
    private void requestStudentInfo() {
        // Without a network, the refresh is ended at once and a toast-style message asks the user
        // to check the connection.
        if (NetworkHelper.isNetworkAvailable(mActivity)) {
            // organizeHead builds the request head for the getStudentPhotos action, class_id adds
            // the current class, and doSign30 signs the result. The reply comes back through
            // update, with the request URL as its action.
            JSONObject req = Md5Util.organizeHead("getStudentPhotos");
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                NetrequestKeyServer requestServer = new NetrequestKeyServer();
                File f = new File("");
                requestServer.requestServer(
                        "http://api.service.example/interface3.0/photo", requeMsg,
                        "getStudentPhotos", this, f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pullToRefreshListView.onRefreshComplete();
            PreferencesHelper.showAppMsg(1, "请检查网络", 1, mActivity, 17);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // data is cast to ServerKeyResponseContent without a check; replies whose action is not
        // the photo URL are ignored here.
        ServerKeyResponseContent responseContent = (ServerKeyResponseContent) data;
        if (responseContent.getAction().equals("http://api.service.example/interface3.0/photo")) {
            int statusCode = responseContent.getStatusCode();
            try {
                if (statusCode == 200) {
                    // The body is URL-decoded as UTF-8 before it is parsed as JSON.
                    String responsesString = URLDecoder.decode(
                            responseContent.getResponseText(), "UTF-8");
                    // An empty decoded body, like a status other than 200, posts a non-success
                    // message so the refresh indicator still stops.
                    if (responsesString != null
                            && !responsesString.equals("")) {
                        JSONObject jsonObj = JSONObject
                                .fromObject(responsesString);
                        String ret_code = jsonObj.getString("ret_code");
                        Message msg;
                        // Only ret_code 0000 counts as success; any other code posts 111111.
                        if ("0000".equals(ret_code)) {
                            Gson gson = new Gson();
                            RetDataResponse studentInfoList = gson.fromJson(
                                    responsesString, RetDataResponse.class);
                            // Merges the reply into the logged-in student list. For each returned
                            // record, the students are scanned for the first one with the same
                            // student_id, its template-list and photo counts are copied across,
                            // and the scan stops. Returned ids with no match are skipped. For
                            // example, 3 returned records against 30 students take at most 90 id
                            // comparisons. Growth counts are not updated by this merge.
                            for (int i = 0; i < studentInfoList.getRet_data()
                                    .size(); i++) {
                                String i_studentId = studentInfoList
                                        .getRet_data().get(i).getStudent_id();
                                for (int j = 0; j < LoginState
                                        .getsLoginResponseInfo().getStudents()
                                        .size(); j++) {
                                    String j_studentId = LoginState
                                            .getsLoginResponseInfo()
                                            .getStudents().get(j)
                                            .getStudent_id();
                                    if (i_studentId.equals(j_studentId)) {
                                        LoginState
                                                .getsLoginResponseInfo()
                                                .getStudents()
                                                .get(j)
                                                .setTemplist_nums(
                                                        studentInfoList
                                                                .getRet_data()
                                                                .get(i)
                                                                .getTemplist_nums());
                                        LoginState
                                                .getsLoginResponseInfo()
                                                .getStudents()
                                                .get(j)
                                                .setPhotos_num(
                                                        studentInfoList
                                                                .getRet_data()
                                                                .get(i)
                                                                .getPhotos_num());
                                        break;
                                    }
                                }
                            }
                            msg = mHandler.obtainMessage(RET_SUCCESS);
                        } else {
                            msg = mHandler.obtainMessage(111111);
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(111111);
                    }
                } else {
                    mHandler.sendEmptyMessage(111111);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(111111);
            }
        }
    }

    // 按照片数从多到少排序
    class comparaePhotoHeightToBot implements Comparator<StudentInfo> {
        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            // A missing or empty count counts as 0. A non-numeric count makes parseInt throw, and
            // the catch leaves the remaining counts at 0. With lhs "abc" and rhs "5", the throw
            // happens before rhs is parsed, so both stay 0 and the two students compare as equal.
            int lnum = 0;
            int rnum = 0;
            try {
                if (lhs.getPhotos_num() != null && !"".equals(lhs.getPhotos_num()))
                    lnum = Integer.parseInt(lhs.getPhotos_num());
                if (rhs.getPhotos_num() != null && !"".equals(rhs.getPhotos_num()))
                    rnum = Integer.parseInt(rhs.getPhotos_num());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // rnum - lnum sorts descending: with lhs 3 and rhs 7 it returns 4, so rhs comes first.
            return rnum - lnum;
        }

    }

    // 按照片数从少到多排序
    class comparaePhotoBotToHeight implements Comparator<StudentInfo> {
        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            int lnum = 0;
            int rnum = 0;
            try {
                if (lhs.getPhotos_num() != null && !"".equals(lhs.getPhotos_num()))
                    lnum = Integer.parseInt(lhs.getPhotos_num());
                if (rhs.getPhotos_num() != null && !"".equals(rhs.getPhotos_num()))
                    rnum = Integer.parseInt(rhs.getPhotos_num());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // lnum - rnum sorts ascending: with lhs 3 and rhs 7 it returns -4, so lhs comes first.
            return lnum - rnum;
        }

    }

    // 按成长记录数从少到多排序
    class comparaeGrowBotToHeight implements Comparator<StudentInfo> {
        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            // Uses the same fallbacks as the photo comparators: null, empty or unparsable growth
            // counts stay 0.
            String lhsGrowNum = lhs.getGrows_num();
            String rhsGrowNum = rhs.getGrows_num();
            int lnum = 0;
            int rnum = 0;
            try {
                if (lhsGrowNum != null && !"".equals(lhsGrowNum))
                    lnum = Integer.parseInt(lhs.getGrows_num());
                if (rhsGrowNum != null && !"".equals(rhsGrowNum))
                    rnum = Integer.parseInt(rhs.getGrows_num());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns lnum - rnum, so smaller growth counts come first; with lhs 2 and rhs 5 it
            // returns -3.
            return lnum - rnum;
        }

    }

    // 按成长记录数从多到少排序
    class comparaeGrowHeightToBot implements Comparator<StudentInfo> {
        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            int lnum = 0;
            int rnum = 0;
            try {
                if (lhs.getGrows_num() != null && !"".equals(lhs.getGrows_num()))
                    lnum = Integer.parseInt(lhs.getGrows_num());
                if (rhs.getGrows_num() != null && !"".equals(rhs.getGrows_num()))
                    rnum = Integer.parseInt(rhs.getGrows_num());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns rnum - lnum, so larger growth counts come first; with lhs 2 and rhs 5 it
            // returns 3, which puts rhs first.
            return rnum - lnum;
        }

    }

}
