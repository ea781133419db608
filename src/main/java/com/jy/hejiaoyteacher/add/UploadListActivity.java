/*
 * Shows the upload queue held by UploadService. When the network is available, onCreate starts and
 * binds the service. On connection it takes the service's record list, registers a listener whose
 * every callback posts HANDLE_UPDATE_PROGRESS, and posts HANDLE_UPLOAD_LIST_INIT. The handler
 * builds the adapter over that list once, then only refreshes it on progress, and onDestroy
 * releases the binding.
 */
package com.jy.hejiaoyteacher.add;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.ToUploadRecord;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UploadListActivity extends BaseActivity implements Observer, View.OnClickListener {

    private static final String TAG = "UploadListActivity";

    /** 显示上传List */
    private static final int HANDLE_UPLOAD_LIST_INIT = 21;

    /** 更新进度条 */
    private static final int HANDLE_UPDATE_PROGRESS = 22;
    protected static final int REFRESH_UI = 1000;
    /**
     * Handled like HANDLE_UPLOAD_LIST_INIT, by building a new adapter over the current list.
     */
    private static final int UPDATE_PROGRESS = 1001;
    private static final int UPLOAD_SUCCESS = 1002;
    private static final int UPLOAD_FAILED = 1003;

    private Context context;

    private ListView uploadList;
    private UploadListAdapter uploadListAdapter ;

    private UploadService mUploadService;

    /** 是否已绑定上传服务 */
    private boolean mBound;

    private List<ToUploadRecord> mToUploadRecordList;

    private ImageButton mBackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_list);
        initView();
        context=this;
        if (!NetworkHelper.isNetworkAvailable(getApplicationContext())){
            Toast.makeText(this,"请检查网络...",Toast.LENGTH_SHORT).show();
        }else{
            init();
        }

    }

    private void initView() {
        uploadList = (ListView) findViewById(R.id.upload_list);

        mBackButton = (ImageButton) findViewById(R.id.back_bt);
        mBackButton.setOnClickListener(this);
    }
    private void init(){
        Intent service = new Intent(getApplicationContext(), UploadService.class);
        // Starting the service as well as binding keeps it running after onDestroy unbinds, so
        // uploads go on when this screen closes.
        startService(service);
        // 绑定上传服务
        Intent bindIntent = new Intent(getApplicationContext(), UploadService.class);
        bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        // Set as soon as bindService is called, before any connection arrives, so onDestroy
        // unbinds even if onServiceConnected never ran. When the network check fails, init is
        // skipped and this stays false.
        mBound = true;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mUploadService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because the bound service runs in this process and returns its
            // LocalBinder.
            UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
            mUploadService = binder.getService();

            // The adapter is built over this list object, so removals made in the adapter change
            // the list returned by the service.
            mToUploadRecordList = mUploadService.getToUploadRecordList();

            // Each callback only posts a message, so the list redraw happens on the main thread
            // whichever thread reports progress.
            mUploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                @Override
                public void onLoading() {
                    mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
                }

                @Override
                public void onLoadStart() {
                    mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
                }

                @Override
                public void onLoadEnd(String localFile, String value) {
                    mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
                }
            });
            mHandler.sendEmptyMessage(HANDLE_UPLOAD_LIST_INIT);
        }
    };


    /**
     * Created at construction on the main thread; HANDLE_UPLOAD_LIST_INIT and the two shared codes
     * rebuild the adapter, while HANDLE_UPDATE_PROGRESS only refreshes it.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case HANDLE_UPLOAD_LIST_INIT:
                case UPDATE_PROGRESS:
                case UPLOAD_FAILED:
                    uploadListAdapter = new UploadListAdapter(UploadListActivity.this, mToUploadRecordList);
                    uploadList.setAdapter(uploadListAdapter);

                    // mToUploadRecordList is set in onServiceConnected before the init message is
                    // posted, so it is present by this point.
                    if (mToUploadRecordList.size() == 0) {
                        Toast.makeText(context, "当前没有上传任务", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case HANDLE_UPDATE_PROGRESS:
                    // 通知listView刷新数据界面
                    if (uploadListAdapter != null) {
                        uploadListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 100:
                    Toast.makeText(UploadListActivity.this, "请稍后...", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public void back(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        switch (keyCode)
        {
            // Back finishes without calling super; uploads go on, and the binding is released in
            // onDestroy.
            case KeyEvent.KEYCODE_BACK:
                finish();			// back button
                result=true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void update(Observable observable, Object data) {

    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_bt :
                back(v);
                break;
            default :
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "--- onDestroy() ---");
        // Unbinds only when init ran; the started service keeps running after this.
        if (mBound){
            unbindService(mConnection);
            mBound = false;
            mUploadService = null;
        }
        super.onDestroy();
    }
}
