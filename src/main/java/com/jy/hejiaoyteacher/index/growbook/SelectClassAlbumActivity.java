/*
 * Lets a logged-in user open a class album and pick photos from it, up to a limit the caller
 * passes in. onCreate builds the views, then runs initVar on a worker thread. initVar posts the
 * album-list request through HttpManager with this activity as the Observer. The update callback
 * parses the JSON reply and sends codes to mHandler, which fills the list with albums that hold
 * pictures. Tapping an album opens SelectImgActivity, and the chosen photos are kept in the shared
 * Cache.sChosenAlbumImageInfoList until this activity returns RESULT_OK or clears that list.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.AlbumNameInte;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumRequest;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.album.ClassAlbumAdapter;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectClassAlbumActivity extends BaseActivity implements View.OnClickListener, Observer {

    private static final String TAG = SelectClassAlbumActivity.class.getSimpleName();
    /**
     * Intent key under which the caller passes the maximum number of photos; the same value is
     * forwarded to SelectImgActivity when an album is tapped.
     */
    public static final String INTENT_DATA_NUM_LIMIT = "intent_data_num_limit";
    /**
     * Message codes for mHandler; each code selects one branch of handleMessage.
     */
    private static final int HANDLE_VAR_INITIALIZED = 11;
    /**
     * Request code for SelectImgActivity, matched in onActivityResult.
     */
    private static final int RESULT_INTENT_CLASS = 18;
    private static final int HANDLE_ACTION_SUCCESS = 17;
    private static final int HANDLE_ACTION_ERROR = 16;
    public static final int HANDLE_NET_NOT_AVAILABLE = 15;
    public static final int HANDLE_CLASS_ALBUM_INITIAL_ERROR = 14;
    public static final int HANDLE_CLASS_ALBUM_INITIAL = 13;
    public static final int HANDLE_NET_ERROR_PROMPT = 12;
    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
    public static final int REQUEST_CODE_CHOOSE_PICTURE = 21;
    private ImageButton mBackButton;
    private Button mCompleteButton;
    /**
     * Albums shown in the list; cleared and refilled on each successful load, and handed to the
     * adapter as its data.
     */
    private List<AlbumNameInte> albumNameInteList=new ArrayList<AlbumNameInte>();
    private ListView mDynamicListView;
    private LinearLayout mMainLayout;
    private NetLoadingDialog mDailog;
    private AlbumInfo mAlbumName;
    private ClassAlbumAdapter mNameAdapter;
    /**
     * Upper bound shown on the complete button; it stays 1 unless the launching intent supplies
     * another value.
     */
    private int numLimit = 1;
    /**
     * Parsed reply, assigned in update before HANDLE_CLASS_ALBUM_INITIAL is sent, so the handler
     * branch reads the latest response.
     */
    private ClassAlbumInfo classAlbumInfo;

    /**
     * Created while the activity is constructed on the main thread, so every message, including
     * those sent from the worker thread and from update, runs its view changes on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_VAR_INITIALIZED:
                    bindView();
                    break;

                case HANDLE_NET_NOT_AVAILABLE:
                    Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_NET_ERROR_PROMPT:
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_CLASS_ALBUM_INITIAL:
                    albumNameInteList.clear();
                    // only albums that contain pictures are listed
                    for (int i = 0;i < classAlbumInfo.getAlbums().size();i++){
                         if (((classAlbumInfo.getAlbums().get(i).getNum()>0))){
                             albumNameInteList.add(classAlbumInfo.getAlbums().get(i));
                         }
                    }
                    // On the first load the list has no adapter, so one is created; a later load
                    // reuses it and only swaps in the new data.
                    mNameAdapter = (ClassAlbumAdapter) mDynamicListView.getAdapter();
                    if (mNameAdapter == null) {
                        mNameAdapter = new ClassAlbumAdapter(SelectClassAlbumActivity.this, albumNameInteList);
                        mDynamicListView.setAdapter(mNameAdapter);
                    } else {
                        mNameAdapter.setData(albumNameInteList);
                        mNameAdapter.notifyDataSetChanged();
                    }
                    mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Log.v(TAG, "--- onItemClick position " + position + " id :" + id);
                            // The tapped album and numLimit go to SelectImgActivity; its result
                            // comes back under RESULT_INTENT_CLASS.
                            mAlbumName = (AlbumInfo) parent.getAdapter().getItem(position);

                            Intent intent = new Intent(SelectClassAlbumActivity.this, SelectImgActivity.class);

                            intent.putExtra("intent_data_pictures", mAlbumName);
                            intent.putExtra(SelectClassAlbumActivity.INTENT_DATA_NUM_LIMIT, numLimit);
                            startActivityForResult(intent, RESULT_INTENT_CLASS);

                        }
                    });
                    break;
                // Both error codes share this toast; msg.obj carries the server's message string,
                // set through obtainMessage in update.
                case HANDLE_CLASS_ALBUM_INITIAL_ERROR:
                case HANDLE_ACTION_ERROR:
                    Toast.makeText(getApplicationContext(), "操作失败," + (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_ACTION_SUCCESS:
                    mNameAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_SHOW_PROGRESS_DIALOG:
                    // The loading dialog is created lazily on first show and reused after that;
                    // dismiss only acts once it exists.
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(SelectClassAlbumActivity.this);
                    }
                    mDailog.loading();
                    break;
                case HANDLE_DISMISS_PROGRESS_DIALOG:
                    if (mDailog != null) {
                        mDailog.dismissDialog();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_album);
        initView();
        // initVar does its login and network checks off the UI thread; HANDLE_VAR_INITIALIZED is
        // sent only after it returns, so bindView sees the numLimit it read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initVar();
                mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
            }
        }).start();
    }

    private void initView() {
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mCompleteButton = (Button) findViewById(R.id.btn_complete);
        mDynamicListView = (ListView) findViewById(R.id.list_class_dynamic);
        mMainLayout = (LinearLayout) findViewById(R.id.layout_main);

        mBackButton.setOnClickListener(this);
        mCompleteButton.setOnClickListener(this);
    }


    private void bindView() {
        // The label starts at zero chosen; for example numLimit 9 gives a 0/9 count.
        mCompleteButton.setText("导入(0/"+numLimit+")");
    }

    private void initVar() {
        // Without a login or its response info, no request is sent: the activity finishes and
        // opens LoginActivity instead.
        if (LoginState.isLogin()&&LoginState.getsLoginResponseInfo()!=null) {
            // Same key as INTENT_DATA_NUM_LIMIT, defaulting to 1 when absent.
            numLimit = getIntent().getIntExtra("intent_data_num_limit", 1);
            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                // Sent through the handler because this code runs on the worker thread; update
                // later sends the matching dismiss.
                mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
                // The request carries the user id and class id taken from the stored login
                // response.
                ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo().getUserid(), LoginState.getsLoginResponseInfo().getClassid());
                classAlbumRequest.setType("0");
                // The reply is delivered to update, which recognises it by this same action
                // string.
                HttpManager.getInstance().post("http://api.example/api/server.php?action=activity:list", classAlbumRequest, this);
            } else {
                mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
            }
        }else{
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }
    private void showToshiDialog(){
        // When photos are chosen, the user is asked whether to import them: the positive button
        // keeps the cache and returns RESULT_OK, and the negative button clears the cache and
        // finishes with no result. With nothing chosen, the activity just finishes and clears the
        // cache.
        if (Cache.sChosenAlbumImageInfoList.size()>0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("选择的照片是否导入模版?").setPositiveButton("导入", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }).setNegativeButton("不导入", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Cache.sChosenAlbumImageInfoList.clear();
                    finish();
                }
            });
            builder.create().show();
        }else{
            finish();
            Cache.sChosenAlbumImageInfoList.clear();
        }
    }


    @Override
    public void onBackPressed() {
        // The back key takes the same path as the back button, so leaving always passes through
        // the import prompt.
        showToshiDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showToshiDialog();
                break;
            case R.id.btn_complete:
                // Completing returns RESULT_OK only when at least one photo sits in the shared
                // cache; the caller reads the selection from there.
                if (Cache.sChosenAlbumImageInfoList.size() > 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v(TAG, "--- update");
        // Assumes the observable delivers HttpResponseContent; the catch below prints any cast,
        // parse or null failure so the callback does not throw.
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;

        try {
            // Replies for other actions are ignored.
            if (responseContent.getAction().equals("http://api.example/api/server.php?action=activity:list")) {
                Log.v(TAG, "class album :" + responseContent.getStatusCode());
                // The dismiss is sent before the status check, so the loading dialog closes on
                // both success and failure.
                mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
                if (responseContent.getStatusCode() == HttpStatus.SC_OK) {
                    Gson gson = new Gson();

                    classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class
                    );
                    // A result of "0" counts as success; any other result, including a missing
                    // one, forwards the server message as the error text.
                    if (classAlbumInfo.getResult() != null && classAlbumInfo.getResult().equals("0")) {
                        mHandler.sendEmptyMessage(HANDLE_CLASS_ALBUM_INITIAL);
                    } else {
                        Message msg = mHandler.obtainMessage(HANDLE_CLASS_ALBUM_INITIAL_ERROR, classAlbumInfo.getMessage());
                        mHandler.sendMessage(msg);

                    }
                } else {
                    mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If SelectImgActivity finishes with RESULT_OK, the selection is complete, so this
        // activity passes RESULT_OK on and closes. Otherwise the button shows the running count;
        // for example 3 chosen with a limit of 9 gives 3/9.
        if (requestCode == RESULT_INTENT_CLASS){
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                mCompleteButton.setText("完成(" + Cache.sChosenAlbumImageInfoList.size()+"/" + numLimit+ ")");
            }
        }
    }
}
