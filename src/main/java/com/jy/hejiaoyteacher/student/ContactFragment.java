/*
 * Shows one student's home-school contact cards for a chosen week: a list of card templates with a
 * comment state per card, a week picker, and a teacher panel and a parent panel that each hold
 * either text or a playable audio note. On creation it reads templates and weeks from the local
 * database, and when either is missing it sends a network request. Replies arrive in update, which
 * parses them, fills the shared fields (weekDateList, mLoadCardInfoList, weekStudentResponse) and
 * posts a message code to mHandler, which then changes the views. On the network path the template
 * reply triggers the request for the chosen week's student data, and that reply fills the card
 * states and both panels.
 */
package com.jy.hejiaoyteacher.student;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.HomepageContactCardAdater;
import com.jy.hejiaoyteacher.adapter.SppinerAdapter;
import com.jy.hejiaoyteacher.common.pojo.LoadCardInfo;
import com.jy.hejiaoyteacher.common.pojo.RequestLoadcard;
import com.jy.hejiaoyteacher.common.pojo.RequestWorkStudent;
import com.jy.hejiaoyteacher.common.pojo.RequsetWeekList;
import com.jy.hejiaoyteacher.common.pojo.WeekDateInfo;
import com.jy.hejiaoyteacher.common.pojo.WeekListResponse;
import com.jy.hejiaoyteacher.common.pojo.WeekLoadCardResponse;
import com.jy.hejiaoyteacher.common.pojo.WeekStudentResponse;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.StudentHomePageActivity;
import com.jy.hejiaoyteacher.index.parentcontact.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered as the observer on each HttpManager post, so every network reply comes back through
 * update rather than through a per-request callback.
 */
public class ContactFragment extends Fragment implements Observer {
    /**
     * Panel comment types from the server: EDIT marks a text comment shown in a TextView and
     * RECORD marks an audio comment played on click; any other non-null value hides both views of
     * that side.
     */
    public static final String EDIT = "0";

    public static final String RECORD = "1";

    /**
     * Card state values copied onto LoadCardInfo by the merge methods. NO_COMMENT and EDIT are
     * both "0", and GOOD and RECORD are both "1", so setting EDIT or RECORD there stores the same
     * value as NO_COMMENT or GOOD.
     */
    public static final String NO_COMMENT = "0";

    public static final String BAD = "2";

    public static final String GOOD = "1";

    /**
     * 录音录音文件相对路径
     **/
    File recordFile;
    /**
     * 录音播放与教师
     **/
    MediaPlayer mediaPlayer_teaerch;
    /**
     * 录音播放与家长
     **/
    MediaPlayer mediaPlayer_home;
    private View mMainView;
    private MyListView cardListView;
    /**
     * 家园联系卡内容
     **/
    private List<LoadCardInfo> mLoadCardInfoList;
    private HomepageContactCardAdater mHomepageContactCardAdater;
    /**
     * Cast in onCreateView, so this fragment can only be hosted by StudentHomePageActivity; any
     * other host throws ClassCastException there.
     */
    private StudentHomePageActivity mActivity;
    private MyListView cardList;
    private TextView mSpinnerTextView;
    private TextView teatherRecord;
    private TextView teatherEdit;
    private TextView parentEdit;
    private TextView parentRecord;
    private List<WeekDateInfo> weekDateList;
    /**
     * Rebuilt before each student request from the student id, the login term id and the selected
     * week's week_index.
     */
    private RequestWorkStudent mRequestWorkStudent;
    /**
     * Starts as an empty object in initVar and is replaced in update by each parsed student reply;
     * only the HANDLE_WEEK_STUDENT_REQUEST_OK branch and getLoadCardData read it.
     */
    WeekStudentResponse weekStudentResponse;
    /**
     * Null until a request starts while online: requestWeekloadCard and a spinner pick create it.
     * Case 12 and the offline branch of requestWeekStudent check it for null before closing it.
     */
    private NetLoadingDialog netLoadingDialog;
    private ListView spinnerListView;
    /**
     * listView没有数据时的状态图标
     **/
    private LinearLayout mLayout;
    /**
     * 家园联系卡是否有左边选项录音还是编辑
     **/
    private ScrollView msScrollView;
    /**
     * 默认spinnerTextView 选项位置
     **/
    private int index;
    /**
     * 下拉框弹出的位置
     **/
    private int mPopXPos;
    /**
     * 跨页面的数据储存
     **/
    private SharedPreferences sharedPreferences;
    private SppinerAdapter mSppinerAdapter;
    /**
     * 教师端家园联系卡内容
     **/
    private String mCardSchoolsString;
    /**
     * Teacher comment content: text for EDIT, or the audio source passed to VoiceRecorder.play for
     * RECORD. Seeded from the student detail in initVar and replaced when a student reply has type
     * RECORD.
     */
    private String mContentSchoolString;
    /**
     * 家长端家园联系卡内容
     **/
    private String mCardetdHomeString;
    /**
     * Parent comment content, filled the same way as mContentSchoolString and played by the parent
     * record click.
     */
    private String mContentHomeString;
    /**
     * 周列表日期
     **/
    private List<WeekDateInfo> mWeekDateList;

    private static final String TAG = GrowBookFragment.class.getSimpleName();
    private PopupWindow popupWindow;
    /** The card templates came before the week list; the week list's arrival sends the student request. */
    private boolean isCardWaitingForWeeks;

    /**
     * Every view change driven by a network reply goes through here. Messages are queued on the
     * looper of the thread that built the fragment, so handleMessage runs there whatever thread
     * update was called on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Weeks are now known. A saved index past the end falls back to the first week:
                // for example, index 20 with 18 weeks gives 20 > 17, so 0.
                case HANDLE_WEEK_REQUEST_OK:
                    if (index > weekDateList.size() - 1) {
                        index = 0;
                    }
                    mSpinnerTextView.setText(weekDateList.get(index).getTerm_name() + weekDateList.get(index).getWeek_name());
                    // card templates that came before the weeks go on to the student request now
                    if (isCardWaitingForWeeks) {
                        isCardWaitingForWeeks = false;
                        sendEmptyMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_OK);
                    }
                    break;
                case HANDLE_WEEK_REQUEST_NO:
                    // the week list's refusal carries no text: a blank toast would say nothing
                    Toast.makeText(mActivity, msg.obj != null ? (String) msg.obj : "获取数据失败", Toast.LENGTH_LONG).show();
                    break;
                // A new adapter is built over mLoadCardInfoList because update may have replaced
                // that list with the downloaded templates.
                case HANDLE_WEEK_STUDENT_REQUEST_OK:
                    mHomepageContactCardAdater = new HomepageContactCardAdater(mActivity, mLoadCardInfoList);
                    cardListView.setAdapter(mHomepageContactCardAdater);
                    /* 把学生每张卡的点评状态合并到联系卡列表中 */
                    getLoadCardData();
                    // getLoadCardData changes the items after the adapter was set, so this redraw
                    // is what makes the merged states visible.
                    mHomepageContactCardAdater.notifyDataSetChanged();
                    /* 家园联系卡里面只要有一条点评卡内容就显示联系卡第二部分的内容 */
                    if (weekStudentResponse.getCard_home_comment_type() == null && weekStudentResponse.getCard_school_comment_type() == null) {
                        mLayout.setVisibility(View.VISIBLE);
                        msScrollView.setVisibility(View.GONE);
                        //家长端联系卡信息
                    } else {
                        // Parent side. A null type hides both parent views; RECORD shows only the
                        // tap-to-play view and keeps the content for playback; EDIT shows the
                        // content as text.
                        if (weekStudentResponse.getCard_home_comment_type() == null) {
                            Toast.makeText(mActivity, "家长没有制作家园联系卡！！", Toast.LENGTH_LONG).show();
                            parentEdit.setVisibility(View.GONE);
                            parentRecord.setVisibility(View.GONE);
                        } else {
                            mLayout.setVisibility(View.GONE);
                            msScrollView.setVisibility(View.VISIBLE);
                            // The record view shows no content; the stored string is only used
                            // when the view is tapped.
                            if (weekStudentResponse.getCard_home_comment_type().equals(RECORD)) {
                                parentEdit.setVisibility(View.GONE);
                                parentRecord.setVisibility(View.VISIBLE);
                                mContentHomeString = weekStudentResponse.getCard_home_content();
                            } else if (weekStudentResponse.getCard_home_comment_type().equals(EDIT)) {
                                parentEdit.setVisibility(View.VISIBLE);
                                parentRecord.setVisibility(View.GONE);
                                parentEdit.setText(weekStudentResponse.getCard_home_content());
                            } else {
                                parentEdit.setVisibility(View.GONE);
                                parentRecord.setVisibility(View.GONE);
                            }
                        }
                        //教师端联系卡信息
                        if (weekStudentResponse.getCard_school_comment_type() == null) {
                            Toast.makeText(mActivity, "教师没有制作家园联系卡！！", Toast.LENGTH_LONG).show();
                            teatherRecord.setVisibility(View.GONE);
                            teatherEdit.setVisibility(View.GONE);
                        } else {
                            mLayout.setVisibility(View.GONE);
                            msScrollView.setVisibility(View.VISIBLE);
                            if (weekStudentResponse.getCard_school_comment_type().equals(RECORD)) {
                                teatherRecord.setVisibility(View.VISIBLE);
                                teatherEdit.setVisibility(View.GONE);
                                mContentSchoolString = weekStudentResponse.getCard_school_content();
                            } else if (weekStudentResponse.getCard_school_comment_type().equals(EDIT)) {
                                teatherRecord.setVisibility(View.GONE);
                                teatherEdit.setVisibility(View.VISIBLE);
                                teatherEdit.setText(weekStudentResponse.getCard_school_content());
                            } else {
                                teatherRecord.setVisibility(View.GONE);
                                teatherEdit.setVisibility(View.GONE);
                            }
                        }
                    }
                    // This dialog was opened by requestWeekloadCard or by a spinner pick. It is
                    // closed here, on a refusal and in the error case.
                    netLoadingDialog.dismissDialog();
                    break;
                // Second step of the network path: the card templates have arrived, so the chosen
                // week's student data is requested next. The saved index may point past the end of
                // a shorter list, so it falls back to the first week. With no weeks yet (the week
                // list is still on its way, or the school has none) the loading dialog closes and
                // the request waits for the week list.
                case HANDLE_WEEK_LOAD_CARD_REQUEST_OK:
                    if (weekDateList.size() == 0) {
                        isCardWaitingForWeeks = true;
                        netLoadingDialog.dismissDialog();
                        break;
                    }
                    if (index > weekDateList.size() - 1) {
                        index = 0;
                    }
                    mRequestWorkStudent = new RequestWorkStudent(mActivity.getStudentInfo().getStudent_id(), LoginState.getsLoginResponseInfo().getTerm_id(), weekDateList.get(index).getWeek_index());
                    requestWeekStudent(mRequestWorkStudent);
                    break;
                // Refusals of the template or student request only close the loading dialog and
                // show no message.
                case HANDLE_WEEK_LOAD_CARD_REQUEST_NO:
                    netLoadingDialog.dismissDialog();
                    break;
                case HANDLE_WEEK_STUDNET_REQUEST_NO:
                    netLoadingDialog.dismissDialog();
                    break;
                // Posted by update for any reply whose HTTP status is not 200, whatever the
                // request. The week list request never opens the dialog, which is why it is
                // checked for null here.
                case 12:
                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
                    if (netLoadingDialog != null) {
                        netLoadingDialog.dismissDialog();
                    }
            }
        }
    };
    /**
     * Message codes shared by update and mHandler. The student refusal code is 10, and a non-200
     * status uses the literal 12.
     */
    private static final int HANDLE_WEEK_LOAD_CARD_REQUEST_OK = 101;
    private static final int HANDLE_WEEK_LOAD_CARD_REQUEST_NO = 102;
    private static final int GET_RECORD_PATH = 202;
    public static final int HANDLE_WEEK_REQUEST_NO = 8;
    public static final int HANDLE_WEEK_REQUEST_OK = 7;
    public static final int HANDLE_WEEK_STUDENT_REQUEST_OK = 9;
    public static final int HANDLE_WEEK_STUDNET_REQUEST_NO = 10;


    /**
     * Order matters: initView finds the views, initVar fills the fields, and bindView uses both
     * and may start requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_contact, container, false);
        mActivity = (StudentHomePageActivity) getActivity();
        initView(mMainView);
        initVar();
        bindView();
        return mMainView;
    }

    /**
     * Binds the list, the spinner label, the four panel views and the two containers that toggle
     * between the empty state and the card content.
     */
    private void initView(View view) {
        cardListView = (MyListView) view.findViewById(R.id.homepage_List);
        mSpinnerTextView = (TextView) view.findViewById(R.id.homepage_spinner);
        teatherRecord = (TextView) view.findViewById(R.id.homepage_teather_record);
        teatherEdit = (TextView) view.findViewById(R.id.homepage_teather_edit);
        parentEdit = (TextView) view.findViewById(R.id.homepage_parent_edit);
        parentRecord = (TextView) view.findViewById(R.id.homepage_parent_record);
        mLayout = (LinearLayout) view.findViewById(R.id.no_have_contact);
        msScrollView = (ScrollView) view.findViewById(R.id.have_contact);

    }

    /**
     * Snapshots the four panel values from the activity's student detail reply, so the panels can
     * show before any week's student data is fetched. The saved week position defaults to 0 when
     * the preference is absent; this file only reads it.
     */
    private void initVar() {
        mCardSchoolsString = mActivity.getStudentDetailInfoResponse().getCard_school_comment_type();
        mCardetdHomeString = mActivity.getStudentDetailInfoResponse().getCard_home_comment_type();
        mContentSchoolString = mActivity.getStudentDetailInfoResponse().getCard_school_content();
        mContentHomeString = mActivity.getStudentDetailInfoResponse().getCard_home_content();
        mWeekDateList = new ArrayList<>();
        mLoadCardInfoList = new ArrayList<>();
        weekStudentResponse = new WeekStudentResponse();
        sharedPreferences = mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        index = sharedPreferences.getInt("week_list_index", 0);
    }

    /**
     * Loads templates first, then sets the panels from the detail snapshot, attaches click
     * handling, and finally loads the week list.
     */
    private void bindView() {
        isLoadCard();
        // All four detail values must be non-null for the panels to show; if any is null the
        // empty-state layout stays until a student reply arrives.
        if (mCardSchoolsString != null && mCardetdHomeString != null && mContentSchoolString != null && mContentHomeString != null) {
            mLayout.setVisibility(View.GONE);
            msScrollView.setVisibility(View.VISIBLE);
            //判断教师端卡片的状态
            if (mCardSchoolsString.equals(RECORD)) {
                teatherRecord.setVisibility(View.VISIBLE);
                teatherEdit.setVisibility(View.GONE);
            } else if (mCardSchoolsString.equals(EDIT)) {
                teatherRecord.setVisibility(View.GONE);
                teatherEdit.setVisibility(View.VISIBLE);
                teatherEdit.setText(mContentSchoolString);
            } else if (mCardSchoolsString.equals(EDIT)) {
                teatherRecord.setVisibility(View.GONE);
                teatherEdit.setVisibility(View.GONE);
            } else {
                parentRecord.setVisibility(View.GONE);
                parentEdit.setVisibility(View.GONE);
            }
            if (mCardetdHomeString.equals(RECORD)) {
                parentRecord.setVisibility(View.VISIBLE);
                parentEdit.setVisibility(View.GONE);
            } else if (mCardetdHomeString.equals(EDIT)) {
                parentEdit.setVisibility(View.VISIBLE);
                parentRecord.setVisibility(View.GONE);
                parentEdit.setText(mContentHomeString);
            } else if (mCardetdHomeString.equals(EDIT)) {
                parentRecord.setVisibility(View.GONE);
                parentEdit.setVisibility(View.GONE);
            } else {
                parentRecord.setVisibility(View.GONE);
                parentEdit.setVisibility(View.GONE);
            }
        } else {
            mLayout.setVisibility(View.VISIBLE);
            msScrollView.setVisibility(View.GONE);
        }
        // Each view gets its own MyOnclick instance, and onClick chooses the action by view id.
        teatherRecord.setOnClickListener(new MyOnclick());
        parentRecord.setOnClickListener(new MyOnclick());
        mSpinnerTextView.setOnClickListener(new MyOnclick());
        // Called after isLoadCard, but any template reply is handled only after this runs, because
        // mHandler queues it behind the current onCreateView call. So weekDateList has already
        // been assigned when HANDLE_WEEK_LOAD_CARD_REQUEST_OK checks it.
        isExitWeekList();

    }

    /**
     * Opens no dialog of its own: the caller opens one first. When offline it closes any open
     * dialog and shows a toast, so a spinner pick made offline does not leave a spinner showing.
     */
    private void requestWeekStudent(Object object) {
        if (NetworkHelper.isNetworkAvailable(mActivity)) {
            HttpManager.getInstance().post("http://manager.example/api/server.php?action=work:student", object, this);
        } else {
            if (netLoadingDialog != null) {
                netLoadingDialog.dismissDialog();
            }
            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the weeks cached for the login school. When none are cached they are downloaded and
     * the label is set later by HANDLE_WEEK_REQUEST_OK; otherwise the label is set now.
     */
    private void isExitWeekList() {
        /* weekDateList里面存的是数据库中储存的周日期 */
        try {
            weekDateList = DBManager.getInstance(mActivity).query(WeekDateInfo.class, null, "school_id=?", new String[]{LoginState.getsLoginResponseInfo().getSchoolid()}, null, null, null);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // An empty cache, whether the school has never been fetched or last returned no weeks,
        // always triggers a download.
        if (weekDateList.size() == 0) {
            RequsetWeekList requsetWeekList = new RequsetWeekList(LoginState.getsLoginResponseInfo().getSchoolid());
            requestWeekList(requsetWeekList);
        } else {
            // Same fallback as in the handler: a saved position beyond a shorter cached list shows
            // the first week.
            if (index > weekDateList.size() - 1) {
                index = 0;
            }
            mSpinnerTextView.setText(weekDateList.get(index).getTerm_name() + weekDateList.get(index).getWeek_name());
        }
    }

    /**
     * 第一个家园联系卡请求接口
     *
     * @param object
     */
    private void requestWeekloadCard(Object object) {
        // The loading dialog is opened only when the request is actually sent;
        // HANDLE_WEEK_LOAD_CARD_REQUEST_OK, the refusal case and case 12 close it.
        if (NetworkHelper.isNetworkAvailable(mActivity)) {
            netLoadingDialog = new NetLoadingDialog(mActivity);
            netLoadingDialog.loading();
            HttpManager.getInstance().post("http://manager.example/api/server.php?action=work:load_card", object, this);
        } else {
            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Templates are cached per class and term. On the cached path the card states come from the
     * activity's detail cards, and no week-specific student request is sent until the user picks a
     * week.
     */
    private void isLoadCard() {
        try {
            mLoadCardInfoList = DBManager.getInstance(mActivity).query(LoadCardInfo.class, null, "classid=? AND termid=?", new String[]{LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id()}, null, null, null);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // No cached templates: the download's reply drives the chain that also requests the
        // selected week's student data.
        if (mLoadCardInfoList.size() == 0) {
            RequestLoadcard mRequestLoadcard = new RequestLoadcard(LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id());
            requestWeekloadCard(mRequestLoadcard);
        } else {
            getLoadCardData1();  //用学生详情中的点评状态标记联系卡
            mHomepageContactCardAdater = new HomepageContactCardAdater(mActivity, mLoadCardInfoList);
            cardListView.setAdapter(mHomepageContactCardAdater);
        }
    }

    /**
     * Unlike the other two requests, this one shows no loading dialog.
     */
    private void requestWeekList(Object object) {
        if (NetworkHelper.isNetworkAvailable(mActivity)) {
            HttpManager.getInstance().post("http://manager.example/api/server.php?action=work:week_list", object, this);
        } else {
            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The reply's action equals the posted request address, and each of the three checks below
     * runs on its own. In every branch a non-"0" result posts the matching refusal code, and a
     * non-200 status posts 12.
     */
    @Override
    public void update(Observable observable, Object data) {
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        /* week_list请求接口 */
        if (responseContent.getAction().equals("http://manager.example/api/server.php?action=work:week_list")) {
            if (responseContent.getStatusCode() == 200) {
                Gson gson = new Gson();
                WeekListResponse weekListResponse = gson.fromJson(responseContent.getResponseText(), WeekListResponse.class);
                // A result of "0" means success; any other value is a refusal.
                if (weekListResponse.getResult().equals("0")) {
                    weekDateList = weekListResponse.getList();
                    Message msg = mHandler.obtainMessage(HANDLE_WEEK_REQUEST_OK);
                    // The cached weeks for this school are deleted and then rewritten from the
                    // reply. The message is obtained first but sent only after the inserts, so the
                    // cache is updated before the label changes.
                    DBManager.getInstance(mActivity).delete("WeekDateInfo", "school_id=?", new String[]{LoginState.getsLoginResponseInfo().getSchoolid()});
                    for (int i = 0; i < weekDateList.size(); i++) {
                        // Fresh rows stamped with the login school id, since isExitWeekList looks
                        // weeks up by school_id.
                        WeekDateInfo mWeekDateInfo = new WeekDateInfo();
                        mWeekDateInfo.setSchool_id(LoginState.getsLoginResponseInfo().getSchoolid());
                        mWeekDateInfo.setTerm_name(weekDateList.get(i).getTerm_name());
                        mWeekDateInfo.setWeek_index(weekDateList.get(i).getWeek_index());
                        mWeekDateInfo.setWeek_name(weekDateList.get(i).getWeek_name());
                        // A row whose insert throws is logged and skipped, and the loop goes on
                        // with the rest.
                        try {
                            DBManager.getInstance(mActivity).insert(mWeekDateInfo);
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
                    // Sent without an obj, so the handler shows its fallback text.
                    Message msg = mHandler.obtainMessage(HANDLE_WEEK_REQUEST_NO);
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = mHandler.obtainMessage(12);
                mHandler.sendMessage(msg);
            }
        }
        //weekStudentResponse
        if (responseContent.getAction().equals("http://manager.example/api/server.php?action=work:student")) {
            if (responseContent.getStatusCode() == 200) {
                Gson gson = new Gson();
                // Kept in the field, because the handler and getLoadCardData read the reply from
                // there.
                weekStudentResponse = gson.fromJson(responseContent.getResponseText(), WeekStudentResponse.class);
                if (weekStudentResponse.getResult().equals("0")) {
                    Message msg = mHandler.obtainMessage(HANDLE_WEEK_STUDENT_REQUEST_OK);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(HANDLE_WEEK_STUDNET_REQUEST_NO);
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = mHandler.obtainMessage(12);
                mHandler.sendMessage(msg);
            }
        }
        if (responseContent.getAction().equals("http://manager.example/api/server.php?action=work:load_card")) {
            if (responseContent.getStatusCode() == 200) {
                WeekLoadCardResponse weekLoadCardResponse;
                Gson gson = new Gson();
                weekLoadCardResponse = gson.fromJson(responseContent.getResponseText(), WeekLoadCardResponse.class);
                if (weekLoadCardResponse.getResult().equals("0")) {
                    Message msg = mHandler.obtainMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_OK);
                    // The downloaded templates replace the list before the message is sent. They
                    // are not written to the database here, so isLoadCard reads nothing new from
                    // this download.
                    mLoadCardInfoList = weekLoadCardResponse.getList();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_NO);
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = mHandler.obtainMessage(12);
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * The popup is built on the first tap and reused after that. Its adapter is set again on each
     * show, so it follows weekDateList when the download replaces it.
     * Width equals the spinner label and height is a
     * quarter of the screen, for example 1920 px tall gives 480 px. A background drawable is set
     * so that touching outside the popup dismisses it.
     */
    private PopupWindow MyPopWindons(View parent) {
        // Later taps skip this block and reuse the same window, list and click listener.
        if (popupWindow == null) {
            View popView = LayoutInflater.from(mActivity).inflate(
                    R.layout.dialog_spinner_local_floder, null);
            spinnerListView = (ListView) popView
                    .findViewById(R.id.listView_floder);
            // The horizontal offset is always 0, so the popup opens left-aligned under the label.
            mPopXPos = 0;
            int width = mSpinnerTextView.getWidth();
            int height = UIUtil.getsScreenHeight(mActivity) / 4;
            popupWindow = new PopupWindow(popView, width, height);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The pick becomes the current index for later reuse in this fragment; it is
                    // not written back to the shared preferences here.
                    index = position;
                    mSpinnerTextView.setText(weekDateList.get(position).getTerm_name() + weekDateList.get(position).getWeek_name());
                    // Offline, no dialog is opened, and requestWeekStudent shows the no-network
                    // toast instead.
                    if (NetworkHelper.isNetworkAvailable(mActivity)) {
                        netLoadingDialog = new NetLoadingDialog(mActivity);
                        netLoadingDialog.loading();
                    }

                    // Requests the picked week's student data; its reply goes through
                    // HANDLE_WEEK_STUDENT_REQUEST_OK, which rebuilds the card list and both
                    // panels.
                    mRequestWorkStudent = new RequestWorkStudent(mActivity.getStudentInfo().getStudent_id(), LoginState.getsLoginResponseInfo().getTerm_id(), weekDateList.get(index).getWeek_index());
                    requestWeekStudent(mRequestWorkStudent);
                    popupWindow.dismiss();
                }
            });
        }
        SppinerAdapter mSpinnerAdapter = new SppinerAdapter(
                mActivity, weekDateList);
        spinnerListView.setAdapter(mSpinnerAdapter);
        popupWindow.showAsDropDown(parent, mPopXPos, 0);
        return popupWindow;
    }

    /**
     * Fills each template's home and school states from the student reply. Each template starts at
     * home "0" and school "1". The first matching entry whose school is "1" or "2" and whose home
     * is "0", "1" or "2" copies both values and ends the search. For example, a matching entry
     * with school "2" and home "0" gives home "0" and school "2", while an entry with school "0"
     * matches no branch, so the search goes on and the defaults stay if nothing later matches.
     */
    private void getLoadCardData() {
        for (int i = 0; i < mLoadCardInfoList.size(); i++) {
            mLoadCardInfoList.get(i).setHome(NO_COMMENT);
            mLoadCardInfoList.get(i).setSchool(RECORD);
            String cardLoad_id = mLoadCardInfoList.get(i).getCard_template_id();
            // No break happens unless one of the six listed pairs matches, so a later entry with
            // the same template id can still set the states.
            for (int j = 0; j < weekStudentResponse.getList().size(); j++) {
                String stuHome = weekStudentResponse.getList().get(j).getHome();
                String stuSchool = weekStudentResponse.getList().get(j).getSchool();
                String stuTemID = weekStudentResponse.getList().get(j).getCard_template_id();
                if (cardLoad_id.equals(stuTemID)) {
                    if (stuSchool.equals(RECORD) && stuHome.equals(RECORD)) {
                        mLoadCardInfoList.get(i).setHome(RECORD);
                        mLoadCardInfoList.get(i).setSchool(RECORD);
                        break;
                    } else if (stuSchool.equals(BAD) && stuHome.equals(BAD)) {
                        mLoadCardInfoList.get(i).setHome(BAD);
                        mLoadCardInfoList.get(i).setSchool(BAD);
                        break;
                    } else if (stuSchool.equals(RECORD) && stuHome.equals(BAD)) {
                        mLoadCardInfoList.get(i).setHome(BAD);
                        mLoadCardInfoList.get(i).setSchool(RECORD);
                        break;
                    } else if (stuSchool.equals(BAD) && stuHome.equals(RECORD)) {
                        mLoadCardInfoList.get(i).setHome(RECORD);
                        mLoadCardInfoList.get(i).setSchool(BAD);
                        break;
                    } else if (stuSchool.equals(BAD) && stuHome.equals(EDIT)) {
                        mLoadCardInfoList.get(i).setHome(EDIT);
                        mLoadCardInfoList.get(i).setSchool(BAD);
                        break;
                    } else if (stuSchool.equals(RECORD) && stuHome.equals(EDIT)) {
                        mLoadCardInfoList.get(i).setHome(EDIT);
                        mLoadCardInfoList.get(i).setSchool(RECORD);
                        break;
                    }

                }
            }
        }

    }

    /**
     * Same matching and defaults as getLoadCardData, but it reads the cards of the activity's
     * student detail reply; it is used when templates come from the local cache and no week reply
     * has arrived.
     */
    private void getLoadCardData1() {
        for (int i = 0; i < mLoadCardInfoList.size(); i++) {
            mLoadCardInfoList.get(i).setHome(NO_COMMENT);
            mLoadCardInfoList.get(i).setSchool(RECORD);
            String cardLoad_id = mLoadCardInfoList.get(i).getCard_template_id();
            for (int j = 0; j < mActivity.getStudentDetailInfoResponse().getCards().size(); j++) {
                String stuHome = mActivity.getStudentDetailInfoResponse().getCards().get(j).getHome();
                String stuSchool = mActivity.getStudentDetailInfoResponse().getCards().get(j).getSchool();
                String stuTemID = mActivity.getStudentDetailInfoResponse().getCards().get(j).getCard_template_id();
                if (cardLoad_id.equals(stuTemID)) {
                    if (stuSchool.equals(RECORD) && stuHome.equals(RECORD)) {
                        mLoadCardInfoList.get(i).setHome(RECORD);
                        mLoadCardInfoList.get(i).setSchool(RECORD);
                        break;
                    } else if (stuSchool.equals(BAD) && stuHome.equals(BAD)) {
                        mLoadCardInfoList.get(i).setHome(BAD);
                        mLoadCardInfoList.get(i).setSchool(BAD);
                        break;
                    } else if (stuSchool.equals(RECORD) && stuHome.equals(BAD)) {
                        mLoadCardInfoList.get(i).setHome(BAD);
                        mLoadCardInfoList.get(i).setSchool(RECORD);
                        break;
                    } else if (stuSchool.equals(BAD) && stuHome.equals(RECORD)) {
                        mLoadCardInfoList.get(i).setHome(RECORD);
                        mLoadCardInfoList.get(i).setSchool(BAD);
                        break;
                    } else if (stuSchool.equals(BAD) && stuHome.equals(EDIT)) {
                        mLoadCardInfoList.get(i).setHome(EDIT);
                        mLoadCardInfoList.get(i).setSchool(BAD);
                        break;
                    } else if (stuSchool.equals(RECORD) && stuHome.equals(EDIT)) {
                        mLoadCardInfoList.get(i).setHome(EDIT);
                        mLoadCardInfoList.get(i).setSchool(RECORD);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Shared click handler: the week label opens the picker, and the two record views play the
     * teacher or parent audio.
     */
    public class MyOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.homepage_spinner:
                    MyPopWindons(mSpinnerTextView);
                    break;
                case R.id.homepage_teather_record:
                    // Playback is only attempted with network available; otherwise a toast is
                    // shown and the current players are left alone.
                    if (NetworkHelper.isNetworkAvailable(mActivity)) {
                        if (mediaPlayer_teaerch != null) {
                            VoiceRecorder.stopPlay(mediaPlayer_teaerch);
                        }
                        if (mediaPlayer_home != null) {
                            VoiceRecorder.stopPlay(mediaPlayer_home);
                        }
                        // Each click stops both existing players and starts a new one, so only the
                        // latest audio plays.
                        mediaPlayer_teaerch = new MediaPlayer();
                        VoiceRecorder.play(mContentSchoolString, mediaPlayer_teaerch);
                        Toast.makeText(mActivity, "开始播放..", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mActivity, "没有网络！！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.homepage_parent_record:
                    if (NetworkHelper.isNetworkAvailable(mActivity)) {
                        if (mediaPlayer_home != null) {
                            VoiceRecorder.stopPlay(mediaPlayer_home);
                        }
                        if (mediaPlayer_teaerch != null) {
                            VoiceRecorder.stopPlay(mediaPlayer_teaerch);
                        }
                        mediaPlayer_home = new MediaPlayer();
                        // Plays whatever mContentHomeString currently holds: the detail snapshot,
                        // or the content from the latest student reply of type RECORD.
                        VoiceRecorder.play(mContentHomeString, mediaPlayer_home);
                        Toast.makeText(mActivity, "开始播放..", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(mActivity, "没有网络！！", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

    }

    /**
     * Each getter returns null until its record view has been clicked once, and after that the
     * latest player created for that side.
     */
    public MediaPlayer getTeaerchMediaPlayer() {
        return mediaPlayer_teaerch;
    }

    public MediaPlayer getHomeMediaPlayer() {
        return mediaPlayer_home;
    }

    /**
     * Stops both players when the fragment is destroyed so audio does not outlive the page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer_teaerch != null) {
            VoiceRecorder.stopPlay(mediaPlayer_teaerch);
        }
        if (mediaPlayer_home != null) {
            VoiceRecorder.stopPlay(mediaPlayer_home);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing; onPause ends it under the same page name, so the two names
        // must stay equal.
        MobclickAgent.onPageStart("学生个人主页_家园联系");
    }

    /**
     * Ends the analytics page and stops the teacher player, or the parent player when no teacher
     * player has ever been created.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("学生个人主页_家园联系");
        if (mediaPlayer_teaerch != null) {
            VoiceRecorder.stopPlay(mediaPlayer_teaerch);
        } else if (mediaPlayer_home != null) {
            VoiceRecorder.stopPlay(mediaPlayer_home);
        }
    }

}
