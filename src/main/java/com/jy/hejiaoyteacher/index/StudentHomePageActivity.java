/*
 * Shows one student's home page: a header with name, birthday, counts, sex icon and avatar, plus a
 * four-tab pager for album, grow book, contact card and attendance. onCreate reads the StudentInfo
 * from the intent and builds a StudentDetailInfoRequest from the login session and the stored week
 * index. With a network it posts that request and the reply arrives in update; offline it reads a
 * cached copy from the local database on a worker thread. Either path posts
 * HANDLE_STUDENT_DETAIL_INITIAL when data is found, and mHandler then builds the tabs on the main
 * thread. A successful fetch also replaces the cached rows that share the request's eight key
 * fields. Tapping the avatar opens a picker popup; the chosen image goes through the system crop
 * activity, is saved, and is queued on the bound UploadService, and the returned face path is then
 * sent to the class interface by RequestSynchronousClassFace.
 */
package com.jy.hejiaoyteacher.index;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseFragmentActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.IndexFragmentPagerAdapter;
import com.jy.hejiaoyteacher.add.ImagesDisplayActivity;
import com.jy.hejiaoyteacher.add.UploadService;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.ChangceFaceReponse;
import com.jy.hejiaoyteacher.common.pojo.HomepageAttenceResponse;
import com.jy.hejiaoyteacher.common.pojo.HomepageContactInfo;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.pojo.ToUploadRecord;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.FileDownloader;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.GuardianDialog;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.index.growbook.GrowBookInfo;
import com.jy.hejiaoyteacher.index.growbook.SelectStudentPicActivity;
import com.jy.hejiaoyteacher.index.parentcontact.VoiceRecorder;
import com.jy.hejiaoyteacher.more.PersonalDataActivity;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.jy.hejiaoyteacher.student.AttenceFragment;
import com.jy.hejiaoyteacher.student.BabyAlbumFragment;
import com.jy.hejiaoyteacher.student.ContactFragment;
import com.jy.hejiaoyteacher.student.GrowBookFragment;
import com.jy.hejiaoyteacher.student.StudentDetailInfoRequest;
import com.jy.hejiaoyteacher.student.StudentDetailInfoResponse;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 学生主页界面
 */
public class StudentHomePageActivity extends BaseFragmentActivity implements View.OnClickListener, Observer {
    private static final String TAG = StudentHomePageActivity.class.getSimpleName();

    /**
     * Message codes below are the what values switched on in mHandler, while the REQUEST_* codes
     * are matched separately in onActivityResult. Each HANDLE code must differ from the others and
     * from 0, which mHandler uses for the avatar-changed toast.
     */
    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;

    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

    private static final int HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER = 20;

    /** 图片裁剪完成 **/
    private static final int HANDLE_CROP_IMG_OVER = 23;

    /**
     * Request code for the crop activity started by startPhotoZoom; its result carries the cropped
     * bitmap in the data extra.
     */
    private static final int REQUEST_CROP_IMG = 34;

    /** 从系统相册选择图片完成 **/
    private static final int HANDLE_SELECT_PIC_FROM_LOCAL_OVER = 19;

    /** 调用相机拍照完成 **/
    private static final int HANDLE_SELECT_CAMERA_OVER = 18;

    /**
     * Posted once detail data is available, either from the network reply in update or from the
     * database cache in onCreate; its case builds the four tab fragments and wires the pager.
     */
    public static final int HANDLE_STUDENT_DETAIL_INITIAL = 13;

    /** 用户选中拍照上传图片 **/
    private static final int REQUEST_CODE_CAMERA = 32;

    /** 用户选中从系统/本地相册选取图片 **/
    private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 31;

    /** 用户选中从学生相册选取图片 **/
    private static final int REQUEST_CODE_SELECT_STUDENT_PIC = 33;

    private static final int HANDLE_SELECT_PIC_OVER = 41;

    public static final int HANDLE_STUDENT_DETAIL_INITIAL_ERROR = 14;

    public static final int HANDLE_NET_ERROR_PROMPT = 12;

    /**
     * Reuses the HTTP not-found number as a message code; update posts it for a failed face-sync
     * status and for any reply whose action matches neither expected URL, and it shows the generic
     * network-error toast.
     */
    private static final int HANDLE_HTTP_ERROR = 404;

    private static final int HANDLE_NET_NOT_AVAILABLE = 15;

    private static final int HANDLE_VAR_INITIALIZED = 11;

    private static final int HANDLE_ACTION_SUCCESS = 17;

    private static final int HANDLE_ACTION_ERROR = 16;

    /**
     * Detail data for the student, set from the parsed HTTP reply in update or from the database
     * cache in onCreate; the fragments read it through getStudentDetailInfoResponse. It stays null
     * until one of those paths succeeds.
     */
    private StudentDetailInfoResponse studentDetailInfoResponse;

    /**
     * Student supplied by the caller under the intent key STU_INFO; onCreate, initVar and addData
     * dereference it, so the activity has to be started with that extra.
     */
    private StudentInfo mStudentInfo;

    /**
     * Filled with the four tab fragments in pager order: 0 album, 1 grow book, 2 contact card, 3
     * attendance. stopMedia depends on index 2 being the ContactFragment.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

    /** 宝宝资料信息 **/
    private RoundImageView icon;
    /** 个人成长记录界面FragmentManager **/
    private FragmentManager mfragmentManager;
    /** 家长姓名 **/
    private String mParentName;
    /** 家长电话**/
    private String mNumber;
    /** 关系**/
    private String mGuanxi;
    /** 学生姓名 **/
    private TextView mName;
    /** 出生日期 **/
    private TextView mBirthday;
    /** 成长手册 **/
    private TextView mGrowNum;
    /** 宝贝相册 **/
    private TextView mPothoNum;
    /** 性别**/
    private ImageView mSex;
    /** 监护人 **/
    private TextView mGuardian;
    /** Icon顶部背景 **/
    private RelativeLayout mIconTopBg;
    private RadioGroup mradioGroup;
    /**
     * Pager holding the tab fragments; its page index matches the radio-button order used in
     * onClick and onPageSelected.
     */
    private ViewPager mFragrmentContent;
    /** 宝宝相册Frgment **/
    private RadioButton mBabyAlbumButton;
    /** 成长手册Fragment **/
    private RadioButton mGrowBookButton;
    /** 联系卡Fragment **/
    private RadioButton mContactButton;
    /** 学生出勤Fragment **/
    private RadioButton mContactAttdenceButton;
    /** 网络加载对话框 **/
    private NetLoadingDialog mDailog;
    /** 获取Popup位置X轴 **/
    private int mPopXPos = 0;
    /** 获取Popup位置Y轴 **/
    private int mPopYPos = 0;
    /** 返回箭头 **/
    private ImageView mBack;
    /** SDcard上缓存图片绝对路径 **/
    private String tempFilePath;
    /** 照片选择框Window **/
    private PopupWindow popupWindow;
    /**
     * Popup buttons, found in showWindow the first time the popup is built; all four route their
     * clicks back to onClick.
     */
    private Button mLocalButton;
    private Button mCameraButton;
    private Button mStudentAlbumButton;
    private Button mCancelButton;
    /**
     * Shows avatars that were picked, shot or cropped in mHandler; the separate manager below is
     * used for the initial face loaded in addData.
     */
    private AsyncImageDisplayManager asyncImageDisplayManager;
    private AsyncImageDisplayManager manager;
    /** 所选择手机相册图片路径 **/
    private String mAvatarPath;
    /**
     * Built in onCreate and read later from worker threads; its eight key fields identify one
     * cached detail row, both when reading the cache offline and when rewriting it in update.
     */
    private StudentDetailInfoRequest request;

    /**
     * Created as a field initializer, so it runs on the thread that constructs the activity, the
     * main thread. Worker threads and service callbacks post here so that views are touched and
     * toasts are shown only on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 更换学生头像
                case HANDLE_CROP_IMG_OVER:
                    // Shows the cropped file at once, then updates the local StudentInfo and the
                    // matching entry in the session's student list so that other screens reading
                    // LoginState see the new face.
                    asyncImageDisplayManager.displayImage(icon, mCropedImgPath, 0, 0, null);
                    // 更换本地数据
                    mStudentInfo.setFace(mCropedImgPath);
                    // The session entry is found by indexOf, so it relies on StudentInfo equality
                    // matching the intent-supplied object against the session list.
                    int pos = LoginState.getsLoginResponseInfo().getStudents().indexOf(mStudentInfo);
                    LoginState.getsLoginResponseInfo().getStudents().get(pos).setFace(mCropedImgPath);
                    // 上传服务器
                    ToUploadRecord toUploadRecord = new ToUploadRecord();
                    List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
                    HashMap<String, String> extraData = new HashMap<String, String>();
                    extraData.put("student_id", mStudentInfo.getStudent_id());
                    extraData.put("type", "0");
                    ToUploadFile toUploadFile = new ToUploadFile();
                    toUploadFile.setExtraData(extraData);
                    toUploadFile.setFile(mCropedImgPath);
                    toUploadFile.setUploadUrl("http://manager.school.example/api/server.php?action=student:edit_face");
                    toUploadFileList.add(toUploadFile);
                    toUploadRecord.setToUploadFileList(toUploadFileList);
                    toUploadRecord.setTargetUrl("http://manager.school.example/api/server.php?action=student:edit_face");
                    // A listener is registered on the service before the record is queued; of its
                    // three callbacks only onLoadEnd acts, and only for the face-edit URL.
                    mUploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                        @Override
                        public void onLoading() {
                            // 上传中
                        }

                        @Override
                        public void onLoadStart() {
                            // 开始上传
                        }

                        @Override
                        public void onLoadEnd(String url, String responseText) {
                            // 换头像回调
                            if (url.equals("http://manager.school.example/api/server.php?action=student:edit_face")) {
                                // Parses the upload reply for the stored face path and passes it
                                // to RequestSynchronousClassFace, whose answer comes back through
                                // update as message 0 or an error toast.
                                Gson gson = new Gson();
                                ChangceFaceReponse fileUploadResponseInfo = gson.fromJson(responseText,
                                        ChangceFaceReponse.class);
                                String face = fileUploadResponseInfo.getFace();
                                RequestSynchronousClassFace(face);
                            }
                        }
                    });
                    // Queues the record on the bound service; mUploadService is set only after
                    // onServiceConnected has run, so the crop flow depends on the binding from
                    // initVar having completed.
                    mUploadService.addUploadRecord(toUploadRecord);
                    break;
                // 显示加载对话框
                case HANDLE_SHOW_PROGRESS_DIALOG:
                    // The loading dialog is created lazily on first show and reused afterwards;
                    // the dismiss case does nothing when it was never created.
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(StudentHomePageActivity.this);
                    }
                    mDailog.loading();
                    break;

                // 消除加载对话框
                case HANDLE_DISMISS_PROGRESS_DIALOG:
                    if (mDailog != null) {
                        mDailog.dismissDialog();
                    }
                    break;

                case HANDLE_STUDENT_DETAIL_INITIAL_ERROR:
                    // msg.obj holds the server's message text, or an empty string when parsing or
                    // handling threw in update, so the toast always has at least its fixed prefix.
                    Toast.makeText(getApplicationContext(), "拉取学生信息失败 " + (String) msg.obj, Toast.LENGTH_SHORT).show();

                    break;

                case HANDLE_NET_NOT_AVAILABLE:
                    Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_HTTP_ERROR:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error),
                            Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_ACTION_SUCCESS:
                    Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_ACTION_ERROR:
                    Toast.makeText(getApplicationContext(), "操作失败," + (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_SELECT_CAMERA_OVER:
                    // Reads the EXIF orientation of the camera file at tempFilePath, defaulting to
                    // 1 when the file cannot be opened, and maps it to a rotation:
                    // ORIENTATION_ROTATE_90 gives 90 degrees, ORIENTATION_ROTATE_180 gives 180,
                    // and any value with no case keeps 0.
                    String orientation = "1";
                    try {
                        ExifInterface exif = new ExifInterface(tempFilePath);
                        orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int degree = 0;
                    switch (Integer.parseInt(orientation)) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                            degree = 0;
                            break;
                    }
                    // This overload takes the rotation as an extra argument, so a photo tagged
                    // rotate-270 is drawn turned by 270 degrees in the avatar.
                    asyncImageDisplayManager.displayImage(icon, tempFilePath, 0, 0, degree, null);
                    break;
                case HANDLE_SELECT_PIC_FROM_LOCAL_OVER:
                    asyncImageDisplayManager.displayImage(icon, mAvatarPath, 0, 0, null);
                    break;
                case HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER:
                    // msg.obj carries the local path of a picked student photo; it is shown and
                    // queued for upload like a crop, but no upload listener is set here.
                    String path2 = (String) msg.obj;
                    asyncImageDisplayManager.displayImage(icon, path2, 0, 0, null);
                    ToUploadRecord toUploadRecord2 = new ToUploadRecord();
                    List<ToUploadFile> toUploadFileList2 = new ArrayList<ToUploadFile>();
                    HashMap<String, String> extraData3 = new HashMap<String, String>();
                    extraData3.put("student_id", mStudentInfo.getStudent_id());
                    extraData3.put("type", "0");
                    ToUploadFile toUploadFile2 = new ToUploadFile();
                    toUploadFile2.setExtraData(extraData3);
                    toUploadFile2.setFile(path2);
                    toUploadFile2.setUploadUrl("http://manager.school.example/api/server.php?action=student:edit_face");
                    toUploadFileList2.add(toUploadFile2);
                    toUploadRecord2.setToUploadFileList(toUploadFileList2);
                    toUploadRecord2.setTargetUrl("http://manager.school.example/api/server.php?action=student:edit_face");
                    mUploadService.addUploadRecord(toUploadRecord2);
                    break;
                case HANDLE_STUDENT_DETAIL_INITIAL:
                    // Appends four fresh fragments, so mFragmentList holds exactly four only if
                    // this case runs once per activity; stopMedia checks that size before it
                    // touches index 2.
                    BabyAlbumFragment babyAlbumFragment = new BabyAlbumFragment();
                    GrowBookFragment growBookFragment = new GrowBookFragment();
                    ContactFragment contactFragment = new ContactFragment();
                    AttenceFragment attenceFragment = new AttenceFragment();

                    mFragmentList.add(babyAlbumFragment);
                    mFragmentList.add(growBookFragment);
                    mFragmentList.add(contactFragment);
                    mFragmentList.add(attenceFragment);

                    // The tab buttons get click listeners only here, so tapping a tab does nothing
                    // until detail data has loaded.
                    mBabyAlbumButton.setOnClickListener(StudentHomePageActivity.this);
                    mGrowBookButton.setOnClickListener(StudentHomePageActivity.this);
                    mContactButton.setOnClickListener(StudentHomePageActivity.this);
                    mContactAttdenceButton.setOnClickListener(StudentHomePageActivity.this);

                    mFragrmentContent.setAdapter(new IndexFragmentPagerAdapter(getSupportFragmentManager(),
                            mFragmentList));
                    mFragrmentContent.setCurrentItem(0);

                    // Keeps the radio buttons in step with swipes: page 0 to 3 checks the matching
                    // button, the reverse of onClick, which sets the page from the button.
                    mFragrmentContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int arg0) {
                            Log.v(TAG, "--- onPageSelected arg0: " + arg0);
                            switch (arg0) {
                                case 0:
                                    mBabyAlbumButton.setChecked(true);
                                    break;
                                case 1:
                                    mGrowBookButton.setChecked(true);
                                    break;
                                case 2:
                                    mContactButton.setChecked(true);
                                    break;
                                case 3:
                                    mContactAttdenceButton.setChecked(true);
                                    break;
                            }
                        }
                        @Override
                        public void onPageScrolled(int arg0,
                                float arg1, int arg2) {
                            Log.v(TAG, "--- onPageScrolled arg0: " + arg0);
                        }
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                            Log.v(TAG, "--- onPageScrollStateChanged arg0: " + arg0);
                        }
                    });
                    break;
                case HANDLE_NET_ERROR_PROMPT:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error),
                            Toast.LENGTH_LONG).show();
                    break;
                // Code 0 is posted from update when the class interface answers ret_code 0000
                // after a face change.
                case 0:
                    Toast.makeText(getApplicationContext(), "头像修改成功", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Bound upload service; null before onServiceConnected has run and again after a disconnect or
     * onDestroy.
     */
    private UploadService mUploadService;
    /**
     * Path of the last cropped avatar under Constants.DIR_CACHE, set in onActivityResult before
     * HANDLE_CROP_IMG_OVER is posted, which reads it.
     */
    private String mCropedImgPath;

    /**
     * 连接上传服务
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the reference on disconnect means any later use of mUploadService meets
            // null.
            mUploadService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works because UploadService runs in this process and hands back its
            // LocalBinder; the service object is then called directly rather than through IPC.
            UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
            mUploadService = binder.getService();
        }
    };

    /**
     * Activity创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_student_personal_homepage);
        // Order matters: views must be found before setWidth sizes them, and getIntentData must
        // run before initVar and the request setup read mStudentInfo.
        InitView();
        setWidth();
        getIntentData();

        initVar();
        request = new StudentDetailInfoRequest();
        // Without a logged-in session and its response info, the screen closes and opens the login
        // screen instead of loading anything.
        if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
            LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
            request.setAlbum_id(mStudentInfo.getAlbum_id());
            request.setGrade_id(loginResponseInfo.getGrade_id());
            request.setGrow_id(mStudentInfo.getGrow_id());
            request.setSchool_id(loginResponseInfo.getSchoolid());
            request.setStudent_id(mStudentInfo.getStudent_id());
            request.setTerm_id(loginResponseInfo.getTerm_id());
            request.setUserid(loginResponseInfo.getUserid());
            request.setClass_id(loginResponseInfo.getClassid());
            // 读取点击的周次index
            SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // The week index is stored 0-based under week_list_index in the userInfo preferences
            // and sent 1-based: a stored 2 becomes "3", and with nothing stored the request sends
            // "1".
            int weekIndex = sp.getInt("week_list_index", 0);
            request.setWeek_index("" + (weekIndex + 1));

            // With a network the request is posted and this activity, as the Observer, receives
            // the reply in update, which also dismisses the progress dialog shown here.
            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
                HttpManager.getInstance().post("http://manager.school.example/api/server.php?action=student:index",
                        request, StudentHomePageActivity.this);
            } else {
                // 如果没有网络则从本地获取
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 尝试找到本地缓存
                            String album_id = request.getAlbum_id();
                            String grade_id = request.getGrade_id();
                            String grow_id = request.getGrow_id();
                            String school_id = request.getSchool_id();
                            String student_id = request.getStudent_id();
                            String term_id = request.getTerm_id();
                            String userid = request.getUserid();
                            String week_index = request.getWeek_index();
                            // The eight request fields form the key of a cached row; update writes
                            // rows with the same WHERE clause, so both sides must use the same key
                            // fields for the cache to hit.
                            List<StudentDetailInfoResponse> studentDetailInfoResponseList = DBManager.getInstance(
                                    getApplicationContext()).query(
                                    StudentDetailInfoResponse.class,
                                    null,
                                    "album_id = ? and grade_id = ? and grow_id = ? and school_id = ? and "
                                            + "student_id = ? and term_id = ? and userid = ? and week_index = ? ",
                                    new String[] {album_id, grade_id, grow_id, school_id, student_id, term_id, userid,
                                            week_index }, null, null, null);
                            // Only the first matching row is used, and its _id links the four
                            // child tables through their own columns. With no match nothing is
                            // posted, so the tabs are never built.
                            if (studentDetailInfoResponseList.size() > 0) {
                                studentDetailInfoResponse = studentDetailInfoResponseList.get(0);

                                List<PhotoInfo> photoInfoList = DBManager.getInstance(getApplicationContext()).query(
                                        PhotoInfo.class, null, "pho_stu_detail_id = ? ",
                                        new String[] {"" + studentDetailInfoResponse.get_id() }, null, null, null);
                                studentDetailInfoResponse.setPhotos(photoInfoList);

                                List<GrowBookInfo> growBookInfoList = DBManager.getInstance(getApplicationContext())
                                        .query(GrowBookInfo.class, null, "gro_stu_detail_id = ? ",
                                                new String[] {"" + studentDetailInfoResponse.get_id() }, null, null,
                                                null);
                                studentDetailInfoResponse.setGrows(growBookInfoList);

                                List<HomepageContactInfo> homepageContactInfoList = DBManager
                                        .getInstance(getApplicationContext()).query(HomepageContactInfo.class, null,
                                                "hom_stu_detail_id = ? ",
                                                new String[] {"" + studentDetailInfoResponse.get_id() }, null, null,
                                                null);
                                studentDetailInfoResponse.setCards(homepageContactInfoList);

                                List<HomepageAttenceResponse> homepageAttenceResponseList = DBManager.getInstance(
                                        getApplicationContext()).query(HomepageAttenceResponse.class, null,
                                        "student_detail_id = ? ",
                                        new String[] {"" + studentDetailInfoResponse.get_id() }, null, null, null);
                                studentDetailInfoResponse.setAttence(homepageAttenceResponseList);

                                mHandler.sendEmptyMessage(HANDLE_STUDENT_DETAIL_INITIAL);
                            }
                        } catch (InstantiationException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // The header is filled from the intent's StudentInfo right away, whether or not detail
            // data arrives later.
            addData();
            mBack.setOnClickListener(this);
        } else {
            finish();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }

    /**
     * 初始化对象
     */
    private void initVar() {
        // Copies the guardian name, phone and relation for the guardian dialog. The upload service
        // is started as well as bound, so the unbind in onDestroy does not by itself end it and
        // queued uploads can outlive this screen.
        asyncImageDisplayManager = new AsyncImageDisplayManager();
        mParentName = mStudentInfo.getParents_name();
        mNumber = mStudentInfo.getMobile();
        mGuanxi = mStudentInfo.getRelation();
        // 开启上传服务
        startService(new Intent(getApplicationContext(), UploadService.class));
        bindService(new Intent(getApplicationContext(), UploadService.class), mConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * 初始化控件
     */
    private void InitView() {
        // Only the avatar and the guardian text get listeners here; the tab buttons wait for
        // detail data, and the back arrow is wired after login is confirmed in onCreate.
        mBabyAlbumButton = (RadioButton) findViewById(R.id.btn_baby_album);
        mGrowBookButton = (RadioButton) findViewById(R.id.btn_grow_book);
        mContactButton = (RadioButton) findViewById(R.id.btn_contact);
        mContactAttdenceButton = (RadioButton) findViewById(R.id.btn_attdence);
        mBirthday = (TextView) findViewById(R.id.homepage_Birthday);
        mGrowNum = (TextView) findViewById(R.id.homepage_grow_num);
        mPothoNum = (TextView) findViewById(R.id.homepage_Baby_pohnum);
        mGuardian = (TextView) findViewById(R.id.homepage_guardian);
        mIconTopBg = (RelativeLayout) findViewById(R.id.homepager_top_bg);
        mFragrmentContent = (ViewPager) findViewById(R.id.viewPager_main_content);

        mSex = (ImageView) findViewById(R.id.homepage_sex);
        icon = (RoundImageView) findViewById(R.id.homepage_icon);
        mName = (TextView) findViewById(R.id.homepage_name);
        mradioGroup = (RadioGroup) findViewById(R.id.RadioGroup_index);
        mBack = (ImageView) findViewById(R.id.homepage_back);
        icon.setOnClickListener(this);
        mGuardian.setOnClickListener(this);
    }

    /**
     * 设置宽度
     */
    private void setWidth() {
        // The header background is a square a quarter of the screen width and the avatar a fifth
        // of it; on a 1080 px wide screen that is 270 px and 216 px.
        mIconTopBg.getLayoutParams().width = UIUtil.getScreenWidth(this) / 4;
        mIconTopBg.getLayoutParams().height = UIUtil.getScreenWidth(this) / 4;
        icon.getLayoutParams().width = UIUtil.getScreenWidth(this) / 5;
        icon.getLayoutParams().height = UIUtil.getScreenWidth(this) / 5;
    }

    /**
     * 添加数据
     */
    private void addData() {
        // The grow-book line shows completed entries over the template count, for example 3 and 10
        // give "3/10" after the label.
        manager = new AsyncImageDisplayManager();
        mName.setText(mStudentInfo.getUname());
        mBirthday.setText("生日: " + mStudentInfo.getBirthday());
        mGrowNum.setText("成长手册: " + mStudentInfo.getGrows_num() + "/" + mStudentInfo.getTemplist_nums());
        mPothoNum.setText("宝贝相册: " + mStudentInfo.getPhotos_num());
        // Any sex value other than the exact male string shows the girl icon; getSex must not
        // return null here.
        if (mStudentInfo.getSex().equals("男")) {
            mSex.setImageResource(R.drawable.homepage_man);
        } else {
            mSex.setImageResource(R.drawable.homepage_girl);
        }
        // The face is requested at the header size minus 10 px, for example 260 px on a 1080 px
        // wide screen.
        manager.displayImage(icon, mStudentInfo.getFace(), UIUtil.getScreenWidth(this) / 4 - 10, UIUtil
                .getScreenWidth(this) / 4 - 10, null);

        // Checks the first tab to match the pager's starting page 0.
        mBabyAlbumButton.setChecked(true);
    }

    /**
     * Returns the same object as getStudentInfo, the intent-supplied student.
     */
    public StudentInfo getmStudentInfo() {
        return mStudentInfo;
    }

    /**
     * Replaces only the student reference; the header, the request and the guardian fields copied
     * in initVar are not refreshed.
     */
    public void setmStudentInfo(StudentInfo mStudentInfo) {
        this.mStudentInfo = mStudentInfo;
    }

    /**
     * 获取传递过来的学生信息
     */
    private void getIntentData() {
        // Reads the Serializable extra STU_INFO; the newly built StudentInfo is replaced by it, so
        // a missing extra leaves mStudentInfo null.
        Intent intent = getIntent();
        mStudentInfo = new StudentInfo();
        mStudentInfo = (StudentInfo) intent.getSerializableExtra("STU_INFO");
    }

    /**
     * 停止多媒体
     */
    private void stopMedia() {
        // Acts only once the four tabs exist; index 2 is the contact card fragment, and each of
        // its two players found non-null is stopped so voice playback ends when leaving that tab.
        if(mFragmentList != null && mFragmentList.size() == 4){
            ContactFragment contactFragment = ((ContactFragment) mFragmentList.get(2));
            if(contactFragment.getTeaerchMediaPlayer() != null)
                VoiceRecorder.stopPlay(contactFragment.getTeaerchMediaPlayer());
            if(contactFragment.getHomeMediaPlayer() != null)
                VoiceRecorder.stopPlay(contactFragment.getHomeMediaPlayer());
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the four tab buttons, the back arrow, the guardian text, the avatar
        // and the four popup buttons.
        switch (v.getId()) {
            case R.id.btn_baby_album:
                stopMedia();
                mFragrmentContent.setCurrentItem(0);
                break;
            case R.id.homepage_back:
                finish();
                break;
            case R.id.homepage_guardian:
                stopMedia();
                // The dialog is shown by its constructor, using the name, phone and relation
                // captured in initVar.
                new GuardianDialog(this, "家长:" + mParentName, mNumber, "关系:" + mGuanxi);
                break;
            case R.id.homepage_icon:
                // The popup is anchored to the root view with id main.
                showWindow(findViewById(R.id.main));
                break;
            case R.id.btn_grow_book:
                stopMedia();
                mFragrmentContent.setCurrentItem(1);
                break;
            case R.id.btn_contact:
                mFragrmentContent.setCurrentItem(2);
                break;
            case R.id.btn_attdence:
                stopMedia();
                mFragrmentContent.setCurrentItem(3);
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            // 用户选中从系统/本地相册选取图片
            case R.id.btn_local:
                // Opens the in-app gallery limited to one image; the chosen path comes back
                // through Cache.sChosenLocalImageInfoList and is read in onActivityResult.
                popupWindow.dismiss();
                Intent intent = new Intent(this, ImagesDisplayActivity.class);
                intent.putExtra("hidden_flag", "1");
                // 限制用户只能选择一张图片
                intent.putExtra("intent_data_img_num_limit", 1);
                startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
                break;
            // 用户选中从学生相册选取图片
            case R.id.btn_student_album:
                // 在开始选择之前先清空原来缓存的数据
                Cache.sChosenStudentImageInfoList.clear();
                // The picker returns its choice through Cache.sChosenStudentImageInfoList rather
                // than the result intent, which is why that list is cleared first.
                Intent studentIntent = new Intent(this, SelectStudentPicActivity.class);
                // 限制用户只能选择一张图片
                studentIntent.putExtra("intent_data_img_num_limit", 1);
                // 传递当前学生的student_id
                studentIntent.putExtra("intent_data_student_id", mStudentInfo.getStudent_id());
                startActivityForResult(studentIntent, REQUEST_CODE_SELECT_STUDENT_PIC);
                popupWindow.dismiss();
                break;
            // 用户选中拍照上传图片
            case R.id.btn_camera:
                popupWindow.dismiss();
                // The photo path is fixed before the camera starts and kept in tempFilePath,
                // because the camera writes to EXTRA_OUTPUT and its result names no file; a
                // millisecond timestamp keeps each shot's name distinct.
                String state = Environment.getExternalStorageState();
                String imagePath = Constants.DIR_CACHE;
                // 设置缓存图片名.照片欲存放的原始路径名
                String tempFileName = System.currentTimeMillis() + ".jpg";
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        File dir = new File(imagePath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // 开启相机应用
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(dir, tempFileName);

                        tempFilePath = f.getAbsolutePath();
                        Uri u = Uri.fromFile(f);
                        intent1.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent1, REQUEST_CODE_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "没有找到存储目录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "没有存储卡", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Null until detail data has loaded; case 24 of onActivityResult reads its album id.
     */
    public StudentDetailInfoResponse getStudentDetailInfoResponse() {
        return studentDetailInfoResponse;
    }

    public StudentInfo getStudentInfo() {
        return mStudentInfo;
    }

    /**
     * Receives replies from HttpManager as HttpResponseContent and from NetrequestKeyServer as
     * ServerKeyResponseContent and routes them by action URL; all UI work is posted to mHandler.
     */
    @Override
    public void update(Observable observable, Object data) {
        HttpHelper.HttpResponseContent responseContent = null;
        ServerKeyResponseContent serverResponseContent = null;
        // Anything that is not an HttpResponseContent is cast to ServerKeyResponseContent, so only
        // these two types may be delivered here.
        if (data instanceof HttpHelper.HttpResponseContent) {
            responseContent = (HttpHelper.HttpResponseContent) data;
        } else {
            serverResponseContent = (ServerKeyResponseContent) data;
        }

        if (responseContent != null
                && responseContent.getAction().equals("http://manager.school.example/api/server.php?action=student:index")) {
            // The dialog is dismissed for every reply to the detail request, before its status is
            // checked.
            mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            if (responseContent.getStatusCode() == 200) {
                try {
                    Gson gson = new Gson();
                    studentDetailInfoResponse = gson.fromJson(responseContent.getResponseText(),
                            StudentDetailInfoResponse.class);
                    // A result of "0" means success; any other value posts the server's message as
                    // an error toast.
                    if (studentDetailInfoResponse.getResult() != null
                            && studentDetailInfoResponse.getResult().equals("0")) {
                        // The UI is told first and the cache is rewritten on its own thread, so
                        // the tabs are built without waiting for the database.
                        mHandler.sendEmptyMessage(HANDLE_STUDENT_DETAIL_INITIAL);
                        // 线程中操作数据库
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String album_id = request.getAlbum_id();
                                String grade_id = request.getGrade_id();
                                String grow_id = request.getGrow_id();
                                String school_id = request.getSchool_id();
                                String student_id = request.getStudent_id();
                                String term_id = request.getTerm_id();
                                String userid = request.getUserid();
                                String week_index = request.getWeek_index();
                                // 如果已存在老的数据则连带子表数据去除老数据
                                Cursor cursor = DBManager.getInstance(getApplicationContext())
                                        .query(StudentDetailInfoResponse.class.getSimpleName(),
                                                null,
                                                "album_id = ? and grade_id = ? and grow_id = ? and school_id = ? and "
                                                        + "student_id = ? and term_id = ? and userid = ? and week_index = ? ",
                                                new String[] {album_id, grade_id, grow_id, school_id, student_id,
                                                        term_id, userid, week_index }, null, null, null);
                                // Child rows are found only through the old parent's _id, so they
                                // are deleted before the parent row is removed.
                                if (cursor != null && cursor.moveToFirst()) {
                                    int old_id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                                    // 删除老的子表
                                    DBManager.getInstance(getApplicationContext()).delete(
                                            PhotoInfo.class.getSimpleName(), "pho_stu_detail_id = ?",
                                            new String[] {old_id + "" });
                                    DBManager.getInstance(getApplicationContext()).delete(
                                            GrowBookInfo.class.getSimpleName(), "gro_stu_detail_id = ?",
                                            new String[] {old_id + "" });
                                    DBManager.getInstance(getApplicationContext()).delete(
                                            HomepageContactInfo.class.getSimpleName(), "hom_stu_detail_id = ?",
                                            new String[] {old_id + "" });
                                    DBManager.getInstance(getApplicationContext()).delete(
                                            HomepageAttenceResponse.class.getSimpleName(), "student_detail_id = ?",
                                            new String[] {old_id + "" });
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                                // 删除老的主表数据
                                DBManager.getInstance(getApplicationContext()).delete(
                                        StudentDetailInfoResponse.class.getSimpleName(),
                                        "album_id = ? and grade_id = ? and grow_id = ? and school_id = ? and "
                                                + "student_id = ? and term_id = ? and userid = ? and week_index = ? ",
                                        new String[] {album_id, grade_id, grow_id, school_id, student_id, term_id,
                                                userid, week_index });
                                // 插入request中查询参数
                                studentDetailInfoResponse.setAlbum_id(album_id);
                                // The key fields are copied from the request onto the response so
                                // the inserted row matches the lookup made offline in onCreate.
                                studentDetailInfoResponse.setGrade_id(grade_id);
                                studentDetailInfoResponse.setGrow_id(grow_id);
                                studentDetailInfoResponse.setSchool_id(school_id);
                                studentDetailInfoResponse.setStudent_id(student_id);
                                studentDetailInfoResponse.setTerm_id(term_id);
                                studentDetailInfoResponse.setUserid(userid);
                                studentDetailInfoResponse.setWeek_index(week_index);
                                // 更新操作
                                try {
                                    StudentDetailInfoResponse toSaveStudentDetailInfoResponse = studentDetailInfoResponse;
                                    // 插入本次网络请求数据库
                                    DBManager.getInstance(getApplicationContext()).insert(
                                            toSaveStudentDetailInfoResponse);
                                    // The row is queried again by its key to learn the _id it was
                                    // given, which every child row stores as a string: if the new
                                    // row gets _id 7, each photo gets pho_stu_detail_id "7".
                                    Cursor cursor2 = DBManager
                                            .getInstance(getApplicationContext())
                                            .query(StudentDetailInfoResponse.class.getSimpleName(),
                                                    null,
                                                    "album_id = ? and grade_id = ? and grow_id = ? and school_id = ? and "
                                                            + "student_id = ? and term_id = ? and userid = ? and week_index = ? ",
                                                    new String[] {album_id, grade_id, grow_id, school_id, student_id,
                                                            term_id, userid, week_index }, null, null, null);
                                    if (cursor2 != null && cursor2.moveToFirst()) {
                                        int new_id = cursor2.getInt(cursor2.getColumnIndexOrThrow(BaseColumns._ID));
                                        Log.v(TAG, "photo size :" + studentDetailInfoResponse.getPhotos().size());
                                        // 插入网络请求的Photo
                                        for (PhotoInfo photoInfo : studentDetailInfoResponse.getPhotos()) {
                                            photoInfo.setPho_stu_detail_id("" + new_id);
                                            DBManager.getInstance(getApplicationContext()).insert(photoInfo);
                                        }
                                        Log.v(TAG, "Grows size :" + studentDetailInfoResponse.getGrows().size());
                                        // 插入网络请求的GrowBookInfo
                                        for (GrowBookInfo growBookInfo : studentDetailInfoResponse.getGrows()) {
                                            growBookInfo.setGro_stu_detail_id("" + new_id);
                                            DBManager.getInstance(getApplicationContext()).insert(growBookInfo);
                                        }
                                        Log.v(TAG, "Cards size :" + studentDetailInfoResponse.getCards().size());
                                        // 插入网络请求的HomepageContactInfo
                                        for (HomepageContactInfo card : studentDetailInfoResponse.getCards()) {
                                            card.setHom_stu_detail_id("" + new_id);
                                            DBManager.getInstance(getApplicationContext()).insert(card);
                                        }
                                        Log.v(TAG, "Attence size :" + studentDetailInfoResponse.getAttence().size());
                                        // 插入网络请求的Attence
                                        for (HomepageAttenceResponse attence : studentDetailInfoResponse.getAttence()) {
                                            attence.setStudent_detail_id("" + new_id);
                                            DBManager.getInstance(getApplicationContext()).insert(attence);
                                        }
                                    }
                                    if (cursor2 != null) {
                                        cursor2.close();
                                    }
                                } catch (IllegalArgumentException | IllegalAccessException
                                        | InvocationTargetException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    } else {
                        // Server-side failure: its message text goes to the error toast.
                        Message msg = null;
                        msg = mHandler.obtainMessage(HANDLE_STUDENT_DETAIL_INITIAL_ERROR,
                                studentDetailInfoResponse.getMessage());
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or handling posts an empty message, so the error
                    // toast still shows its fixed text.
                    mHandler.sendMessage(mHandler.obtainMessage(HANDLE_STUDENT_DETAIL_INITIAL_ERROR, ""));
                }
            } else {
                Message msg = null;
                // A status other than 200 on the detail request shows the network-error toast.
                msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
                mHandler.sendMessage(msg);
            }
        } else if (serverResponseContent != null
                && serverResponseContent.getAction().equals("http://interface.school.example/interface3.0/class")) {
            // Reply to the face-change sync; an empty body returns without any toast.
            if (serverResponseContent.getStatusCode() == 200) {
                try {
                    String responses = serverResponseContent.getResponseText();
                    if (responses == null || "".equals(responses)) {
                        return;
                    }
                    JSONObject jsonObject = JSONObject.fromObject(responses);
                    String ret_code = jsonObject.getString("ret_code");
                    String ret_msg = jsonObject.getString("ret_msg");
                    Message message;
                    // ret_code 0000 posts message 0, the face-changed toast; any other code posts
                    // ret_msg as an operation-failed toast.
                    if ("0000".equals(ret_code)) {
                        message = mHandler.obtainMessage(0);
                    } else {
                        message = mHandler.obtainMessage(HANDLE_ACTION_ERROR, ret_msg);
                    }
                    mHandler.sendMessage(message);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                // 网络未连通
                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
            }
        } else {
            // 网络未连通
            mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
        }
    }

    /**
     * 显示更换照片window
     *
     * @param parent
     */
    private void showWindow(final View parent) {
        // The popup is inflated once and reused on later taps; its four buttons route back to
        // onClick.
        if (popupWindow == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.menu_make_album, null);
            mLocalButton = (Button) popView.findViewById(R.id.btn_local);
            mCameraButton = (Button) popView.findViewById(R.id.btn_camera);
            mStudentAlbumButton = (Button) popView.findViewById(R.id.btn_student_album);
            mCancelButton = (Button) popView.findViewById(R.id.btn_cancel);
            mLocalButton.setOnClickListener(this);
            mCameraButton.setOnClickListener(this);
            mStudentAlbumButton.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Full-screen popup; focusable, outside-touchable and a non-null background together
            // let a touch outside it or the Back key dismiss it.
            popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            popupWindow.setFocusable(true);

            popupWindow.setOutsideTouchable(true);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // popupWindow.getWidth() returns MATCH_PARENT, which is -1, and -1 / 2 is 0 in integer
            // math, so this comes out as half the display width; the value is logged, and
            // showAtLocation below passes 0 for x.
            mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
            Log.i("coder", "xPos:" + mPopXPos);
            // With Gravity.TOP the y offset used below is the full display height.
            mPopYPos = windowManager.getDefaultDisplay().getHeight();
        }
        // 设置Popup显示位置
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, mPopYPos);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // After every branch but one, the call reaches super.onActivityResult at the end, which
        // passes results on to fragments of this activity.
        switch (requestCode) {
            case 24:
                // Queues every image in Cache.sChosenLocalImageInfoList as one record for the
                // activity album, tagged with the user id and the album id from the loaded detail
                // data; the shared list is cleared whatever the result.
                if (resultCode == RESULT_OK) {
                    boolean isNetAvailable = NetworkHelper.isNetworkAvailable(this);
                    if (isNetAvailable) {
                        ToUploadRecord toUploadRecord = new ToUploadRecord();
                        List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
                        HashMap<String, String> extraData = new HashMap<String, String>();
                        extraData.put("userid", LoginState.getsLoginResponseInfo().getUserid());
                        extraData.put("album_id", getStudentDetailInfoResponse().getAlbum_id());
                        extraData.put("type", "0");
                        for (LocalImageInfo imageInfo : Cache.sChosenLocalImageInfoList) {
                            ToUploadFile toUploadFile = new ToUploadFile();
                            // All files in the record share this one extraData map.
                            toUploadFile.setExtraData(extraData);
                            toUploadFile.setFile(imageInfo.getPath());
                            toUploadFileList.add(toUploadFile);
                        }
                        toUploadRecord.setToUploadFileList(toUploadFileList);
                        toUploadRecord.setTargetUrl("http://manager.school.example/api/server.php?action=activity:upload");
                        mUploadService.addUploadRecord(toUploadRecord);
                    }
                }
                Cache.sChosenLocalImageInfoList.clear();
                break;

            // 从系统相册选择图片结束
            case REQUEST_CODE_SELECT_LOCAL_PIC:
                // Takes the single chosen local image and sends it to the cropper; the list is
                // cleared only after this read, so the next pick starts empty.
                if (resultCode == RESULT_OK) {
                    mAvatarPath = Cache.sChosenLocalImageInfoList.get(0).getPath();
                    startPhotoZoom(Uri.fromFile(new File(mAvatarPath)));
                }
                Cache.sChosenLocalImageInfoList.clear();

                break;

            // 从相机选择图片结束
            case REQUEST_CODE_CAMERA:
                // The camera wrote to tempFilePath, set when it was launched, and that file goes
                // to the cropper.
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(new File(tempFilePath)));
                }
                break;
            // 从学生相册选择图片结束
            case REQUEST_CODE_SELECT_STUDENT_PIC:
                if (resultCode == RESULT_OK) {
                    boolean isNetAvailable = NetworkHelper.isNetworkAvailable(getApplicationContext());
                    if (isNetAvailable) {
                        // An OK result with no chosen photo returns here, skipping both the clear
                        // below and super.onActivityResult.
                        if (Cache.sChosenStudentImageInfoList.size() == 0) {
                            return;
                        }
                        final PhotoInfo photoInfo = Cache.sChosenStudentImageInfoList.get(0);
                        // 在子线程中下载图片
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileDownloader downloader = new FileDownloader();
                                final File cacheFile = FileUtil.getInstance().getCacheFile(photoInfo.getPhoto_path(),
                                        Constants.DIR_CACHE);

                                downloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
                                    @Override
                                    public void onDownloadOver() {
                                        startPhotoZoom(Uri.fromFile(new File(cacheFile.getAbsolutePath())));
                                    }
                                });
                                try {
                                    downloader.downloadFile(photoInfo.getPhoto_path(), Constants.DIR_CACHE,
                                            cacheFile.getName());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                }
                Cache.sChosenStudentImageInfoList.clear();
                break;
            // 处理图片裁减结束
            case REQUEST_CROP_IMG:
                // The cropper returns a small bitmap in the data extra because return-data was
                // requested; with the 150 by 150 size set in startPhotoZoom this becomes the new
                // avatar.
                if (data != null) {
                    // 注意data中返回的是压缩过后的图片,不是原图
                    Bitmap photo = data.getParcelableExtra("data");
                    if (photo != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        // Saved as a millisecond timestamp plus _crop.jpg in DIR_CACHE at quality
                        // 100 by saveMyBitmap and shown at once; HANDLE_CROP_IMG_OVER then queues
                        // the upload.
                        String tempFileName = System.currentTimeMillis() + "_crop.jpg";
                        mCropedImgPath = Constants.DIR_CACHE + File.separator + tempFileName;
                        saveMyBitmap(mCropedImgPath, photo);
                        icon.setImageBitmap(photo);
                        // 异步上传服务器
                        mHandler.sendEmptyMessage(HANDLE_CROP_IMG_OVER);

                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity结束时调用
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "--- onDestroy() ---");
        // Unbinding releases only this activity's binding; the started service is not stopped
        // here.
        unbindService(mConnection);
        mUploadService = null;
        super.onDestroy();
    }

    /**
     * 配置变化时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the change and defers to the superclass.
        Log.v(TAG, "--- onConfigurationChanged ---");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 裁减图片
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks an external crop activity for a square region scaled to 150 by 150 and returned
        // inline as a bitmap; the result arrives under REQUEST_CROP_IMG.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP_IMG);

    }

    /**
     * 保存图片到SD卡
     * @param pathName 绝对路径名
     */
    private void saveMyBitmap(String pathName, Bitmap b) {
        try {
            // Creates DIR_CACHE when missing, then writes the bitmap as JPEG at quality 100.
            // createNewFile returns false for a file that already exists; that is logged and the
            // stream still writes it.
            File dir = new File(Constants.DIR_CACHE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(pathName);
            boolean isSuccess = f.createNewFile();
            Log.v(PersonalDataActivity.class.getSimpleName(), "" + isSuccess);
            FileOutputStream fOut = new FileOutputStream(f);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                // Closed in finally so the file is released even if compress or flush throws; I/O
                // errors are printed and not passed to the caller.
                fOut.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 网络请求服务器更换头像 **/
    private void RequestSynchronousClassFace(String face) {
        // Sends a signed edit_face request built from Md5Util.organizeHead: the student id goes
        // under userid, is_teacher is 0 for a student, and face_path is the path returned by the
        // upload. The reply comes back to update with the class interface URL as its action.
        boolean isNetworkAvailable = NetworkHelper.isNetworkAvailable(getApplicationContext());
        if (isNetworkAvailable) {
            JSONObject req = Md5Util.organizeHead("edit_face");
            // 学生id
            req.put("userid", mStudentInfo.getStudent_id());
            // 区分老师还是学生，老师=1，学生=0
            req.put("is_teacher", "0");
            // 头像路径
            req.put("face_path", face);
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                NetrequestKeyServer requestServer = new NetrequestKeyServer();
                File f = new File("");
                requestServer
                        .requestServer("http://interface.school.example/interface3.0/class", requeMsg, "edit_face",
                                StudentHomePageActivity.this, f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, a check-network message is shown and nothing is sent, so the server keeps
            // its old face path.
            PreferencesHelper.showAppMsg(1, "请检查网络", 1, this, 17);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics starts on resume and ends in onPause under the same page name,
        // so each visit forms one pair.
        MobclickAgent.onPageStart("学生个人主页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("学生个人主页");
    }
}
