/*
 * Drives the teacher home screen: a pull-to-refresh class feed, a header with weather,
 * push-message and attendance banners, a rotating advertisement pager and a bottom comment box.
 * Requests go out through NetrequestServer with this fragment as Observer. update() parses each
 * response by its action endpoint and hands the result to mHandler as a numbered message, and only
 * those handler cases change the views. Feed pages from the server are mirrored into SQLite tables
 * through DBManager, so offline paging reads the same tables, while posts still waiting to upload
 * are read from cache rows and kept at the head of localDynamicMainList. A timer started in
 * initVar tries to upload one pending post per minute through an intent service, and two receivers
 * registered in initVar and removed in onDestroyView report upload progress, new posts, avatar
 * changes and push messages.
 */
package com.jy.hejiaoyteacher.index;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.MainActivity;
import com.jy.hejiaoyteacher.MyApplication;
import com.jy.hejiaoyteacher.MyWebViewActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.ClassDynamicListAdapter;
import com.jy.hejiaoyteacher.classdynamic.NoticeListActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AdvertisementInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicAttentionInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicDiggInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicReplyInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.WeatherMsg;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.PushInfoRo;
import com.jy.hejiaoyteacher.common.utils.BadgeUtil;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.ScreenUtil;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.index.album.UploadActivity;
import com.jy.hejiaoyteacher.index.attendance.AttRecordActivity;
import com.jy.hejiaoyteacher.index.attendance.AttendanceActivity;
import com.jy.hejiaoyteacher.index.attendance.Calendar1Activity;
import com.jy.hejiaoyteacher.index.babyAlbum.BabyAlbumListActivity;
import com.jy.hejiaoyteacher.index.grow.GrowBookStudentListActivity;
import com.jy.hejiaoyteacher.index.parentcontact.WeeklyInteractionActivity;
import com.jy.hejiaoyteacher.message.MyMessagesActivity;
import com.jy.hejiaoyteacher.more.PersonalDataActivity;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;
import com.jy.hejiaoyteacher.utils.ActivitiesUtil;
import com.jy.hejiaoyteacher.utils.OtherUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements Observer, ClassDynamicListAdapter.DynamicPlOnItemClickListener {
    public static final int ATTENDANCE_MESSAGE = 1;
    private static final String TAG = IndexFragment.class.getSimpleName();
    WindowManager mrManager;
    private TextView current_weather_tv, areas_tv;
    private View mMainView;
    /**
     * Filled by OtherUtils.getDisplay in initVar. Because it is static, every instance shares the
     * last value written. initView reads element 0 to place the weather icon.
     */
    private static int[] sScreenSize = new int[2];
    private android.content.SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private LinearLayout left_layout;
    private RelativeLayout rela_index_main;
    @ViewInject(R.id.left_teacher_name)
    private TextView leftTeacherName;
    @ViewInject(R.id.garden_name)
    private TextView shcoolInfoTv;
    @ViewInject(R.id.index_baby_album)
    private RelativeLayout m_index_baby_album;
    @ViewInject(R.id.index_grow)
    private RelativeLayout m_index_grow;
    @ViewInject(R.id.index_check)
    private RelativeLayout m_index_check;
    @ViewInject(R.id.index_family)
    private RelativeLayout m_index_family;
    @ViewInject(R.id.index_notice)
    private RelativeLayout m_index_notice;
    @ViewInject(R.id.index_class)
    private RelativeLayout m_index_class;
    private RelativeLayout m_today_index_check;
    private RoundImageView push_face_icon_img;
    private TextView check_attention_tv, push_info_attention_tv;
    private RelativeLayout index_main_layout;
    private ImageButton img_btn_side;
    private LinearLayout index_push_attention;
    /**
     * Upload loop state: both are created by testSetUploadFileServie and cleared by
     * removeTimerHandler. A non-null runnable means the loop has been built and may have a run
     * pending.
     */
    private Handler timerHandler;
    private Runnable runnable;
    @ViewInject(R.id.img_teacher_head)
    private RoundImageView imgTeacherHead;
    private BroadcastUpdateShowUiMessage showUiReceiver;
    private NetLoadingDialog mDailog;
    private LinearLayout openLayoutPl;
    private EditText plAddTv;
    private TextView plSendTv;
    private int bottomLayHeight;
    @ViewInject(R.id.bottom_lay)
    private LinearLayout bottomLay;
    private Dialog dialog;
    private float rate = 0.8f;
    private boolean showFlag = false;
    private ClassDynamicListAdapter classCircleListAdapter;
    private PullToRefreshListView pToRefreshClassCircleListView;
    private List<ClassDynamicShowInfo> dynamicMainList = new ArrayList<ClassDynamicShowInfo>();
    /**
     * The list the feed adapter actually shows. Cached posts still waiting to upload (non-empty
     * uid) sit at the front, followed by feed posts loaded from the server or the local tables.
     * The message handlers, the broadcast receivers and the like and reply paths all change it in
     * place, and row positions from the adapter index straight into it.
     */
    private List<ClassDynamicShowInfo> localDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
    private String userId;
    /**
     * One-based page currently requested. Pull-to-refresh resets it to 1, and it grows by one when
     * the last row becomes visible, but only while it is below pageCount.
     */
    private int pageIndex = 1;
    /**
     * Total pages known for the feed. It comes from ret_data.pageCount in a list response, or is
     * computed offline from the row count at ten rows per page. While it stays 0, reaching the end
     * of the list loads nothing more.
     */
    private int pageCount = 0;
    private ListView classCircleListView;
    private ProgressBar progressBarFoot;
    private TextView progressDescTx;
    private JSONObject jsonObject;
    private WeatherMsg weatheMsg = null;
    /**
     * Tells update() how to read a response from the shared dynamic endpoint. loadClassDynamic
     * sets "0", the comment send button sets "1" and diggDynamic sets "2". update() parses the
     * body only for "0", and the flag holds whatever the most recent sender set.
     */
    private String operateFlag;
    private ClassDynamicInfoRo classGroupInfoPlRo;
    /**
     * State carried from onItemPlClickEvent to the send button. plFlag "1" means a reply to a
     * named person rather than a plain comment, currentPlPosition indexes localDynamicMainList,
     * and classGroupInfoPlRo is the request object the send path fills with the typed text.
     */
    private String plFlag = null;
    private String noticeMsg = "";
    private String retMsg = "";
    /**
     * Also written by the like event, so likes and comments share one target index. diggDynamic
     * and replyDynamic both read localDynamicMainList at this position.
     */
    private int currentPlPosition;
    private BroadcastUpdateUiMessage uiReceiver;
    private TextView upload_count;
    private MainActivity mActivity;
    private DBManager dbManager;
    private String hideUploadFlag = "0";
    private List<View> picViews = new ArrayList<View>(); // 存放图片的集合
    private int currentItem = 0; // 当前图片的索引号
    private View footerView;
    private List<AdvertisementInfo> advertisementInfoList = new ArrayList<AdvertisementInfo>();
    private ViewPager advertisement_vp;
    /**
     * Created in onStart and shut down in onStop, so advertisement rotation runs only while the
     * fragment is started. A new executor is built on each start because a shut-down executor
     * rejects new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;
    LoginResponseInfo loginResponseInfo;
    private String todayCheckFlag;
    private JSONObject todayCheckJsonObject;
    private TextView push_count_tv, weather_attention_tv, weather_desc_tv;
    private RelativeLayout indexHeadRelative;
    private LinearLayout linear_Point;
    private ImageView img_weather;
    private MyApplication.UploadFileListenner uploadFileListenner = null;
    /**
     * Makes the first onResume, which directly follows view creation, skip the attendance refresh.
     * Every later resume performs it.
     */
    private Boolean isFirst = true;

    /**
     * The place where results reach the views: update(), worker threads, the upload timer and
     * ScrollTask all post numbered messages here. The no-argument Handler binds to the looper of
     * the thread that constructs the fragment, so the cases run one at a time on that thread. Any
     * exception escaping a case is logged, and then ActivitiesUtil.againLogin is called with the
     * host activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 显示加载框
                    case 3001:
                        // Each branch that dismisses the loading dialog first creates it on demand
                        // if the field is still null, so the dismiss call has an object to act on.
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.loading();
                        break;
                    // 关闭加载框
                    case 3002:
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.dismissDialog();
                        break;
                    // 加载结束，没有新数据
                    case 111111:
                        // Sent when a list response holds no rows or when update() throws. It
                        // hides the footer spinner, marks the footer finished and ends any
                        // pull-to-refresh animation, so the list leaves its loading state.
                        progressBarFoot.setVisibility(View.GONE);
                        progressDescTx.setText("加载完毕");
                        pToRefreshClassCircleListView.onRefreshComplete();
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.dismissDialog();
                        break;
                    // 显示天气
                    case 626000:
                        // update() fills weatheMsg from the weather response before sending this
                        // message. The range text puts the lowest value first: lowest 3 and
                        // highest 12 give "3°C/12°C".
                        if (weatheMsg != null && weatheMsg.getRet_data() != null) {
                            String currentHightest = weatheMsg.getRet_data().getHightest();
                            String currentLowest = weatheMsg.getRet_data().getLowest();
                            current_weather_tv.setText(currentLowest + "°C/" + currentHightest + "°C");
                            areas_tv.setText(weatheMsg.getRet_data().getCity_name());
                            String weatherNotice = weatheMsg.getRet_data().getWeatherData();
                            weather_attention_tv.setText(OtherUtils.ToDBC(weatherNotice));
                            weather_desc_tv.setText(weatheMsg.getRet_data().getWeather());
                            // The current time is formatted as HH:mm:ss and compared with both
                            // bounds through OtherUtils.compare_date. The day image is used only
                            // when the evening comparison returns "-1" and the morning comparison
                            // returns "1"; every other result falls through to the night image.
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                            String weatherImg;
                            // 06:00 到 19:00 之间用白天图标
                            if (OtherUtils.compare_date(df.format(new Date()), "19:00:00").equals("-1")
                                    && OtherUtils.compare_date(df.format(new Date()), "06:00:00").equals("1")) {
                                System.out.println("白天");
                                weatherImg = weatheMsg.getRet_data().getDay_img();
                            } else {
                                System.out.println("晚上");
                                weatherImg = weatheMsg.getRet_data().getNight_img();
                            }
                            System.out.println("");
                            // The weather icon is a square one sixth of the screen width, for
                            // example 120 by 120 pixels on a 720-pixel-wide screen.
                            int thumbnailWidth = UIUtil.getScreenWidth(mActivity) / 6;
                            int thumbnailHeight = thumbnailWidth;
                            UIUtil.loadNetPic(img_weather, thumbnailWidth, thumbnailHeight, weatherImg, indexHeadRelative);
                        }
                        break;
                    // 网络错误
                    case 626001:
                        Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        // These two branches dismiss without a null check, relying on initVar
                        // having created mDailog before any request is sent.
                        mDailog.dismissDialog();
                        break;
                    // 签名错误
                    case 626002:
                        Toast.makeText(mActivity, "签名数据异常", Toast.LENGTH_LONG).show();
                        mDailog.dismissDialog();
                        break;
                    // 响应为空
                    case 626003:
                        Toast.makeText(mActivity, "响应数据不能为空", Toast.LENGTH_LONG).show();
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.dismissDialog();
                        break;
                    // 显示推送消息提示
                    case 626004:
                        try {
                            // The object comes from showPushMessage. It carries the first joined
                            // PushInfo row and the total PushInfo count for the user.
                            PushInfoRo pushInfoRo = (PushInfoRo) msg.obj;
                            // A positive count shows the banner and sets the launcher badge. A
                            // count of exactly zero hides both, and a null object leaves the
                            // header as it is.
                            if (pushInfoRo != null && pushInfoRo.getCount() > 0) {
                                if (index_push_attention != null) {
                                    index_push_attention.setFocusable(true);
                                    index_push_attention.setVisibility(View.VISIBLE);
                                    String noticeMsg;
                                    // mdFlag picks the wording placed after the sender name. An
                                    // unlisted flag falls back to a generic message, which
                                    // includes the name only when it is not null.
                                    if ("07".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "点赞了你";
                                    } else if ("08".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "评论了你";
                                    } else if ("09".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "回复了你";
                                    } else if ("10".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "园所通知你";
                                    } else if ("11".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "提醒你关注";
                                    } else if ("12".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "已经考勤了你家孩子";
                                    } else if ("13".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "制作了成长手册";
                                    } else if ("06".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "发布园所通知";
                                    } else if ("99".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName() + "发布了广告";
                                    } else if (pushInfoRo.getSenderName() != null) {
                                        noticeMsg = pushInfoRo.getSenderName() + "发来消息了";
                                    } else {
                                        noticeMsg = "发来消息了";
                                    }
                                    // The sender avatar is one eighth of the screen width, e.g. 90
                                    // pixels square at 720 wide. The relative face path stored in
                                    // the database is appended to the static host.
                                    int thumbnailWidth = UIUtil.getScreenWidth(mActivity) / 8;
                                    int thumbnailHeight = thumbnailWidth;
                                    UIUtil.loadNetPic(push_face_icon_img, thumbnailWidth, thumbnailHeight,
                                            "http://static.campus.example" + pushInfoRo.getFacePath(), null);
                                    push_info_attention_tv.setText(noticeMsg);
                                    BadgeUtil.setBadgeCount(mActivity, pushInfoRo.getCount());
                                    // Counts from 10 upward are shown as "n": 12 unread gives "n",
                                    // while 7 gives "7". The launcher badge above still receives
                                    // the full count.
                                    if (pushInfoRo.getCount() > 9) {
                                        push_count_tv.setText("n");
                                    } else {
                                        push_count_tv.setText(String.valueOf(pushInfoRo.getCount()));
                                    }
                                } else {
                                    index_push_attention.setFocusable(false);
                                    index_push_attention.setVisibility(View.GONE);
                                    BadgeUtil.resetBadgeCount(mActivity);
                                }
                            } else if (pushInfoRo != null && pushInfoRo.getCount() == 0) {
                                push_count_tv.setText(String.valueOf(pushInfoRo.getCount()));
                                index_push_attention.setFocusable(false);
                                index_push_attention.setVisibility(View.GONE);
                                BadgeUtil.resetBadgeCount(mActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // 服务端返回错误信息
                    case 626008: {
                        // Carries the server's ret_msg for a response whose signature matched but
                        // whose ret_code was not "0000". A null or empty text shows no toast, but
                        // the dialog is still closed.
                        String tempRetMsg = (String) msg.obj;
                        if (tempRetMsg != null && !"".equals(tempRetMsg)) {
                            Toast.makeText(mActivity, tempRetMsg, Toast.LENGTH_SHORT).show();
                        }
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.dismissDialog();
                        break;
                    }
                    // 网络加载班级圈完成
                    case 626009:
                        try {
                            if (mDailog == null) {
                                mDailog = new NetLoadingDialog(mActivity);
                            }
                            mDailog.dismissDialog();
                            pToRefreshClassCircleListView.onRefreshComplete();
                            progressBarFoot.setVisibility(View.GONE);
                            progressDescTx.setText("加载完毕...");
                            // 第一页时只保留尚未上传的本地动态
                            if (pageIndex == 1 && localDynamicMainList != null && localDynamicMainList.size() > 0) {
                                // Locally cached, not yet uploaded posts are recognised by a
                                // non-empty uid and kept in their order. Every other entry is
                                // dropped, so a fresh first page replaces the earlier server rows
                                // instead of being appended after them. Later pages skip this step
                                // and only append.
                                List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                                for (int i = 0; i < localDynamicMainList.size(); i++) {
                                    if (localDynamicMainList.get(i).getUid() != null
                                            && !"".equals(localDynamicMainList.get(i).getUid())) {
                                        tempDynamicMainList.add(localDynamicMainList.get(i));
                                    }
                                }
                                localDynamicMainList.clear();
                                localDynamicMainList.addAll(0, tempDynamicMainList);
                            }
                            // msg.obj is the list parsed in update(). insertClassDynamicInfo has
                            // already written it to the local tables before this message was sent.
                            localDynamicMainList.addAll((List<ClassDynamicShowInfo>) msg.obj);
                            showClassDynamicInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // 本地加载班级圈完成
                    case 626010: {
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.dismissDialog();
                        // Applies the same first-page pruning as the network case, here to the
                        // page that loadLocalClassDynamic read from the local tables. When that
                        // page is empty, only the cached posts remain.
                        if (pageIndex == 1 && localDynamicMainList != null && localDynamicMainList.size() > 0) {
                            List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                            for (int i = 0; i < localDynamicMainList.size(); i++) {
                                if (localDynamicMainList.get(i).getUid() != null
                                        && !"".equals(localDynamicMainList.get(i).getUid())) {
                                    tempDynamicMainList.add(localDynamicMainList.get(i));
                                }
                            }
                            localDynamicMainList.clear();
                            localDynamicMainList.addAll(0, tempDynamicMainList);
                        }
                        localDynamicMainList.addAll((List<ClassDynamicShowInfo>) msg.obj);
                        showClassDynamicInfo();
                        pToRefreshClassCircleListView.onRefreshComplete();
                        progressBarFoot.setVisibility(View.GONE);
                        progressDescTx.setText("加载完毕...");
                        break;
                    }
                    // 今日考勤状态
                    case 626016:
                        // todayCheckJsonObject is the whole calendar response kept by update().
                        // The status value inside ret_data selects both the label and the
                        // right-hand icon.
                        if (todayCheckJsonObject != null) {
                            JSONObject todayCheckObject = todayCheckJsonObject.getJSONObject("ret_data");
                            Object currentObj = todayCheckObject.get("status");
                            Drawable img = null;
                            if (currentObj != null) {
                                todayCheckFlag = currentObj.toString();
                                if ("0".equals(todayCheckFlag)) {
                                    check_attention_tv.setText("今日还未考勤 ");
                                    // isAdded guards getResources, which needs the fragment
                                    // attached to an activity when the message arrives.
                                    if (isAdded()) {
                                        img = getResources().getDrawable(R.drawable.s12_3);
                                    }
                                } else if ("1".equals(todayCheckFlag)) {
                                    check_attention_tv.setText("今日到勤  ");
                                    if (isAdded()) {
                                        img = getResources().getDrawable(R.drawable.s12_2);
                                    }
                                } else if ("2".equals(todayCheckFlag)) {
                                    check_attention_tv.setText("今日缺勤  ");
                                    if (isAdded()) {
                                        img = getResources().getDrawable(R.drawable.s12_1);
                                    }
                                }
                                // setCompoundDrawables draws using the drawable's existing bounds
                                // rather than measuring it, so the bounds are set to its minimum
                                // size first.
                                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                                check_attention_tv.setCompoundDrawables(null, null, img, null);
                            }
                        }
                        break;
                    // 缓存的待上传动态加载完成，放在列表最前面
                    case 626031: {
                        List<ClassDynamicShowInfo> cacheDynamicShowInfoList = (List<ClassDynamicShowInfo>) msg.obj;
                        List<ClassDynamicShowInfo> realDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                        // Server-loaded entries are recognised by a positive tid and kept. Other
                        // entries, the cached posts from an earlier load, are discarded so they
                        // are not shown twice once the fresh cache list is placed in front.
                        if (localDynamicMainList != null && localDynamicMainList.size() > 0) {
                            for (int i = 0; i < localDynamicMainList.size(); i++) {
                                if (localDynamicMainList.get(i).getTid() > 0) {
                                    realDynamicMainList.add(localDynamicMainList.get(i));
                                }
                            }
                        }
                        localDynamicMainList.clear();
                        localDynamicMainList.addAll(realDynamicMainList);
                        // Inserting at index 0 puts the whole cache list ahead of the server
                        // entries while keeping its own newest-first order from
                        // getCacheDynamicData.
                        localDynamicMainList.addAll(0, cacheDynamicShowInfoList);
                        showClassDynamicInfo();
                        break;
                    }
                    // 广告加载完成
                    case 626060: {
                        // Replaces the field that MyAdapter.getCount reads, so the pager count
                        // matches the rebuilt picViews.
                        advertisementInfoList = (List<AdvertisementInfo>) msg.obj;
                        int screenWidth = UIUtil.getScreenWidth(mActivity);
                        if (advertisementInfoList != null && advertisementInfoList.size() > 0) {
                            advertisement_vp.setVisibility(View.VISIBLE);
                            // picViews is rebuilt from scratch so that repeated ad responses do
                            // not stack extra pages.
                            picViews.clear();
                            for (int i = 0; i < advertisementInfoList.size(); i++) {
                                View itemView = mActivity.getLayoutInflater().inflate(R.layout.item_image_view, null);
                                ImageView imageView = (ImageView) itemView.findViewById(R.id.view_image);
                                imageView.setTag(advertisementInfoList.get(i).getPicture());
                                imageView.getLayoutParams().width = screenWidth;
                                // 广告图宽高比 640:80
                                float ww = 640.0f;
                                float hh = 80.0f;
                                // Height follows from width over the 8:1 ratio: a 720-pixel screen
                                // gives 720 / 8 = 90 pixels.
                                float scale = ww / hh;
                                float newHeight = ScreenUtil.getScreenWidth(mActivity) / scale;
                                imageView.getLayoutParams().height = (int) newHeight;
                                String tempUri = advertisementInfoList.get(i).getPicture();
                                // Picture paths that do not contain "http" are treated as
                                // host-relative and get the static host prefixed.
                                if (tempUri == null || tempUri.indexOf("http") <= -1) {
                                    tempUri = "http://static.campus.example" + tempUri;
                                }
                                ImageLoaderUtils.displayRoundImage(tempUri, imageView, new AnimateFirstDisplayListener());
                                picViews.add(itemView);
                            }
                            // The pager gets the same one-eighth-of-width height as each image, so
                            // the two match.
                            advertisement_vp.getLayoutParams().height = ScreenUtil.getScreenWidth(mActivity) / 8;
                            advertisement_vp.setVisibility(View.VISIBLE);
                            // A new adapter is set on every ad response. MyPageChangeListener
                            // keeps currentItem in step with manual swipes.
                            advertisement_vp.setAdapter(new MyAdapter());
                            advertisement_vp.setOnPageChangeListener(new MyPageChangeListener());
                        } else {
                            advertisement_vp.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // 广告轮播
                    case 626061:
                        // ScrollTask advanced currentItem on the executor thread. The page change
                        // itself is made here, on this handler's thread.
                        advertisement_vp.setCurrentItem(currentItem);
                        break;
                    // 没有待上传的数据，停止上传定时器
                    case 626067:
                        // The upload runnable posts this when organizeData finds no pending post.
                        // The runnable re-posts itself right after sending the message, so the
                        // removeCallbacks in removeTimerHandler is what cancels that next run.
                        removeTimerHandler();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ActivitiesUtil.againLogin(getActivity());
            }
        }
    };

    public IndexFragment() {
    }

    public IndexFragment(LinearLayout left_layout, RelativeLayout rela_index_main) {
        this.left_layout = left_layout;
        this.rela_index_main = rela_index_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as
        // localDynamicMainList, pageIndex and the upload timer survive. onCreateView still runs
        // again for each new view hierarchy.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            Log.d(TAG, "onCreateView");
            // Injection has to come before bindView, which attaches click listeners to injected
            // views such as m_index_family and imgTeacherHead.
            ViewUtils.inject(this, left_layout);
            ViewUtils.inject(this, rela_index_main);
            mMainView = inflater.inflate(R.layout.fragment_index, container, false);
            mActivity = (MainActivity) getActivity();
            dbManager = DBManager.getInstance(mActivity);
            // Order matters. initVar sets mDailog, loginResponseInfo and sScreenSize, which
            // initView and the loaders read. initView creates the list and header views that
            // bindView wires. showClassDynamicInfo attaches the adapter before any asynchronous
            // load can post results into it.
            initVar();
            initView(mMainView);
            bindView();
            // The cache load runs on its own thread while the page-one request goes out at once,
            // so 626031 and 626009 or 626010 can arrive in either order. Each handler keeps the
            // other's entries, by uid for cached posts and by tid for server posts.
            loadCacheDynamicList();
            showClassDynamicInfo();
            loadClassDynamic(pageIndex);
            loadAdvertisement();
            loadWeather();
            localUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure is logged, and the user is sent back to login.
            ActivitiesUtil.againLogin(getActivity());
        }

        return mMainView;
    }

    /**
     * 当IndexFragment显示出来时，每5s发送一次消息到主线程中更新图片
     */
    @Override
    public void onStart() {
        // 单例化一个调度线程池
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 通过线程池安排在给定延迟（1s后）和周期（5s）后启用的任务
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
                TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * Stops the rotation task by shutting down the executor from onStart. The next onStart builds
     * a fresh executor.
     */
    @Override
    public void onStop() {

        // 当Activity不可见时，停止图片滚动任务
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * Asks the server whether the school has an attendance device, using an empty school id when
     * there is no login record. sharedPreferences is opened here because the attence branch of
     * update() writes the answer into it, so this call must come before that response.
     */
    private void getCheckDevice() {
        try {
            sharedPreferences = mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            loginResponseInfo = LoginState.getsLoginResponseInfo();
            String schoolId = "";
            if (loginResponseInfo != null) {
                schoolId = loginResponseInfo.getSchoolid();
            }
            boolean isOpenNetwork = NetworkHelper.isNetworkAvailable(mActivity);
            if (isOpenNetwork) {
                String requestBindDeviceMsg = Md5Util.organizeCheckDeviceMsg(schoolId);
                NetrequestServer requestServer = new NetrequestServer();
                requestServer.requestServer("http://api.campus.example/interface3.0/attence", requestBindDeviceMsg, this);
            } else {
                Toast.makeText(mActivity, "获取是否绑定考勤机失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Undoes what initVar set up for this view. The upload timer's pending run is cancelled, and
     * both receivers are unregistered and nulled so a second call skips them. timerHandler and
     * runnable are kept, and a later initVar reuses them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (timerHandler != null && runnable != null) {
                timerHandler.removeCallbacks(runnable);
            }
            if (uiReceiver != null) {
                mActivity.unregisterReceiver(uiReceiver);
                uiReceiver = null;
            }
            if (showUiReceiver != null) {
                mActivity.unregisterReceiver(showUiReceiver);
                showUiReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the advertisement list for the current user and school. The result arrives in
     * update() under the ad action and ends in message 626060.
     */
    private void loadAdvertisement() {
        boolean isOpenNetwork = NetworkHelper.isNetworkAvailable(mActivity);
        if (isOpenNetwork) {
            if (loginResponseInfo != null) {
                userId = loginResponseInfo.getUserid();
            }
            String school_id = loginResponseInfo.getSchoolid();
            String requestAdvertisementMsg = Md5Util.organizeAdvertisementMsg(userId, school_id);
            NetrequestServer requestServer = new NetrequestServer();
            requestServer.requestServer("http://api.campus.example/interface3.0/ad", requestAdvertisementMsg, this);
        }
    }

    /**
     * Fills the side-menu header from loginResponseInfo: the avatar, sized to one fifth of the
     * screen width (144 pixels at 720 wide) and tagged with its path, plus the name and school.
     * BroadcastUpdateShowUiMessage calls it again after the avatar path changes.
     */
    private void localUserInfo() {
        int thumbnailWidth = UIUtil.getScreenWidth(mActivity) / 5;
        int thumbnailHeight = thumbnailWidth;
        String testPath = loginResponseInfo.getFace();
        imgTeacherHead.setTag(testPath);
        imgTeacherHead.getLayoutParams().width = thumbnailWidth;
        imgTeacherHead.getLayoutParams().height = thumbnailHeight;
        ImageLoaderUtils.displayRoundImage(testPath, imgTeacherHead, new AnimateFirstDisplayListener());
        leftTeacherName.setText(loginResponseInfo.getUname());
        shcoolInfoTv.setText(loginResponseInfo.getSchoolname());
    }

    /**
     * Runs first in onCreateView. The upload timer starts only when a login record exists. Both
     * receivers are registered on the activity rather than the fragment, which is why
     * onDestroyView has to unregister them.
     */
    private void initVar() throws Exception {
        mDailog = new NetLoadingDialog(mActivity);
        sScreenSize = OtherUtils.getDisplay(mActivity);
        loginResponseInfo = LoginState.getsLoginResponseInfo();
        if (loginResponseInfo != null) {
            userId = loginResponseInfo.getUserid();
            testSetUploadFileServie();
        }
        uiReceiver = new BroadcastUpdateUiMessage();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jy.hejiaoyteacher.upload");
        mActivity.registerReceiver(uiReceiver, filter);

        showUiReceiver = new BroadcastUpdateShowUiMessage();
        IntentFilter filterShow = new IntentFilter();
        filterShow.addAction("com.jy.hejiaoyteacher.upload.show");
        mActivity.registerReceiver(showUiReceiver, filterShow);
    }

    /**
     * Shows the attendance row from the cached login state, without a server call. attence_state
     * "0" and "1" hide the row, while "2" keeps it visible with the not-yet-checked label.
     * onResume calls this on later resumes, but only when the activity reports no attendance
     * device.
     */
    public void loadTodayAttence() {
        m_today_index_check.setVisibility(View.VISIBLE);
        try {
            Drawable img = null;
            String attenceState = loginResponseInfo.getAttence_state();
            if (attenceState.equals("0")) {
                m_today_index_check.setVisibility(View.GONE);
                img = getResources().getDrawable(R.drawable.s12_2);
                check_attention_tv.setText("今日全勤");
            } else if (attenceState.equals("1")) {
                m_today_index_check.setVisibility(View.GONE);
                img = getResources().getDrawable(R.drawable.s12_3);
                check_attention_tv.setText("今日已考勤");
            } else if (attenceState.equals("2")) {
                img = getResources().getDrawable(R.drawable.s12_1);
                check_attention_tv.setText("今日还未考勤");
            }

            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            check_attention_tv.setCompoundDrawables(null, null, img, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the attendance row with a plain view-records label and leaves the state icon as it is.
     */
    public void loadAttendanceMachineData() {
        m_today_index_check.setVisibility(View.VISIBLE);
        check_attention_tv.setText("今日考勤查看");
    }

    /**
     * Builds the views that are not part of the fragment layout: the list footer, the bottom
     * comment dialog, and the header inflated from item_index_head. The header is added as the
     * list's header view, and most header fields are looked up in it rather than in the fragment
     * view.
     */
    private void initView(View view) throws Exception {

        footerView = LayoutInflater.from(mActivity).inflate(
                R.layout.listview_footer_view, null);

        View pl_popunwindwow = mActivity.getLayoutInflater().inflate(
                R.layout.item_pl_pop, null);

        // The comment box is a dialog pinned to the bottom with the loading_dialog style.
        // onItemPlClickEvent shows it, and the send button dismisses it.
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);// 点击加载框以外的区域
        dialog.setContentView(pl_popunwindwow);

        plAddTv = (EditText) pl_popunwindwow.findViewById(R.id.pl_add_tv);
        plSendTv = (TextView) pl_popunwindwow.findViewById(R.id.pl_send_tv);
        if (dialog.isShowing()) {
            if (plAddTv != null) {
                plAddTv.setText("");
            }
            dialog.dismiss();
        }
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.item_index_head, null);
        img_btn_side = (ImageButton) view.findViewById(R.id.img_btn_side);
        index_push_attention = (LinearLayout) headView.findViewById(R.id.index_push_attention);
        push_info_attention_tv = (TextView) headView.findViewById(R.id.push_info_attention);
        push_face_icon_img = (RoundImageView) headView.findViewById(R.id.push_face_icon);
        //考勤查看
        check_attention_tv = (TextView) headView.findViewById(R.id.today_check_attention);
        m_today_index_check = (RelativeLayout) headView.findViewById(R.id.today_index_check);
        push_count_tv = (TextView) headView.findViewById(R.id.push_count);
        //天气描述
        weather_desc_tv = (TextView) headView.findViewById(R.id.weather_desc);
        //图片上传
        upload_count = (TextView) headView.findViewById(R.id.upload_count);
        //班级圈
        pToRefreshClassCircleListView = (PullToRefreshListView) view.findViewById(R.id.class_circle);
        classCircleListView = pToRefreshClassCircleListView.getRefreshableView();
        index_main_layout = (RelativeLayout) view.findViewById(R.id.index_main);
        openLayoutPl = (LinearLayout) pl_popunwindwow.findViewById(R.id.layout_pl);
        progressBarFoot = (ProgressBar) footerView.findViewById(R.id.progress_foot);
        progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
        advertisement_vp = (ViewPager) headView.findViewById(R.id.advertisement_vp);
        // Added here, before showClassDynamicInfo sets the adapter, so the header sits above the
        // feed rows.
        classCircleListView.addHeaderView(headView);
        indexHeadRelative = (RelativeLayout) headView.findViewById(R.id.index_head);
        img_weather = (ImageView) headView.findViewById(R.id.img_weather);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Places the weather icon two fifths of the way across the first screen dimension and 25dp
        // from the top, e.g. 720 * 2 / 5 = 288 pixels from the left. Multiplying before dividing
        // keeps integer math from truncating early.
        relativeParams.setMargins(sScreenSize[0] * 2 / 5, OtherUtils.dip2px(mActivity, 25), 0, 0);
        img_weather.setLayoutParams(relativeParams);

        //天气详
        current_weather_tv = (TextView) headView.findViewById(R.id.current_weather);
        areas_tv = (TextView) headView.findViewById(R.id.areas);
        weather_attention_tv = (TextView) headView.findViewById(R.id.weather_attention);

        // Sets the activity as the banner's click listener. bindView later replaces it with a
        // listener that opens MyMessagesActivity, and the last listener set is the one used.
        index_push_attention.setOnClickListener(mActivity);
    }

    private void bindView() throws Exception {
        plAddTv.addTextChangedListener(new EidtWather(plAddTv));
        if (m_index_class != null) {
            m_index_class.setOnClickListener(new MyOnclickListener());
        }
        m_index_family.setOnClickListener(new MyOnclickListener());
        m_index_check.setOnClickListener(new MyOnclickListener());
        m_today_index_check.setOnClickListener(new MyOnclickListener());
        m_index_baby_album.setOnClickListener(new MyOnclickListener());
        m_index_grow.setOnClickListener(new MyOnclickListener());
        m_index_baby_album.setOnClickListener(new MyOnclickListener());
        plSendTv.setOnClickListener(new MyOnclickListener());
        img_btn_side.setOnClickListener(new MyOnclickListener());
        upload_count.setOnClickListener(new MyOnclickListener());
        shcoolInfoTv.setOnClickListener(new MyOnclickListener());
        imgTeacherHead.setOnClickListener(new MyOnclickListener());
        m_index_notice.setOnClickListener(new MyOnclickListener());
        // The footer is added as non-selectable, so taps on it are not item clicks. The empty
        // listener on its main view consumes taps inside it.
        classCircleListView.addFooterView(footerView, null, false);

        footerView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Pull-to-refresh restarts from page 1 and reloads both sources. The first-page handlers
        // then drop the previous server rows, and the cache handler drops the previous cached
        // rows.
        pToRefreshClassCircleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadCacheDynamicList();
                loadClassDynamic(pageIndex);
            }
        });
        pToRefreshClassCircleListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Guards against paging past the known total. With pageCount 3, pages 2 and 3 are
                // requested on successive reaches of the end, and nothing after that. The footer
                // shows a spinner until 626009, 626010 or 111111 hides it.
                if (pageIndex < pageCount) {
                    pageIndex = pageIndex + 1;
                    progressBarFoot.setVisibility(View.VISIBLE);
                    progressDescTx.setText("正在加载更多...");
                    loadClassDynamic(pageIndex);
                }
            }
        });
        classCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        index_push_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, MyMessagesActivity.class);
                startActivity(i);
            }
        });


    }

    /**
     * Stops the upload timer and drops both references, so the next testSetUploadFileServie builds
     * a new runnable. It is reached from message 626067 and from a broadcast with startFlag "-1",
     * and any error is ignored.
     */
    public void removeTimerHandler() {
        try {
            if (timerHandler != null && runnable != null) {
                timerHandler.removeCallbacks(runnable);
                timerHandler = null;
                runnable = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts or restarts the upload loop. The handler and runnable are made once and then reused,
     * any pending run is removed first so repeated calls do not queue a second copy, and the first
     * run comes one second later.
     */
    private void testSetUploadFileServie() {
        try {
            if (timerHandler == null) {
                timerHandler = new Handler();
            }
            if (runnable == null && timerHandler != null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each run sends at most one post, the oldest pending one. It starts the
                        // upload intent service with that post serialized under uploadObj and flag
                        // "1", addressing the service by action and limiting it to this package.
                        ClassDynamicInfoRo ro = organizeData();
                        boolean flag = NetworkHelper.isNetworkAvailable(mActivity);
                        // With no network, nothing is sent and the loop waits for the next minute.
                        // With a network and no pending post, 626067 asks the main handler to stop
                        // the loop.
                        if (flag) {
                            if (ro != null) {
                                Intent startServiceIntent = new Intent("com.jy.hejiaoyteacher.service.UploadFileMoreIntentService");
                                startServiceIntent.setPackage(mActivity.getPackageName());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("uploadObj", ro);
                                bundle.putString("flag", "1");
                                startServiceIntent.putExtras(bundle);
                                mActivity.startService(startServiceIntent);
                                Log.d("testSetUploadFileServie", "start__to_intent_service");
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(626067));
                            }
                        }

                        // The runnable re-posts itself every 60 seconds whatever happened in this
                        // run; removeTimerHandler and onDestroyView are what stop it.
                        timerHandler.postDelayed(this, 60 * 1000);
                        Log.d("testSetUploadFileServie", "start__postDelayed");
                    }
                };
            }
            timerHandler.removeCallbacks(runnable);
            timerHandler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one feed page. Online, it requests ten rows of the teacher's class, and update()
     * handles the response with operateFlag "0". Offline, it recomputes pageCount from the local
     * table and reads the page from SQLite on a worker thread.
     */
    private void loadClassDynamic(int currentIndex) {
        operateFlag = "0";
        boolean isOpenNetwork = NetworkHelper.isNetworkAvailable(mActivity);
        if (isOpenNetwork) {
            ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
            setDynamicDate(classGroupInfoRo, currentIndex);
            String requestAddClassGroupMsg = Md5Util.organizeClassDynamicMainMsg(classGroupInfoRo);
            NetrequestServer requestServer = new NetrequestServer();
            requestServer.requestServer("http://api.campus.example/interface3.0/dynamic", requestAddClassGroupMsg, this);
            classCircleListView.setOnItemClickListener(new ClassCircleListOnItemClickListener());
        } else {
            String sql = "SELECT COUNT(*) FROM ClassDynamicShowInfo where class_id=?";
            String[] selectionArgs = new String[]{loginResponseInfo.getClassid() + ""};
            int count = 0;
            Cursor cursor = dbManager.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
                // Ceiling division by the ten-row page size: 23 rows give 23 / 10 + 1 = 3 pages,
                // 20 rows give exactly 2, and 0 rows give 0, which stops paging.
                if (count % 10 == 0) {
                    pageCount = (count / 10);
                } else {
                    pageCount = (count / 10) + 1;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // The toast shows right away on this thread while the local page loads in the
            // background.
            loadLocalClassDynamic(currentIndex);
            Toast.makeText(mActivity, "请检查你的网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads one page of ten posts for the class from the local tables on a new thread and attaches
     * each post's likes, replies and attention list by tid. It then hands the list to the handler
     * as 626010. If an exception occurs, it is logged and no message is sent.
     */
    public void loadLocalClassDynamic(final int currentIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Zero-based row offset: page 1 starts at 0, and page 3 at (3 - 1) * 10 = 20.
                    int currentRecordPostion = (currentIndex - 1) * 10;
                    List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                    tempDynamicMainList = getDynamicDbData(currentRecordPostion);
                    if (tempDynamicMainList != null && tempDynamicMainList.size() > 0) {
                        for (int i = 0; i < tempDynamicMainList.size(); i++) {
                            List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();
                            List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();
                            List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();
                            ClassDynamicShowInfo dynamic = tempDynamicMainList.get(i);
                            int tid = dynamic.getTid();
                            dynamicDiggList = getDynamicDiggDbData(tid);
                            tempDynamicMainList.get(i).setDigg(dynamicDiggList);
                            dynamicReplyList = getDynamicReplyDbData(tid);
                            tempDynamicMainList.get(i).setReply(dynamicReplyList);
                            dynamicAttentionList = getDynamicAttentionDbData(tid);
                            tempDynamicMainList.get(i).setAttention(dynamicAttentionList);

                        }
                    }
                    Message msg = mHandler.obtainMessage(626010, tempDynamicMainList);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the names of members attached to a post by tid. It gives an empty list when no rows
     * match, and on a failure it returns whatever was built so far.
     */
    private List<ClassDynamicAttentionInfo> getDynamicAttentionDbData(int tid) {
        List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();
        try {
            ClassDynamicAttentionInfo attention = null;
            String sql = "SELECT * FROM ClassDynamicAttentionInfo where tid=?";
            String[] selectionArgs = new String[]{tid + ""};
            Cursor cursor = dbManager.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                attention = new ClassDynamicAttentionInfo();
                attention.setMember_name(cursor.getString(cursor.getColumnIndex("member_name")));
                dynamicAttentionList.add(attention);
            }
            cursor.close();
            return dynamicAttentionList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dynamicAttentionList;
    }

    private List<ClassDynamicReplyInfo> getDynamicReplyDbData(int tid) {
        List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();
        try {
            ClassDynamicReplyInfo reply = null;
            // Loads only the three newest replies of each post, ordered by _id descending, for
            // offline display.
            String sql = "SELECT * FROM ClassDynamicReplyInfo where tid=? order by _id desc limit 0,3";
            String[] selectionArgs = new String[]{tid + ""};
            Cursor cursor = dbManager.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                reply = new ClassDynamicReplyInfo();
                reply.setReply_name(cursor.getString(cursor.getColumnIndex("reply_name")));
                reply.setSend_name(cursor.getString(cursor.getColumnIndex("send_name")));
                reply.setReplay_message(cursor.getString(cursor.getColumnIndex("replay_message")));
                reply.setTid(tid);
                dynamicReplyList.add(reply);
            }
            cursor.close();
            return dynamicReplyList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dynamicReplyList;
    }

    /**
     * Restores only the liker's face for offline display; the other digg fields stay unset.
     */
    private List<ClassDynamicDiggInfo> getDynamicDiggDbData(int tid) {
        List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();
        try {
            ClassDynamicDiggInfo digg = null;
            String sql = "SELECT * FROM ClassDynamicDiggInfo where tid=?";
            String[] selectionArgs = new String[]{tid + ""};
            Cursor cursor = dbManager.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                digg = new ClassDynamicDiggInfo();
                digg.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamicDiggList.add(digg);
            }
            cursor.close();
            return dynamicDiggList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dynamicDiggList;
    }

    /**
     * Requests today's attendance status. The calendar branch of update() keeps the whole response
     * in todayCheckJsonObject and posts 626016. Failures here are silently ignored.
     */
    private void loadTodayCheck() {
        try {
            boolean isOpenNetwork = NetworkHelper.isNetworkAvailable(mActivity);
            if (isOpenNetwork) {
                ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
                setTodayCheckDate(classGroupInfoRo);
                String requestTodayCheckMsg = Md5Util.organizeClassTodayCheckMsg(classGroupInfoRo);
                NetrequestServer requestServer = new NetrequestServer();
                requestServer.requestServer("http://api.campus.example/interface3.0/calendar", requestTodayCheckMsg, this);
                classCircleListView.setOnItemClickListener(new ClassCircleListOnItemClickListener());
            } else {
                Toast.makeText(mActivity, "请检查你的网络", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the push banner data on a new thread and posts it as 626004. The join matches PushInfo
     * with pushuserinfo on sender for the current user. When no rows exist, an empty PushInfoRo
     * with count 0 is sent, which hides the banner.
     */
    public void showPushMessage() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String sql = "SELECT b.sender,b.name,b.face,a.eachData,a.date,a.mdFlag from PushInfo a,pushuserinfo b where a.sender=b.sender  and a.userId =?";
                    String[] selectionArgs = new String[]{LoginState.getsLoginResponseInfo().getUserid()};
                    Cursor cursor = dbManager.rawQuery(sql, selectionArgs);
                    PushInfoRo pushInfoRo = new PushInfoRo();
                    while (cursor != null && cursor.moveToNext()) {
                        pushInfoRo.setDate(cursor.getString(cursor.getColumnIndex("date")));
                        pushInfoRo.setEachData(cursor.getString(cursor.getColumnIndex("eachData")));
                        pushInfoRo.setFacePath(cursor.getString(cursor.getColumnIndex("face")));
                        pushInfoRo.setMdFlag(cursor.getString(cursor.getColumnIndex("mdFlag")));
                        pushInfoRo.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                        pushInfoRo.setSenderName(cursor.getString(cursor.getColumnIndex("name")));
                        // The break keeps only the first row the cursor returns; the query has no
                        // ordering.
                        break;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Counts every PushInfo row for the user. This number drives both the banner
                    // text and the launcher badge.
                    sql = "SELECT count(*) FROM PushInfo where userId =?";
                    cursor = dbManager.rawQuery(sql, selectionArgs);
                    int iCount = 0;
                    while (cursor != null && cursor.moveToNext()) {
                        iCount = cursor.getInt(0);
                        break;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    pushInfoRo.setCount(iCount);
                    if (push_info_attention_tv != null && iCount > -1) {
                        Message msg = mHandler.obtainMessage(626004, pushInfoRo);
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Only the user id goes into the calendar request; the class and page fields are left unset.
     */
    private void setTodayCheckDate(ClassDynamicInfoRo classGroupInfoRo) {
        try {
            if (userId != null && !"".equals(userId)) {

            }
            classGroupInfoRo.setUserid(userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current teacher's cached posts in the current class: rows with a non-empty uid and
     * no tid, newest dateline first. Each call returns ten rows starting at the given offset. If
     * loginResponseInfo is still empty, it is fetched from LoginState first.
     */
    private List<ClassDynamicShowInfo> getCacheDynamicData(int currentRecordPostion) {
        List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and userid =? and uid<>''  and tid is null order by dateline desc limit ?,?";
            String iClassId = "";
            String userId = "";
            if (loginResponseInfo == null) {
                loginResponseInfo = LoginState.getsLoginResponseInfo();
            }
            iClassId = loginResponseInfo.getClassid();
            userId = loginResponseInfo.getUserid();
            ClassDynamicShowInfo dynamic = null;
            // The LIMIT placeholders take the offset first and then the row count.
            String[] selectionArgs = new String[]{iClassId + "", userId, currentRecordPostion + "", "10"};
            cursor = dbManager.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                dynamic = new ClassDynamicShowInfo();
                dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
                dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastposter")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
                dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastpost")));
                dynamic.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
                dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                dynamic.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
                dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
                dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
                dynamic.setPicture_thumb(cursor.getString(cursor.getColumnIndex("picture_thumb")));
                dynamic.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
                dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
                dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
                dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
                dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));
                tempDynamicMainList.add(dynamic);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tempDynamicMainList;
    }

    /**
     * Picks the teacher's oldest pending post in the class (dateline ascending, one row) and turns
     * it into an upload request. It attaches the attention members recorded under the same uid as
     * maps with member_id, is_teacher and member_name. When no row matches, ro stays null, which
     * the upload runnable reads as nothing left to send.
     */
    private ClassDynamicInfoRo organizeData() {
        Cursor cursor = null;
        Cursor attentionCursor = null;
        ClassDynamicInfoRo ro = null;
        try {
            ClassDynamicInfoRo dynamic = null;
            List<ClassDynamicInfoRo> parmsList = new ArrayList<ClassDynamicInfoRo>();
            String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid <>'' and userid= ? order by dateline asc limit 0,1 ";
            String classId = "";

            if (loginResponseInfo == null) {
                loginResponseInfo = LoginState.getsLoginResponseInfo();
            }

            classId = loginResponseInfo.getClassid();
            String[] selectionArgs = new String[]{classId + "", loginResponseInfo.getUserid()};
            cursor = dbManager.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                dynamic = new ClassDynamicInfoRo();
                dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));

                dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
                dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                dynamic.setClass_id(cursor.getInt(cursor.getColumnIndex("class_id")));
                dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                dynamic.setAlbum_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
                dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));
                dynamic.setVideoFlag(cursor.getString(cursor.getColumnIndex("videoFlag")));
                parmsList.add(dynamic);
            }

            if (parmsList != null) {
                for (int i = 0; i < parmsList.size(); i++) {
                    String uid = parmsList.get(i).getUid();
                    String attentionSql = "SELECT * FROM ClassDynamicAttentionInfo where uid=?";
                    String[] parmAttentionSql = new String[]{uid + ""};
                    attentionCursor = dbManager.rawQuery(attentionSql, parmAttentionSql);
                    List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
                    while (attentionCursor.moveToNext()) {
                        Map<String, String> member = new HashMap<String, String>();
                        member.put("member_id", attentionCursor.getString(attentionCursor.getColumnIndex("member_id")));
                        member.put("is_teacher", attentionCursor.getString(attentionCursor.getColumnIndex("is_teacher")));
                        member.put("member_name", attentionCursor.getString(attentionCursor.getColumnIndex("member_name")));
                        member_ids.add(member);
                    }
                    parmsList.get(i).setMember_ids(member_ids);
                }
                ro = parmsList.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (attentionCursor != null) {
                attentionCursor.close();
            }
        }
        return ro;
    }

    /**
     * Reads ten rows of the class from the local feed table, newest dateline first, starting at
     * the given offset. A blank class id falls back to class 0.
     */
    private List<ClassDynamicShowInfo> getDynamicDbData(int currentRecordPostion) {
        Cursor cursor;
        List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
        try {
            ClassDynamicShowInfo dynamic = null;
            String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? order by dateline desc limit ?,?";
            int iClassId = 0;
            if (loginResponseInfo.getClassid() != null && !"".equals(loginResponseInfo.getClassid())) {
                iClassId = Integer.parseInt(loginResponseInfo.getClassid());
            }
            String[] selectionArgs = new String[]{iClassId + "", currentRecordPostion + "", "10"};
            cursor = dbManager.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                dynamic = new ClassDynamicShowInfo();
                dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
                dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastposter")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
                dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastpost")));
                dynamic.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
                dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                dynamic.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
                dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
                dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
                dynamic.setPicture_thumb(cursor.getString(cursor.getColumnIndex("picture_thumb")));
                dynamic.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
                dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
                dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
                dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
                dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));
                tempDynamicMainList.add(dynamic);

            }
            cursor.close();
            return tempDynamicMainList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempDynamicMainList;
    }

    /**
     * Fills a list request with the teacher's user id, is_teacher 1, the class id parsed as an int
     * (0 when blank) and a fixed page size of 10. That size matches the ten-row paging used
     * offline.
     */
    public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo, int currentIndex) {
        try {
            int iClassid = 0;
            if (loginResponseInfo.getClassid() != null && !"".equals(loginResponseInfo.getClassid())) {
                iClassid = Integer.parseInt(loginResponseInfo.getClassid());
            }
            classGroupInfoRo.setUserid(userId);
            classGroupInfoRo.setIs_teacher(1);
            classGroupInfoRo.setClass_id(iClassid);
            classGroupInfoRo.setPage(currentIndex);
            classGroupInfoRo.setPageSize(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests weather for the class. A successful response is stored in weatheMsg and shown by
     * message 626000.
     */
    public void loadWeather() {
        try {
            boolean isOpenNetwork = NetworkHelper.isNetworkAvailable(mActivity);
            if (isOpenNetwork) {
                String requestWeatherMsg = Md5Util.organizeWeatherMsg(loginResponseInfo.getClassid());
                NetrequestServer requestServer = new NetrequestServer();
                requestServer.requestServer("http://api.campus.example/interface3.0/weather", requestWeatherMsg, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads cached posts on a new thread and turns each post's temporary files into picture
     * fields. It posts 626031 whether or not anything was found, so the handler still clears the
     * previous cached entries.
     */
    private void loadCacheDynamicList() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // 从数据库中获取器缓存文件
                    List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
                    // Offset 0 means only the first ten cached posts are shown, however many are
                    // pending.
                    tempDynamicMainList = getCacheDynamicData(0);
                    if (tempDynamicMainList != null && tempDynamicMainList.size() > 0) {
                        for (int i = 0; i < tempDynamicMainList.size(); i++) {
                            String pics = "";
                            String videPicPath = "";
                            String uid = tempDynamicMainList.get(i).getUid();
                            String tempFileSql = "SELECT * FROM DynamicPicsTemp where  uid = ? ";
                            String[] tempFileArgs = new String[]{uid + ""};
                            cursor = DBManager.getInstance(mActivity).rawQuery(tempFileSql, tempFileArgs);
                            // Joins every non-empty original_pic of the post with a trailing bar,
                            // so files a.jpg and b.jpg give "a.jpg|b.jpg|". The video cover path
                            // is the value from the last row read.
                            while (cursor.moveToNext()) {
                                videPicPath = cursor.getString(cursor.getColumnIndex("tempVideoPicPath"));
                                if (cursor.getString(cursor.getColumnIndex("original_pic")) != null && !"".equals(cursor.getString(cursor.getColumnIndex("original_pic")))) {
                                    pics = pics + cursor.getString(cursor.getColumnIndex("original_pic")) + "|";
                                }
                            }
                            cursor.close();

                            if (pics == null || "".equals(pics)) {
                                pics = "";
                            }
                            // The same joined string is stored as both the full picture and the
                            // thumbnail.
                            tempDynamicMainList.get(i).setTempVidePicPath(videPicPath);
                            tempDynamicMainList.get(i).setPicture(pics);
                            tempDynamicMainList.get(i).setPicture_thumb(pics);
                        }
                        Message msg = mHandler.obtainMessage(626031, tempDynamicMainList);
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage(626031, tempDynamicMainList);
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        }).start();
    }

    /**
     * The adapter is created once, with this fragment as its like and comment listener. After
     * that, the current list object is handed over again before each refresh, which matters when
     * setLocalDynamicMainList has swapped the list.
     */
    public void showClassDynamicInfo() {
        try {
            if (classCircleListAdapter == null) {
                classCircleListAdapter = new ClassDynamicListAdapter(mActivity, localDynamicMainList);
                classCircleListAdapter.setPlListener(this);
                classCircleListView.setAdapter(classCircleListAdapter);
            } else {
                classCircleListAdapter.setClassCircleDynInfoList(localDynamicMainList);
                classCircleListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors a downloaded page into the local tables. First it deletes each post's rows in all
     * four tables by tid, so reloading a page replaces rows instead of duplicating them. Then it
     * stores each post with the current class id and stamps its likes, replies and attention
     * entries with the post's tid. When the class id is blank, no rows are inserted.
     */
    public void insertClassDynamicInfo(List<ClassDynamicShowInfo> list) {
        try {

            if (list == null || list.size() <= 0) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                DBManager.getInstance(mActivity).delete("ClassDynamicAttentionInfo", "tid = ?", new String[]{list.get(i).getTid() + ""});
                DBManager.getInstance(mActivity).delete("ClassDynamicReplyInfo", "tid = ?", new String[]{list.get(i).getTid() + ""});
                DBManager.getInstance(mActivity).delete("ClassDynamicDiggInfo", "tid = ?", new String[]{list.get(i).getTid() + ""});
                DBManager.getInstance(mActivity).delete("ClassDynamicShowInfo", "tid = ?", new String[]{list.get(i).getTid() + ""});
            }

            for (int i = 0; i < list.size(); i++) {
                if (loginResponseInfo.getClassid() != null && !"".equals(loginResponseInfo.getClassid())) {
                    int iClassId = Integer.parseInt(loginResponseInfo.getClassid());
                    list.get(i).setClass_id(iClassId);
                    DBManager.getInstance(mActivity).insert(list.get(i));
                    List<ClassDynamicDiggInfo> digg = list.get(i).getDigg();
                    List<ClassDynamicReplyInfo> reply = list.get(i).getReply();
                    List<ClassDynamicAttentionInfo> attention = list.get(i).getAttention();
                    if (digg != null && digg.size() > 0) {
                        for (int j = 0; j < digg.size(); j++) {
                            digg.get(j).setTid(list.get(i).getTid());
                            DBManager.getInstance(mActivity).insert(digg.get(j));
                        }
                    }
                    if (reply != null && reply.size() > 0) {
                        for (int j = 0; j < reply.size(); j++) {
                            reply.get(j).setTid(list.get(i).getTid());
                            DBManager.getInstance(mActivity).insert(reply.get(j));
                        }
                    }
                    if (attention != null && attention.size() > 0) {
                        for (int j = 0; j < attention.size(); j++) {
                            attention.get(j).setTid(list.get(i).getTid());
                            DBManager.getInstance(mActivity).insert(attention.get(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞功能
     **/

    public void onItemDzClickEvent(View v, ClassDynamicInfoRo classGroupInfoRo, String flag) {
        // This overload uses whatever currentPlPosition the last like or comment event left,
        // whereas the later overload sets the position first.
        try {
            if ("0".equals(flag)) {
                diggDynamic(classGroupInfoRo);
            } else {
                Toast.makeText(mActivity, "已经点赞过，不需要重复点赞", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞功能
     *
     * @param classGroupInfoRo
     **/
    public void diggDynamic(ClassDynamicInfoRo classGroupInfoRo) {
        // Likes optimistically. The post at currentPlPosition gains one like and the user's face
        // is put first in its like list before the request is sent, and this local change stays
        // even without a network. The response is not parsed because operateFlag is "2".
        operateFlag = "2";
        try {
            String path = LoginState.getsLoginResponseInfo().getFace();
            ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
            digg.setUserid(LoginState.getsLoginResponseInfo().getUserid());
            digg.setFace(path);
            ClassDynamicShowInfo tempDynamic = localDynamicMainList.get(currentPlPosition);
            if (tempDynamic != null) {
                int tempDigg = tempDynamic.getDigg_count() + 1;
                tempDynamic.setDigg_count(tempDigg);
                tempDynamic.getDigg().add(0, digg);
                if (classCircleListAdapter == null) {
                    classCircleListAdapter = new ClassDynamicListAdapter(mActivity, localDynamicMainList);
                    classCircleListAdapter.setPlListener(this);
                    classCircleListView.setAdapter(classCircleListAdapter);
                } else {
                    classCircleListAdapter.notifyDataSetChanged();
                }
                if (NetworkHelper.isNetworkAvailable(mActivity)) {
                    String requestAddClassGroupMsg = Md5Util.organizeDiggClassDynamicMsg(classGroupInfoRo);
                    NetrequestServer requestServer = new NetrequestServer();
                    requestServer.requestServer("http://api.campus.example/interface3.0/dynamic", requestAddClassGroupMsg, this);
                } else {
                    Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the bottom comment box for a row and stores what the send button needs. The input bar
     * is sized to the full screen width and to bottomLay's height as measured at this moment.
     */
    @Override
    public void onItemPlClickEvent(String flag, int position, ClassDynamicInfoRo classGroupInfoRo) {
        dialog.show();
        int thumbnailWidth = UIUtil.getScreenWidth(mActivity);
        bottomLayHeight = bottomLay.getHeight();
        openLayoutPl.getLayoutParams().width = thumbnailWidth;
        openLayoutPl.getLayoutParams().height = bottomLayHeight;
        plFlag = flag;
        currentPlPosition = position;
        classGroupInfoPlRo = classGroupInfoRo;
        // A reply shows the teacher's name and the person being replied to as the hint; a plain
        // comment shows the generic hint.
        if ("1".equals(flag)) {
            String replyAuthor = loginResponseInfo.getUname() + "回复:" + classGroupInfoRo.getReply_name();
            plAddTv.setHint(replyAuthor);
        } else {
            plAddTv.setHint("评论");
        }
    }

    /**
     * Adds a reply locally and sends it, but only when a network is available. The post's reply
     * count goes up by one and the new reply goes to the front of its list before the request is
     * built from classGroupInfoPlRo and plFlag. With no network, only the toast is shown and the
     * list is not touched.
     */
    public void replyDynamic(ClassDynamicReplyInfo reply) {
        try {
            ClassDynamicShowInfo tempDynamic = localDynamicMainList.get(currentPlPosition);
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                if (tempDynamic != null) {
                    tempDynamic.setReplies(tempDynamic.getReplies() + 1);
                    if (tempDynamic.getReply() == null) {
                        tempDynamic.setReply(new ArrayList<ClassDynamicReplyInfo>());
                    }
                    // 添加到数组第一条
                    tempDynamic.getReply().add(0, reply);
                    // 更新回复列表
                    if (classCircleListAdapter == null) {
                        classCircleListAdapter = new ClassDynamicListAdapter(mActivity, localDynamicMainList);
                        classCircleListAdapter.setPlListener(this);
                        classCircleListView.setAdapter(classCircleListAdapter);
                    } else {
                        classCircleListAdapter.notifyDataSetChanged();
                    }

                    String requestAddClassGroupMsg = Md5Util.organizeReplyClassDynamicMsg(classGroupInfoPlRo, plFlag);
                    NetrequestServer requestServer = new NetrequestServer();
                    requestServer.requestServer("http://api.campus.example/interface3.0/dynamic", requestAddClassGroupMsg, this);
                }
            } else {
                Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void todayCheckInfo() {
    }

    /**
     * Observer callback for every NetrequestServer request made with this fragment, routed by the
     * response's action endpoint. Each branch checks status 200, a non-empty body and ret_code
     * "0000" in that order, and posts all view work to mHandler. A parse exception posts 111111 so
     * the list leaves its loading state.
     */
    @Override
    public void update(Observable observable, Object data) {
        ServerResponseContent responseContent = (ServerResponseContent) data;
        String responses;
        try {
            if (responseContent.getAction().equals("http://api.campus.example/interface3.0/weather")) {
                if (responseContent.getStatusCode() == 200) {
                    responses = responseContent.getResponseText();
                    if (responses != null && !"".equals(responses)) {
                        JSONObject jsonObject = JSONObject.fromObject(responses);
                        String ret_code = jsonObject.getString("ret_code");
                        // On success, Gson maps the whole body onto WeatherMsg before the view
                        // update is posted.
                        if ("0000".equals(ret_code)) {
                            Gson gson = new Gson();
                            weatheMsg = gson.fromJson(responses, WeatherMsg.class);
                            Message msg = mHandler.obtainMessage(626000);
                            mHandler.sendMessage(msg);
                        } else {
                            // For any other ret_code, the signature is recomputed from the body
                            // with Md5Util.getSign and compared with the signature field. A
                            // mismatch posts 626002, and a match shows the server's ret_msg
                            // through 626008. Every branch below repeats this check.
                            String newSecret = Md5Util.getSign(jsonObject);
                            String responseSecret = jsonObject.getString("signature");
                            if (!newSecret.equals(responseSecret)) {
                                Message msg = mHandler.obtainMessage(626002);
                                mHandler.sendMessage(msg);
                            } else {
                                retMsg = jsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(626008, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        }

                    } else {
                        Message msg = mHandler.obtainMessage(626003);
                        mHandler.sendMessage(msg);
                    }

                } else {
                    Message msg = mHandler.obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            } else if (responseContent.getAction().equals("http://api.campus.example/interface3.0/dynamic")) {
                if (responseContent.getStatusCode() == 200) {
                    responses = responseContent.getResponseText();
                    // Like and reply requests share this endpoint, and their bodies are left
                    // unparsed because operateFlag is not "0" for them. An HTTP failure still
                    // reports a network error through 626001.
                    if ("0".equals(operateFlag)) {
                        if (responses != null && !"".equals(responses)) {
                            jsonObject = JSONObject.fromObject(responses);
                            String ret_code = jsonObject.getString("ret_code");
                            if ("0000".equals(ret_code)) {
                                retMsg = jsonObject.getString("ret_msg");
                                JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                // The server's pageCount caps further paging in onLastItemVisible.
                                pageCount = jsonObjectDetail.getInt("pageCount");
                                JSONArray myArrays = jsonObjectDetail.getJSONArray("data");
                                Message msg = null;
                                if (myArrays != null && myArrays.size() > 0) {
                                    List<ClassDynamicShowInfo> list = new ArrayList<ClassDynamicShowInfo>();
                                    for (int i = 0; i < myArrays.size(); i++) {

                                        JSONObject jsonObj = myArrays.getJSONObject(i);
                                        Gson gson = new Gson();
                                        ClassDynamicShowInfo classDynamicMain = gson.fromJson(jsonObj.toString(), ClassDynamicShowInfo.class);
                                        list.add(classDynamicMain);
                                    }
                                    // The page is written to the local tables on this callback's
                                    // thread before the view message is sent, so later offline
                                    // loads can read it.
                                    insertClassDynamicInfo(list);
                                    msg = mHandler.obtainMessage(626009, list);
                                } else {
                                    // An empty data array means the feed has ended; the handler
                                    // only finishes the loading state.
                                    msg = mHandler.obtainMessage(111111);
                                }
                                mHandler.sendMessage(msg);
                            } else {
                                String newSecret = Md5Util.getSign(jsonObject);
                                String responseSecret = jsonObject.getString("signature");
                                if (!newSecret.equals(responseSecret)) {
                                    Message msg = mHandler.obtainMessage(626002);
                                    mHandler.sendMessage(msg);
                                } else {
                                    retMsg = jsonObject.getString("ret_msg");
                                    Message msg = mHandler.obtainMessage(626008, retMsg);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } else {
                            Message msg = mHandler.obtainMessage(626003);
                            mHandler.sendMessage(msg);
                        }
                    }
                } else {
                    Message msg = mHandler.obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            } else if (responseContent.getAction().equals("http://api.campus.example/interface3.0/calendar")) {
              /**
               * status 0：未考勤；1：已到勤；2：已缺勤
               */
                if (responseContent.getStatusCode() == 200) {
                    responses = responseContent.getResponseText();
                    if (responses != null && !"".equals(responses)) {
                        // Kept in a field because the 626016 handler reads ret_data.status from
                        // here rather than from the message.
                        todayCheckJsonObject = JSONObject.fromObject(responses);
                        String ret_code = todayCheckJsonObject.getString("ret_code");
                        if ("0000".equals(ret_code)) {
                            retMsg = todayCheckJsonObject.getString("ret_msg");
                            Message msg = mHandler.obtainMessage(626016);
                            mHandler.sendMessage(msg);
                        } else {
                            String newSecret = Md5Util.getSign(todayCheckJsonObject);
                            String responseSecret = todayCheckJsonObject.getString("signature");
                            if (!newSecret.equals(responseSecret)) {
                                Message msg = mHandler.obtainMessage(626002);
                                mHandler.sendMessage(msg);
                            } else {
                                retMsg = todayCheckJsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(626008, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        }
                    } else {
                        Message msg = mHandler.obtainMessage(626003);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = mHandler.obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            } else if (responseContent.getAction().equals("http://api.campus.example/interface3.0/ad")) {
                if (responseContent.getStatusCode() == 200) {
                    responses = responseContent.getResponseText();
                    if (responses != null && !"".equals(responses)) {
                        JSONObject tempJsonObject = JSONObject.fromObject(responses);
                        String ret_code = tempJsonObject.getString("ret_code");
                        if ("0000".equals(ret_code)) {
                            retMsg = tempJsonObject.getString("ret_msg");
                            JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
                            List<AdvertisementInfo> advertisementInfoList = new ArrayList<AdvertisementInfo>();
                            if (myArrays != null && myArrays.size() > 0) {
                                for (int i = 0; i < myArrays.size(); i++) {
                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                    Gson gson = new Gson();
                                    AdvertisementInfo advertisementInfo = gson.fromJson(jsonObj.toString(), AdvertisementInfo.class);
                                    advertisementInfoList.add(advertisementInfo);
                                }
                            } else {
                                // An empty advertisement list returns without posting anything, so
                                // the pager keeps whatever state it already had.
                                return;
                            }
                            Message msg = mHandler.obtainMessage(626060, advertisementInfoList);
                            mHandler.sendMessage(msg);
                        } else {
                            String newSecret = Md5Util.getSign(tempJsonObject);
                            String responseSecret = tempJsonObject.getString("signature");
                            if (!newSecret.equals(responseSecret)) {
                                Message msg = mHandler.obtainMessage(626002);
                                mHandler.sendMessage(msg);
                            } else {
                                retMsg = tempJsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(626008, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        }
                    } else {
                        Message msg = mHandler.obtainMessage(626003);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = mHandler.obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            } else if (responseContent.getAction().equals("http://api.campus.example/interface3.0/attence")) {
                if (responseContent.getStatusCode() == 200) {
                    responses = responseContent.getResponseText();
                    if (responses != null && !"".equals(responses)) {
                        JSONObject checkDeviceJsonObject = JSONObject.fromObject(responses);
                        String ret_code = checkDeviceJsonObject.getString("ret_code");
                        if ("0000".equals(ret_code)) {
                            retMsg = checkDeviceJsonObject.getString("ret_msg");
                            String retData = checkDeviceJsonObject.getString("ret_data");
                            if (retData != null && !"".equals(retData)) {
                                JSONObject retDataJsonObject = JSONObject.fromObject(retData);
                                String have_device = retDataJsonObject.getString("have_device");
                                // Stores the device answer as a string under checkDevice.
                                // sharedPreferences is set only by getCheckDevice, which is also
                                // where this request is sent.
                                editor = sharedPreferences.edit();
                                editor.putString("checkDevice", have_device);
                                editor.commit();
                            }
                        } else {
                            String newSecret = Md5Util.getSign(checkDeviceJsonObject);
                            String responseSecret = checkDeviceJsonObject.getString("signature");
                            if (!newSecret.equals(responseSecret)) {
                                Message msg = mHandler.obtainMessage(626002);
                                mHandler.sendMessage(msg);
                            } else {
                                retMsg = checkDeviceJsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(626008, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        }
                    } else {
                        Message msg = mHandler.obtainMessage(626003);
                        mHandler.sendMessage(msg);
                    }

                } else {
                    Message msg = mHandler.obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            Message msg = mHandler.obtainMessage(111111);
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    /**
     * Runs every five seconds on the scheduler thread started in onStart. It only advances the
     * index, wrapping at the end (with 3 pages, 2 becomes 0), and leaves the page change to
     * message 626061 on the handler's thread. Before any ads arrive picViews is empty, so it does
     * nothing.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (advertisement_vp) {
                if (picViews != null && picViews.size() > 0) {
                    currentItem = (currentItem + 1) % picViews.size();
                    Message msg = mHandler.obtainMessage(626061);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Filters comment input through PreferencesHelper.stringFilter as the user types.
     */
    public class EidtWather implements TextWatcher {
        private EditText editText;

        public EidtWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String editable = editText.getText().toString();
                String str = PreferencesHelper.stringFilter(editable.toString());
                // When the filter changes the text, the text is replaced and the cursor moves to
                // the end. setText calls onTextChanged again, and that pass stops once the filter
                // leaves the text unchanged.
                if (!editable.equals(str)) {
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Keeps currentItem equal to the page the user lands on, so automatic rotation continues from
     * there.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    /**
     * The pages are the prebuilt picViews, one per advertisement. The 626060 handler fills
     * advertisementInfoList and picViews together, so the count and the positions line up.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return advertisementInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public Object instantiateItem(View arg0, final int position) {
            // Tapping a page opens MyWebViewActivity for its ad. The listener is set again each
            // time the page is instantiated, and the captured position indexes both lists.
            View view = (View) picViews.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("xl", "xl:arrive here.");
                    PreferencesHelper.startAlphaAnimIn(v);
                    AdvertisementInfo advertisementInfo = advertisementInfoList.get(position);
                    Intent i = new Intent(mActivity, MyWebViewActivity.class);
                    try {
                        // When monitorParam is "1", PARAM is a query string with extend and sig
                        // URL-encoded as UTF-8 and origin appended unchanged.
                        if (advertisementInfo.getMonitorParam() != null && advertisementInfo.getMonitorParam().equals("1")) {
                            String mParam = "extend=" + URLEncoder.encode(advertisementInfo.getExtend(), "UTF-8") + "&origin=" + advertisementInfo.getOrigin() + "&sig=" + URLEncoder.encode(advertisementInfo.getSig(), "UTF-8");
                            i.putExtra("PARAM", mParam);
                        }
                        i.putExtra("YI_TYPE", advertisementInfo.getYd_type());
                        i.putExtra("YI_ID", advertisementInfo.getYd_id());
                        i.putExtra("URL", advertisementInfoList.get(position).getUrl());
                        startActivity(i);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            });

            ((ViewPager) arg0).addView(picViews.get(position));
            return picViews.get(position);
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }
    }

    /**
     * 点击监听类
     */
    public class MyOnclickListener implements View.OnClickListener {
        /**
         * Dispatches by view id for every tile and button wired in bindView. Most cases just open
         * the matching screen, and errors are logged.
         */
        @Override
        public void onClick(View v) {
            try {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.index_class:
                        intent = new Intent(mActivity, UploadActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.index_family:
                        intent = new Intent(mActivity, WeeklyInteractionActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.today_index_check:
                        // With an attendance device, attendance opens as a web page marked H5.
                        // Otherwise the cached attence_state decides: "0" and "1" open the record
                        // screen with that value as IS_ATTENCE, and any other value opens the
                        // screen for taking attendance.
                        if (MainActivity.isHasAttDevice) {
                            Intent h5Intent = new Intent(mActivity, MyWebViewActivity.class);
                            h5Intent.putExtra("URL", "http://teacher.campus.example/office/kq");
                            h5Intent.putExtra("H5", "h5");
                            startActivity(h5Intent);
                        } else {
                            if (LoginState.getsLoginResponseInfo().getAttence_state().equals("0")) {
                                intent = new Intent(mActivity, AttRecordActivity.class);
                                intent.putExtra("IS_ATTENCE", "0");
                                startActivity(intent);
                            } else if (LoginState.getsLoginResponseInfo().getAttence_state().equals("1")) {
                                intent = new Intent(mActivity, AttRecordActivity.class);
                                intent.putExtra("IS_ATTENCE", "1");
                                startActivity(intent);
                            } else {
                                intent = new Intent(mActivity, AttendanceActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case R.id.img_teacher_head:
                        intent = new Intent(mActivity, PersonalDataActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.index_baby_album:
                        intent = new Intent(mActivity, BabyAlbumListActivity.class);
                        intent.putExtra("hidden_flag", "1");
                        startActivity(intent);
                        break;
                    case R.id.index_check:
                        intent = new Intent(mActivity, Calendar1Activity.class);

                        startActivity(intent);
                        break;
                    case R.id.pl_send_tv:
                        try {
                            // Hides the keyboard first, then requires non-empty trimmed text. A
                            // reply (plFlag "1") also carries the name being replied to. send_name
                            // is set once more from loginResponseInfo just before sending, and
                            // that last value is the one used.
                            InputMethodManager imm = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            String plEdit = plAddTv.getText().toString().trim();
                            if (plEdit.equals("")) {
                                PreferencesHelper.showToast(mActivity, "评论不能为空");
                            } else {

                                ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();
                                if ("1".equals(plFlag)) {
                                    String replyAuthor = LoginState.getsLoginResponseInfo().getUname();
                                    reply.setSend_name(replyAuthor);
                                    reply.setReply_name(classGroupInfoPlRo.getReply_name());
                                } else {
                                    reply.setSend_name(LoginState
                                            .getsLoginResponseInfo().getUname());

                                }

                                reply.setReplay_message(plAddTv.getText()
                                        .toString().trim());
                                classGroupInfoPlRo.setMessage(plAddTv.getText()
                                        .toString().trim());
                                reply.setSend_name(loginResponseInfo.getUname());
                                // Marks the request so update() does not parse the shared
                                // endpoint's response as a feed page. This requires
                                // onItemPlClickEvent to have set classGroupInfoPlRo and
                                // currentPlPosition.
                                operateFlag = "1";
                                replyDynamic(reply);
                                plAddTv.setHint("");
                                if (dialog != null) {
                                    if (plAddTv != null) {
                                        plAddTv.setText("");
                                    }
                                    dialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.index_notice:
                        intent = new Intent(mActivity, NoticeListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.img_btn_side:
                        mActivity.sildingMenu.toggle();
                        break;
                    case R.id.index_grow:
                        intent = new Intent(mActivity, GrowBookStudentListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.index_push_attention:
                        intent = new Intent(mActivity, MyMessagesActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * On every resume, starts the page-view record and registers this fragment's upload listener
     * field with the application. Attendance is refreshed from the cached state on every resume
     * except the first, and only when no attendance device is reported.
     */
    @Override
    public  void onResume() {
        if(isFirst){
            isFirst = false;
        }else{
            if(!MainActivity.isHasAttDevice){
                loadTodayAttence();
            }
        }
        super.onResume();
        MobclickAgent.onPageStart("班级圈");

        ((MyApplication) mActivity.getApplication()).setUploadFileListenner(uploadFileListenner);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("班级圈");

    }

    /**
     * Like event from an adapter row. It records the row position first so diggDynamic updates the
     * right entry. Flag "0" means not yet liked, and any other value only shows a toast. An
     * exception here also sends the user to login.
     */
    @Override
    public void onItemDzClickEvent(String flag, int position, ClassDynamicInfoRo classGroupInfoRo) {
        try {
            currentPlPosition = position;
            if ("0".equals(flag)) {
                diggDynamic(classGroupInfoRo);
            } else {
                Toast.makeText(mActivity, "已经点赞过，不需要重复点赞", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }
    }

    public class ClassCircleListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Handles the upload broadcast registered in initVar. pushFlag "1" refreshes the push banner;
     * otherwise the extras report upload progress on the upload_count label, and a failure count
     * takes priority over the progress count.
     */
    class BroadcastUpdateUiMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String pushFlag = intent.getStringExtra("pushFlag");
                if ("1".equals(pushFlag)) {
                    showPushMessage();
                } else {
                    String errorUploadCount = intent.getStringExtra("errorUploadCount");
                    if (errorUploadCount != null && !"".equals(errorUploadCount)) {
                        Toast.makeText(mActivity, errorUploadCount + "个文件上传失败，等待下次重传", Toast.LENGTH_LONG).show();
                        upload_count.setText("上传失败 ");
                        upload_count.setVisibility(View.GONE);
                    } else {
                        String uploadCount = intent.getStringExtra("uploadCount");
                        int iUploadCount = 0;
                        // A missing or empty count parses as 0, which still shows the uploading
                        // label with 0. A count of -1 marks completion and hides the label.
                        if (uploadCount != null && !"".equals(uploadCount)) {
                            iUploadCount = Integer.parseInt(uploadCount);
                        }
                        if (iUploadCount == -1) {
                            Toast.makeText(mActivity, "上传完毕，请刷新", Toast.LENGTH_LONG).show();
                            upload_count.setText("上传完毕 ");
                            upload_count.setVisibility(View.GONE);
                        } else {

                            upload_count.setText("正在上传 " + iUploadCount);
                            upload_count.setVisibility(View.VISIBLE);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the show broadcast. An avatar path refreshes the side-menu header, a showPic post
     * goes to the top of the feed, and startFlag starts ("1") or stops ("-1") the upload timer.
     */
    class BroadcastUpdateShowUiMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //更新头像
                String headPath = intent.getStringExtra("head_path");
                if (headPath != null && !"".equals(headPath) && headPath != null && !"".equals(headPath)) {
                    // Paths without "http" are treated as host-relative and get the static host
                    // prefix before being saved into loginResponseInfo.
                    if (headPath.indexOf("http") > -1) {
                        loginResponseInfo.setFace(headPath);
                        localUserInfo();
                    } else {
                        headPath = "http://static.campus.example" + headPath;
                        loginResponseInfo.setFace(headPath);
                        localUserInfo();
                    }
                }
                //显示图片部分
                ClassDynamicShowInfo classDynamicShowInfo = (ClassDynamicShowInfo) intent.getSerializableExtra("showPic");
                if (classDynamicShowInfo != null) {
                    // Index 0 places the new post above everything, including earlier cached
                    // posts. showClassDynamicInfo runs even when no post came with the broadcast.
                    localDynamicMainList.add(0, classDynamicShowInfo);
                }
                showClassDynamicInfo();
                String stopFlag = intent.getStringExtra("startFlag");
                if ("1".equals(stopFlag)) {
                    testSetUploadFileServie();
                } else if ("-1".equals(stopFlag)) {
                    removeTimerHandler();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<ClassDynamicShowInfo> getLocalDynamicMainList() {
        return localDynamicMainList;
    }

    /**
     * Swaps the list object. The next showClassDynamicInfo call hands the new object to the
     * adapter.
     */
    public void setLocalDynamicMainList(List<ClassDynamicShowInfo> localDynamicMainList) {
        this.localDynamicMainList = localDynamicMainList;
    }

}
