/*
 * Shows one student's album, grouped by day, so a teacher can pick photos and hand the selection
 * back to the calling screen. onCreate starts initVar on a new thread, which reads the pick limit
 * from the intent and sends the album request. update receives the HTTP reply, parses it with Gson
 * and posts handler messages so that bindView fills the list on the UI thread. The chosen images
 * live in the static list in Cache, and the back and done paths read it to choose between
 * RESULT_OK, a confirm dialog or a plain finish.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.jy.hejiaoyteacher.index.growbook.adapter.StudentDayImagesAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.HttpURLConnection;
import java.util.Observable;
import java.util.Observer;

/**
 * Description 选择学生相册照片
 */
public class SelectStudentPicActivity extends BaseActivity implements View.OnClickListener, Observer {
    /**
     * Intent extras set by the caller: the student id string sent with the album request, and an
     * int cap on how many images may be chosen.
     */
    public static final String INTENT_DATA_STUDENT_ID = "intent_data_student_id";
    public static final String INTENT_DATA_IMG_NUM_LIMIT = "intent_data_img_num_limit";

    private static final String TAG = SelectStudentPicActivity.class.getSimpleName();

    public static final int HANDLE_HTTP_ERROR = 0x0E;
    public static final int HANDLE_NET_NOT_AVAILABLE = 0x0d;

    public static final int HANDLE_ACTION_SUCCESS = 0x0f;
    public static final int HANDLE_ACTION_ERROR = 0x10;
    public static final int HANDLE_STUDENT_VAR_INITIALIZED = 0x0e;
    public static final int HANDLE_STUDENT_VAR_INITIALIZE_ERROR = 0x0f;

    private static final int HANDLE_VAR_INITIALIZED = 0x0b;
    public static final int HANDLE_NET_ERROR_PROMPT = 0x0c;
    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 0x15;
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 0x16;

	private ListView mDayImagesListView;

	private ImageButton mBackButton;
	private Button mDoneButton;
	private TextView mAlbumName;
    private NetLoadingDialog mDailog;

    private PtrFrameLayout mPtrFrame;
    private ImageView emptyView;

	/**
	 * The adapter is rebuilt in bindView each time a successful reply arrives, and
	 * mStudentAlbumResponse holds the last reply parsed in update.
	 */
	private StudentDayImagesAdapter<ListView> mDayImagesAdapter;
    private StudentAlbumResponse mStudentAlbumResponse;

    /**
     * Overwritten in initVar before the request is sent, so the value is already set when bindView
     * hands it to the adapter.
     */
    private int mImageNumLimit = 1;  // 选择图片数量上限，默认1张
    /**
     * Created while the activity is constructed, so it is bound to the UI thread, and background
     * code posts here for every dialog, toast and list change.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_VAR_INITIALIZED:
                    bindView();
                    break;
                case HANDLE_SHOW_PROGRESS_DIALOG:
                    // The dialog is created lazily and reused across shows, and a dismiss before
                    // any show does nothing.
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(SelectStudentPicActivity.this);
                    }
                    mDailog.loading();

                    break;
                case HANDLE_DISMISS_PROGRESS_DIALOG:
                    if (mDailog != null) {
                        mDailog.dismissDialog();
                    }
                    break;
                case HANDLE_NET_NOT_AVAILABLE:
                    Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_NET_ERROR_PROMPT:
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_STUDENT_VAR_INITIALIZE_ERROR:
                    // obj carries the server message and is null when Gson parsed nothing, in
                    // which case the toast reads "获取学生相册失败 null".
                    String error = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), "获取学生相册失败 " + error, Toast.LENGTH_SHORT)
                            .show();
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student_pic);

        // initVar runs on its own thread, so onCreate goes straight on to initView and initPull
        // without waiting for the login check or the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initVar();
            }
        }).start();
        initView();
        initPull();
    }

    private void initView() {
        emptyView = (ImageView) findViewById(R.id.emptyView);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mAlbumName = (TextView) findViewById(R.id.tlt_album_name);
        mDayImagesListView = (ListView) findViewById(R.id.list_day_images);
        mDoneButton = (Button) findViewById(R.id.btn_done);
        mBackButton.setOnClickListener(this);;
        mDoneButton.setOnClickListener(this);
    }

    /**
     * A logged-out user gets no request; the activity closes and opens the login screen instead.
     */
    private void initVar() {
        if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {

            // Falls back to 1 when the caller set no limit extra.
            mImageNumLimit = getIntent().getIntExtra(INTENT_DATA_IMG_NUM_LIMIT, 1);
            mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
            requestStudentPic();

        } else {
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Builds the request from the class and user id in the login info plus the student id from the
     * intent, with type fixed at "0"; the reply comes back through update because this activity is
     * passed as the observer.
     */
    private void requestStudentPic() {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            String student_idString = getIntent().getStringExtra(INTENT_DATA_STUDENT_ID);
            RequestStudentAlbum requestStudentAlbum = new RequestStudentAlbum();
            requestStudentAlbum.setClass_id(
                    LoginState.getsLoginResponseInfo().getClassid());
            requestStudentAlbum.setUserid(LoginState.getsLoginResponseInfo().getUserid());
            requestStudentAlbum.setStudent_id(student_idString);
            requestStudentAlbum.setType("0");
            HttpManager.getInstance().post("http://api.example/api/server.php?action=student:album", requestStudentAlbum, this);
        } else {
            // With no network, the loading dialog is closed here, since update will never run for
            // this request.
            mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            // Posted to mHandler because this path can run on initVar's background thread and it
            // touches views and the pull frame.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PreferencesHelper.showAppMsg(1, "请检查网络", 1, SelectStudentPicActivity.this, Gravity.TOP);
                    mPtrFrame.refreshComplete();
                }
            });
        }

    }


    private void bindView() {
        mDayImagesAdapter = new StudentDayImagesAdapter<ListView>(this, mStudentAlbumResponse.getList());
        mDayImagesAdapter.setChooseImageLimitNum(mImageNumLimit);
        mDayImagesAdapter.setParentView(mDayImagesListView);
        mDayImagesListView.setAdapter(mDayImagesAdapter);

        // A reply with result "0" but a null or empty list still binds an empty adapter and shows
        // emptyView in place of the list.
        if (mStudentAlbumResponse.getList() == null || mStudentAlbumResponse.getList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Responses for any other action are ignored. For the album action the dialog is always
     * dismissed first; HTTP 200 with result "0" binds the list, HTTP 200 with any other or missing
     * result shows the server message, and any other status shows the network error toast.
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.v(TAG, "--- update");
        // The cast assumes HttpManager always passes an HttpResponseContent as the observer data.
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;

        if (responseContent.getAction().equals("http://api.example/api/server.php?action=student:album")) {
            mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            if (responseContent.getStatusCode() == HttpURLConnection.HTTP_OK) {

                Gson gson = new Gson();
                mStudentAlbumResponse = gson.fromJson(responseContent.getResponseText(),
                        StudentAlbumResponse.class);
                if (mStudentAlbumResponse != null && mStudentAlbumResponse.getResult() != null
                        && mStudentAlbumResponse.getResult().equals("0")) {
                    mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
                } else {
                    Message msg = mHandler.obtainMessage(HANDLE_STUDENT_VAR_INITIALIZE_ERROR,
                            mStudentAlbumResponse == null ? null : mStudentAlbumResponse.getMessage());
                    mHandler.sendMessage(msg);
                }
            } else {
                mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
            }

        }
    }

    /**
     * With at least one image chosen, asks whether to import them. "导入" returns RESULT_OK and
     * keeps the shared list for the caller; "不导入" clears the list and finishes with no result set.
     * With nothing chosen, it just finishes.
     */
    private void showToshiDialog() {
        if (Cache.sChosenStudentImageInfoList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("选择的照片是否导入模版?")
                    .setPositiveButton("导入", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SelectStudentPicActivity.this.setResult(RESULT_OK);
                            SelectStudentPicActivity.this.finish();
                        }
                    })
                    .setNegativeButton("不导入", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Cache.sChosenStudentImageInfoList.clear();
                            SelectStudentPicActivity.this.finish();
                        }
                    });
            builder.create().show();
        } else {
            SelectStudentPicActivity.this.finish();
        }
    }

    /**
     * The system back key goes through the same dialog as the back button, so leaving with a
     * selection always asks first.
     */
    @Override
    public void onBackPressed() {
        showToshiDialog();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                showToshiDialog();
                break;
            case R.id.btn_done:
                // Done needs at least one chosen image; otherwise a toast is shown and the screen
                // stays open.
                if(Cache.sChosenStudentImageInfoList.size() > 0){
                    setResult(RESULT_OK);
                    SelectStudentPicActivity.this.finish();
                } else {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * The header gets 15 dp top and 10 dp bottom padding, full width (-1) and wrap-content height
     * (-2); a refresh shows for at least 1000 ms and the header closes over 1500 ms.
     */
    private void initPull() {
        final RentalsSunHeaderView mHeader = new RentalsSunHeaderView(this);
        mHeader.setPadding(0, PreferencesHelper.dip2px(this, 15f), 0,
                PreferencesHelper.dip2px(this, 10.00f));
        mHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1,
                -2));
        mHeader.setUp(mPtrFrame);
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(mHeader);
        mPtrFrame.addPtrUIHandler(mHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a pull gesture never starts a refresh through this
                // handler.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh re-sends the album request, and the no-network branch ends it with
                // refreshComplete.
                requestStudentPic();
            }
        });

    }

}
