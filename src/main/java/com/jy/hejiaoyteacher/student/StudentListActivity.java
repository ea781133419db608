/*
 * Shows the teacher's students from the login state in a pull-to-refresh list, lets a popup
 * reorder them by photo or archive count, and opens a student's home page on tap. A pull calls
 * requestStudentInfo, which posts a signed request with this activity as the Observer. update then
 * parses the reply, copies each returned student's counts onto the matching login-state student by
 * student_id, and sends a message to mHandler. The handler stops the refresh indicator and, on
 * success, redraws the list. The sort popup reorders studentList in place with one of four
 * comparators and then notifies the adapter.
 */
package com.jy.hejiaoyteacher.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.StudentListAdapter;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.RetDataResponse;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.StudentHomePageActivity;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 我的学生列表
 */

public class StudentListActivity extends BaseActivity implements View.OnClickListener, Observer {
    /**
     * Message code that mHandler treats as a successful refresh; update sends 111111 for every
     * other outcome, which only ends the refresh.
     */
    private static final int RET_SUCCESS = 0;
    private static final String TAG = StudentListActivity.class.getSimpleName();
    /**
     * The list the adapter shows and the comparators sort in place, taken from the login state in
     * onCreate.
     */
    private List<StudentInfo> studentList;
    private ListView mStudentListView;
    private PullToRefreshListView pullToRefreshListView;
    private StudentListAdapter mStudentListAdapter;

    /**
     * Built on the first tap of the sort label and reused afterwards, so the radio listener and
     * layout are set up once.
     */
    private PopupWindow popupWindow;
    private View mMainView;
    /**
     * Worked out when the popup is built; showWindow places the popup with x 0 and the stored y
     * value.
     */
    private int mPopXPos;
    private int mPopYPos;
    private ImageButton btnBack;
    private TextView sort;
    private TextView which_sort;
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    private RadioGroup radioGroup;
    private NetLoadingDialog netLoadingDialog;

    public StudentListAdapter getmStudentListAdapter() {
        return mStudentListAdapter;
    }

    /**
     * Without a logged-in user and login data, the activity closes and opens the login screen, so
     * every other method may assume those login-state calls return data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mystudent);
        initView();
        if(LoginState.isLogin()&&LoginState.getsLoginResponseInfo()!=null){
            studentList = LoginState.getsLoginResponseInfo().getStudents();
            mStudentListAdapter = new StudentListAdapter(this, studentList);
            mStudentListView.setAdapter(mStudentListAdapter);
            mStudentListView.setOnItemClickListener(new StudentListOnItemClickListener());
            // A pull only fetches fresh counts; the list itself stays the same set of students
            // from login, and mHandler ends the pull animation whatever the result.
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestStudentInfo();//网络请求学生的照片数和档案数
                }
            });
            sort.setOnClickListener(this);
            btnBack.setOnClickListener(this);
        }else {
            finish();
            Intent loginIntent = new Intent(this,LoginActivity.class);
            startActivity(loginIntent);
        }

    }

    /**
     * Must run before the login check in onCreate, because both branches rely on these views being
     * found.
     */
    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myStudentList);
        // Item clicks and the adapter attach to the inner ListView, while refresh events come from
        // the wrapper.
        mStudentListView = pullToRefreshListView.getRefreshableView();
        sort = (TextView) findViewById(R.id.tv_sort);
        which_sort = (TextView) findViewById(R.id.which_sort);
        btnBack = (ImageButton) findViewById(R.id.back_bt);
    }

    /**
     * Shows the sort menu full screen from the bottom of the given view; on later calls only
     * showAtLocation runs.
     */
    private void showWindow(View v) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final View popView = layoutInflater.inflate(R.layout.popwindows_meau_student_sort, null);
            radioGroup = (RadioGroup) popView.findViewById(R.id.radioGrounp);
            // The popup fills the screen, so a tap on its root view is how the user closes it
            // without choosing a sort.
            popView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // RadioGroup reports only changes, so tapping the option that is already checked
            // neither re-sorts nor closes the popup.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int radioButtonId = group.getCheckedRadioButtonId();
                    if (netLoadingDialog == null) {
                        netLoadingDialog = new NetLoadingDialog(
                                StudentListActivity.this);
                    }
                    // Sorting runs on the UI thread between loading and dismissDialog, so the
                    // dialog opens and closes inside the same callback.
                    netLoadingDialog.loading();
                    RadioButton rb = (RadioButton) popView.findViewById(radioButtonId);
                    which_sort.setVisibility(View.VISIBLE);
                    // The chosen option's label is copied to which_sort, which stays shown even
                    // after the popup closes.
                    which_sort.setText(rb.getText());
                    switch (checkedId) {
                        case R.id.bt_radio1:  //照片降序
                            Collections.sort(studentList, new comparaePhotoHeightToBot());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio2:  //照片升序
                            Collections.sort(studentList, new comparaePhotoBotToHeight());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio3: //成长档案降序
                            Collections.sort(studentList, new comparaeGrowHeightToBot());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio4: //成长档案升序
                            Collections.sort(studentList, new comparaeGrowBotToHeight());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                    }
                    netLoadingDialog.dismissDialog();
                    popupWindow.dismiss();
                }
            });
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwindow_Animation);
            popupWindow.setOutsideTouchable(true);
            // Setting a background drawable is what lets a PopupWindow close on outside touches
            // and the back key on older Android releases.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
            Log.i("coder", "xPos:" + mPopXPos);
            mPopYPos = windowManager.getDefaultDisplay().getHeight();

        }
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, mPopYPos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.tv_sort:
                // The popup is anchored to the layout with id main, not to the sort label that was
                // tapped.
                showWindow((LinearLayout) findViewById(R.id.main));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the tapped student's home page for a result, so onActivityResult can refresh counts
     * when that page reports a change.
     */
    public class StudentListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(StudentListActivity.this, StudentHomePageActivity.class);
            // The student is read from the login state list at position - 1, not from the adapter,
            // so this index must line up with the list's positions.
            intent.putExtra("STU_INFO", (Serializable) LoginState.getsLoginResponseInfo().getStudents().get(position - 1));
            StudentListActivity.this.startActivityForResult(intent, 62);
        }
    }

    /**
     * Redraws the list on return, so counts changed while another screen was open show without a
     * new request.
     */
    public void onResume() {
        super.onResume();
        if (mStudentListAdapter != null) {
            mStudentListAdapter.notifyDataSetChanged();
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("学生列表");
    }

    /**
     * Because the Handler is created with the activity, its messages run on that thread's looper,
     * which keeps the list and refresh view updates off whatever thread calls update.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message code, so a failed or empty reply still stops the pull
            // animation.
            pullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case RET_SUCCESS:          //成功的操作
                    // The adapter is normally set in onCreate, so this branch only matters if it
                    // was never created there.
                    if (mStudentListAdapter == null) {
                        mStudentListAdapter = new StudentListAdapter(StudentListActivity.this, studentList);
                        mStudentListView.setAdapter(mStudentListAdapter);
                    } else {
                        mStudentListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * The action name goes into organizeHead, class_id selects the class, and doSign30 signs the
     * object before it is sent. Without a network the refresh is ended here directly, since no
     * reply will arrive to end it.
     */
    private void requestStudentInfo() {
        if (NetworkHelper.isNetworkAvailable(this)) {
            JSONObject req = Md5Util
                    .organizeHead("getStudentPhotos");
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());

            String requeMsg;
            try {
                requeMsg = Md5Util.doSign30(req).toString();
                NetrequestServer server = new NetrequestServer();
                // update recognises the reply by this exact string as the action, so the two
                // literals must stay the same.
                server.requestServer("http://dinterface.example/interface3.0/photo", requeMsg, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pullToRefreshListView.onRefreshComplete();
            PreferencesHelper.showAppMsg(1, "请检查网络", 1, this, 17);
        }
    }

    /**
     * Replies whose action is some other URL are ignored. A 200 reply with ret_code "0000" is
     * parsed with Gson into RetDataResponse. Each returned entry updates the first login-state
     * student with an equal student_id; returned students with no match are skipped. Any other
     * status, a different ret_code or an exception all end with the 111111 message.
     */
    @Override
    public void update(Observable observable, Object data) {
        ServerResponseContent responseContent = (ServerResponseContent) data;
        if (responseContent.getAction().equals("http://dinterface.example/interface3.0/photo")) {
            int statusCode = responseContent.getStatusCode();
            try {
                if (statusCode == 200) {
                    String responsesString = responseContent.getResponseText();
                    // A null or empty body sends the unhandled code below, so the refresh
                    // indicator still completes.
                    if (responsesString != null && !responsesString.equals("")) {
                        Message msg;
                        JSONObject jsonObject = JSONObject.fromObject(responsesString);
                        String ret_code = jsonObject.getString("ret_code");
                        // ret_code is read with the JSON library before the full Gson parse, so a
                        // failure reply is never mapped to RetDataResponse.
                        if ("0000".equals(ret_code)) {
                            Gson gson = new Gson();
                            RetDataResponse studentInfoList = gson.fromJson(responsesString, RetDataResponse.class);
                            for (int i = 0; i < studentInfoList.getRet_data().size(); i++) {
                                String i_studentId = studentInfoList.getRet_data().get(i).getStudent_id();
                                for (int j = 0; j < LoginState.getsLoginResponseInfo().getStudents().size(); j++) {
                                    String j_studentId = LoginState.getsLoginResponseInfo().getStudents().get(j).getStudent_id();
                                    if (i_studentId.equals(j_studentId)) {
                                        // Only the template-list count and photo count are copied;
                                        // the archive count read by the Grow comparators is not
                                        // set here.
                                        LoginState.getsLoginResponseInfo().getStudents().get(j).setTemplist_nums(studentInfoList.getRet_data().get(i).getTemplist_nums());
                                        LoginState.getsLoginResponseInfo().getStudents().get(j).setPhotos_num(studentInfoList.getRet_data().get(i).getPhotos_num());
                                        break;
                                    }
                                }
                            }
                            msg = mHandler.obtainMessage(RET_SUCCESS);
                        } else {
                            msg = mHandler.obtainMessage(111111);
                        }
                        mHandler.sendMessage(msg);
                        // Returning here keeps the later 111111 send from running after a reply
                        // has already been handled.
                        return;
                    }
                }
                mHandler.sendEmptyMessage(111111);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(111111);
            }
        }
    }

    /**
     * 62 is the request code used by the item click listener, and 626 is the result that asks for
     * a fresh count request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 62 && resultCode == 626) {
            requestStudentInfo();
        }
    }

    /**
     * Each count is parsed from its string; null or empty counts as 0. Returning right minus left
     * puts larger counts first: "5" against "12" gives 12 - 5 = 7, so the student with 12 photos
     * comes first.
     */
    class comparaePhotoHeightToBot implements Comparator<StudentInfo> {  //降序  照片数
        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            String lhsPhotosNum = lhs.getPhotos_num();
            String rhsPhotosNum = rhs.getPhotos_num();
            int lnum = 0, rnum = 0;
            // If the left value fails to parse, the right one is never parsed, so both stay 0 and
            // the pair counts as equal.
            try {
                if (lhsPhotosNum != null && !"".equals(lhsPhotosNum)) {
                    lnum = Integer.parseInt(lhs.getPhotos_num());
                }
                if (rhsPhotosNum != null && !"".equals(rhsPhotosNum)) {
                    rnum = Integer.parseInt(rhs.getPhotos_num());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rnum - lnum;
        }
    }

    /**
     * Same parsing as the descending photo comparator with the subtraction reversed: "5" against
     * "12" gives 5 - 12 = -7, so 5 comes first.
     */
    class comparaePhotoBotToHeight implements Comparator<StudentInfo> {   //升序 照片数
        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            String lhsPhotosNum = lhs.getPhotos_num();
            String rhsPhotosNum = rhs.getPhotos_num();
            int lnum = 0, rnum = 0;
            try {
                if (lhsPhotosNum != null && !"".equals(lhsPhotosNum)) {
                    lnum = Integer.parseInt(lhs.getPhotos_num());
                }
                if (rhsPhotosNum != null && !"".equals(rhsPhotosNum)) {
                    rnum = Integer.parseInt(rhs.getPhotos_num());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lnum - rnum;
        }
    }

    /**
     * Sorts by the archive count from getGrows_num, larger first, with null or empty read as 0;
     * "3" against "8" returns 8 - 3 = 5, so 8 comes first.
     */
    class comparaeGrowHeightToBot implements Comparator<StudentInfo> {  //降序  档案数
        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            String lhsGrowNum = lhs.getGrows_num();
            String rhsGrowNum = rhs.getGrows_num();
            int lnum = 0, rnum = 0;
            try {
                if (lhsGrowNum != null && !"".equals(lhsGrowNum)) {
                    lnum = Integer.parseInt(lhs.getGrows_num());
                }
                if (rhsGrowNum != null && !"".equals(rhsGrowNum)) {
                    rnum = Integer.parseInt(rhs.getGrows_num());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rnum - lnum;
        }
    }

    /**
     * Smaller archive count first: "3" against "8" returns 3 - 8 = -5. A parse failure on either
     * side leaves any unparsed value at 0.
     */
    class comparaeGrowBotToHeight implements Comparator<StudentInfo> {   //升序 档案数
        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            String lhsGrowNum = lhs.getGrows_num();
            String rhsGrowNum = rhs.getGrows_num();
            int lnum = 0, rnum = 0;
            try {
                if (lhsGrowNum != null && !"".equals(lhsGrowNum)) {
                    lnum = Integer.parseInt(lhs.getGrows_num());
                }
                if (rhsGrowNum != null && !"".equals(rhsGrowNum)) {
                    rnum = Integer.parseInt(rhs.getGrows_num());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lnum - rnum;
        }
    }
}
