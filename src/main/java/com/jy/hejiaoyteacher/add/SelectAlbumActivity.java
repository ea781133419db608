/*
 * Lets the user choose albums into the shared Cache.sChosenAlbumNameInteList. Class albums come
 * from a server request and student albums from the login response, capped by an optional limit
 * from the starting intent. onCreate binds the views and starts a background thread that runs
 * initVar, which either sends the user to login or posts the class-album request with this
 * activity as the Observer. update() parses the reply and posts HANDLE_CLASS_ALBUM_INITIAL, and
 * mHandler builds the class list; HANDLE_VAR_INITIALIZED builds the student list. Both lists share
 * one selection list, so the limit counts picks from either list.
 */
package com.jy.hejiaoyteacher.add;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.add.adapter.AlbumNameAdapter;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.pojo.AlbumNameInte;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumRequest;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 选择班级相册或学生相册
 */
public class SelectAlbumActivity extends BaseActivity implements View.OnClickListener, Observer {

    public static final int HANDLE_STUDENT_ALBUM_INITIAL = 15;
    public static final int HANDLE_STUDENT_ALBUM_INITIAL_ERROR = 16;
    public static final int HANDLE_NET_NOT_AVAILABLE = 17;

    private static final String TAG = SelectAlbumActivity.class.getSimpleName();
    /**
     * Sent by the onCreate thread once initVar returns without finishing; the handler then builds
     * the student list.
     */
    private static final int HANDLE_VAR_INITIALIZED = 11;
    public static final int HANDLE_NET_ERROR_PROMPT = 12;
    public static final int HANDLE_CLASS_ALBUM_INITIAL = 13;
    public static final int HANDLE_CLASS_ALBUM_INITIAL_ERROR = 14;

    /**
     * Intent extra with the most albums that may be chosen; when absent the default -1 means no
     * limit.
     */
    public static final String INTENT_DATA_ALBUM_NUM_LIMIT = "intent_data_album_num_limit";

    private ClassAlbumInfo classAlbumInfo;

    private ImageButton mBackButton ;
    private Button mCompleteButton;
    private ListView mClassAlbumListView;
    private ListView mStuentAlbumListView;

    /**
     * Checkbox of the most recent pick in either list, kept so it can be unticked when a limit
     * reset clears the selection.
     */
    private CheckBox mLastChooseCheckBox = null;

    /** 最多可选择多少个相册 */
    private int mAlbumLimitNum = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_album);

        //初始化显示内容
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Does the login check and starts the class-album request off the UI thread.
                // HANDLE_VAR_INITIALIZED is not sent when initVar() has called finish().
                initVar();

                if (!isFinishing()) {
                    mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
                }
            }
        }).start();

        // Messages from the background thread wait on the main looper until onCreate returns, so
        // the views found here exist before bindView or the class-album case touches them.
        initView();
    }

    /**
     * Runs on the background thread and needs a logged-in state with response info; the limit is
     * read here, before any list is built. With no network only a toast is posted and the class
     * list stays empty.
     */
    private void initVar() {
        if(LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
            mAlbumLimitNum = getIntent().getIntExtra(INTENT_DATA_ALBUM_NUM_LIMIT, -1);

            if(NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                //获取班级相册
                ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo().getUserid(),
                        LoginState.getsLoginResponseInfo().getClassid());
                // The reply reaches update(), which recognises it by this same URL as the action,
                // so both strings must change together.
                HttpManager.getInstance().post("http://album.example/api/server.php?action=activity:list",
                        classAlbumRequest, this);
            } else {
                mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
            }
        }
        //未登录则跳转到登录页面
        else{
            finish();
            //跳转到登录页面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void initView() {
        mBackButton = (ImageButton )findViewById(R.id.btn_back);
        mCompleteButton = (Button) findViewById(R.id.btn_complete);
        mClassAlbumListView = (ListView) findViewById(R.id.list_class_dynamic);
        mStuentAlbumListView = (ListView) findViewById(R.id.list_student_album);

        mBackButton.setOnClickListener(this);
        mCompleteButton.setOnClickListener(this);
    }

    /**
     * Created when the activity is constructed, so messages run on the main thread; all list and
     * adapter work happens here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLE_VAR_INITIALIZED:{

                    //设置学生相册列表
                    bindView();
                }
                break;
                case HANDLE_NET_ERROR_PROMPT:
                    //网络错误
                    Toast.makeText(SelectAlbumActivity.this, getResources().getString
                            (R.string.net_error),
                            Toast.LENGTH_LONG).show();
                    break;
                // Uses classAlbumInfo stored by update() before this message was sent; each album
                // is cast to AlbumNameInte, so an album of another type throws ClassCastException.
                case HANDLE_CLASS_ALBUM_INITIAL:
                    List<AlbumNameInte> albumNameInteList = new ArrayList<AlbumNameInte>();
                    for(int i=0;i<classAlbumInfo.getAlbums().size();i++) {
                        albumNameInteList.add((AlbumNameInte) classAlbumInfo.getAlbums().get(i));
                    }
                    AlbumNameAdapter nameAdapter = new AlbumNameAdapter(SelectAlbumActivity
                            .this,albumNameInteList);

                    nameAdapter.setOnItemClickListener(new AlbumNameAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View convertView,AlbumNameInte albumNameInte) {
                            CheckBox chooseCheckBox = (CheckBox) convertView.findViewById(R
                                    .id.check_album);
                            // The click covers the whole row, so the box is toggled by hand and
                            // the model's check flag follows the box.
                            chooseCheckBox.setChecked(!chooseCheckBox.isChecked());

                            albumNameInte.setCheck(chooseCheckBox.isChecked());
                            //选中
                            if(albumNameInte.isCheck()) {
                                //如果已达到可选相册数上限，则重置选择
                                if(mAlbumLimitNum != -1 && Cache.sChosenAlbumNameInteList.size()
                                        >= mAlbumLimitNum) {
                                    //设置原有的相册为非选中
                                    for (AlbumNameInte inte : Cache.sChosenAlbumNameInteList) {
                                        inte.setCheck(false);
                                    }

                                    //清空已选择的相册
                                    Cache.sChosenAlbumNameInteList.clear();
                                    // Redraws both lists, since the cleared albums may sit in
                                    // either one.
                                    mClassAlbumListView.invalidateViews();
                                    mStuentAlbumListView.invalidateViews();

                                    //同时设置上次选择的checkbox为非选中
                                    if(null != mLastChooseCheckBox) {
                                        mLastChooseCheckBox.setChecked(false);
                                    }
                                }

                                // Remembered so the next limit reset can untick this box.
                                mLastChooseCheckBox = chooseCheckBox;

                                // Example: limit 2 with A and B chosen; picking C unchecks and
                                // removes A and B, then adds C, leaving one entry. The contains
                                // check stops a duplicate entry for the same album.
                                if(!Cache.sChosenAlbumNameInteList.contains(albumNameInte)) {
                                    Cache.sChosenAlbumNameInteList.add(albumNameInte);
                                }
                            } else {
                                // Unticking drops the album from the shared selection; contains
                                // and remove match entries by equals.
                                Cache.sChosenAlbumNameInteList.remove(albumNameInte);
                            }
                        }
                    });
                    nameAdapter.setAlbumLimitNum(mAlbumLimitNum);
                    mClassAlbumListView.setAdapter(nameAdapter);
                    break;
                case HANDLE_NET_NOT_AVAILABLE: {
                    Toast.makeText(getApplicationContext(), "网络不可用！", Toast
                            .LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    /**
     * Builds the student list from the login response's students, each added as an AlbumNameInte.
     * It relies on the response info that initVar checked before this message was sent. Its click
     * logic matches the class list and writes to the same Cache list and mLastChooseCheckBox, so
     * picks from both lists count toward one limit.
     */
    private void bindView() {
        //设置学生相册列表信息
        List<AlbumNameInte> albumNameInteList = new ArrayList<AlbumNameInte>();
        List<StudentInfo> studentList = LoginState.getsLoginResponseInfo().getStudents();
        int size = studentList.size();
        for(int i=0;i<size;i++) {
            albumNameInteList.add(studentList.get(i));
        }
        AlbumNameAdapter albumNameAdapter = new AlbumNameAdapter(this,albumNameInteList);

        albumNameAdapter.setOnItemClickListener(new AlbumNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView,AlbumNameInte albumNameInte) {
                CheckBox chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_album);
                chooseCheckBox.setChecked(!chooseCheckBox.isChecked());

                albumNameInte.setCheck(chooseCheckBox.isChecked());

                //选中
                if(albumNameInte.isCheck()) {
                    //如果已达到可选相册数上限，则重置选择
                    if(mAlbumLimitNum != -1 && Cache.sChosenAlbumNameInteList.size() >=
                            mAlbumLimitNum) {
                        //设置原有的相册为非选中
                        for (AlbumNameInte inte : Cache.sChosenAlbumNameInteList) {
                            inte.setCheck(false);
                        }

                        //清空已选择的相册
                        Cache.sChosenAlbumNameInteList.clear();
                        mClassAlbumListView.invalidateViews();
                        mStuentAlbumListView.invalidateViews();

                        //同时设置上次选择的checkbox为非选中
                        if(null != mLastChooseCheckBox) {
                            mLastChooseCheckBox.setChecked(false);
                        }
                    }

                    mLastChooseCheckBox = chooseCheckBox;

                    if(!Cache.sChosenAlbumNameInteList.contains(albumNameInte)) {
                        Cache.sChosenAlbumNameInteList.add(albumNameInte);
                    }
                } else {
                    Cache.sChosenAlbumNameInteList.remove(albumNameInte);
                }
            }
        });

        //设置能选择几个相册
        albumNameAdapter.setAlbumLimitNum(mAlbumLimitNum);

        mStuentAlbumListView.setAdapter(albumNameAdapter);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back: {
                //取消选图
                setResult(RESULT_CANCELED);
                // finish only schedules the close, so the clears below still run; both the chosen
                // images and the chosen albums are dropped on cancel.
                finish();
                //清空选择的图像
                Cache.sChosenLocalImageInfoList.clear();

                //清空选择的相册名
                Cache.sChosenAlbumNameInteList.clear();
            }
            break;
            case R.id.btn_complete:
                //判断网络情况
                if (NetworkHelper.isNetworkAvailable(getApplicationContext ())){
                    // The result carries no data; the chosen albums stay in
                    // Cache.sChosenAlbumNameInteList for whoever handles RESULT_OK. With no
                    // network the screen stays open and only the toast shows.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
                }
                break;
        }
    }

    /**
     * Observer callback for requests posted with this activity. It matches the action to the
     * class-album URL, parses the body with Gson into classAlbumInfo, and hands view work to
     * mHandler. A status other than 200 only brings the network-error toast.
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.v(TAG, "--- update");

        HttpHelper.HttpResponseContent httpResponseContent = (HttpHelper.HttpResponseContent)
                (data);
        String action = httpResponseContent.getAction();

        if(action.equals("http://album.example/api/server.php?action=activity:list")) {
            Log.v(TAG,"class album :"+httpResponseContent.getStatusCode());
            if(httpResponseContent.getStatusCode() == 200) {
                Gson gson = new Gson();
                classAlbumInfo = gson.fromJson(httpResponseContent.getResponseText(), ClassAlbumInfo.class);
                // A result of "0" means success; any other value comes with a message sent as the
                // message object.
                if(classAlbumInfo.getResult().equals("0")) {
                    mHandler.sendEmptyMessage(HANDLE_CLASS_ALBUM_INITIAL);
                }else{
                    Message msg = mHandler.obtainMessage(HANDLE_CLASS_ALBUM_INITIAL_ERROR,classAlbumInfo.getMessage());
                    mHandler.sendMessage(msg);
                }
            }else {
                mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(TAG, "--- onConfigurationChanged ---");
        super.onConfigurationChanged(newConfig);
    }
}
