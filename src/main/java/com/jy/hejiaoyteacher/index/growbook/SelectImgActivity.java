/*
 * Shows the photos of one album passed in the intent and lets a logged-in user tick up to a limit
 * of them, adding the picks to the shared Cache.sChosenAlbumImageInfoList. onCreate runs initVar
 * and then initView, and initVar only posts messages to mHandler, so bindView and the "all loaded"
 * text run later on the main loop, after initView has found every view. Dragging the scroll view
 * to its bottom posts a request for the next page of 36. update then merges the reply into
 * mAlbumInfo and hands the screen work back to mHandler. Picks gather in selectPhotoInfos and are
 * merged into the shared list on back, the back button or confirm.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.album.AlbumImageThumbAdapter;
import com.jy.hejiaoyteacher.index.album.AlbumMorePhoteResponse;
import com.jy.hejiaoyteacher.index.album.RequestMorePhotos;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectImgActivity extends BaseActivity implements View.OnClickListener, Observer {


    public static final String INTENT_DATA_PICTURES = "intent_data_pictures";
    private static final String TAG = SelectImgActivity.class.getSimpleName();
    private static final int REQUEST_CODE_CHOOSE_ALBUM = 21;
    // handle message
    private static final int HANDLE_VAR_INITIALIZED = 11;
    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 22;
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 23;
    public static final int HANDLE_NET_ERROR_PROMPT = 12;
    public static final int HANDLE_NET_NOT_AVAILABLE = 13;
    public static final int HANDLE_HTTP_ERROR = 14;
    public static final int HANDLE_ACTION_SUCCESS = 15;
    public static final int HANDLE_ACTION_ERROR = 16;
    private static final int HANDLE_UPDATE_IMAEG_CHOOSE_STATE = 17;
    private static final int HANDLE_UPDATE_MENU_VISIBLE = 18;
    public static final int HANDLE_MORE_PHOTOS_ADDED = 19;
    public static final int HANDLE_ALL_PHOTOS_ADDED = 20;

    private ImageButton mBackButton;
    private ImageView edit;
    private TextView mAlbumName;
    private MultiColumnListView mImageGridView;
    private ScrollView mScrollView;
    private TextView mMorePrompTextView;
    private Button mDeleteButton;
    private Button mCancelButton;
    private LinearLayout mMenusLayout;
    private boolean isAllPhotoAdded = false;
    private boolean isChoosable = true;
    private AlbumInfo mAlbumInfo;
    private AlbumImageThumbAdapter mThumbAdapter;
    private NetLoadingDialog mDailog;
    private PtrClassicFrameLayout mPtrFrame;
    private Button mConfirm;
    /**
     * Replaced in initVar by the "intent_data_num_limit" extra, falling back to 1, before initView
     * writes it into the confirm label.
     */
    private int numLimit =1;//目前默认1


    /**
     * Photos ticked on this screen and not yet merged into the shared list; the limit check counts
     * both lists together.
     */
    private List<PhotoInfo> selectPhotoInfos = new ArrayList<PhotoInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initVar();
        initView();
    }

    private void initView() {
        // get view
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mAlbumName = (TextView) findViewById(R.id.tlt_album_name);
        mImageGridView = (MultiColumnListView) findViewById(R.id.grid_images);
        mScrollView = (ScrollView) findViewById(R.id.scrollView_main);
        mMorePrompTextView = (TextView) findViewById(R.id.tlt_more_prompt);
        edit = (ImageView) findViewById(R.id.edit);
        mConfirm = (Button) findViewById(R.id.confirm);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
        edit.setVisibility(View.GONE);
        mConfirm.setVisibility(View.VISIBLE);

        // set listener
        mBackButton.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        // Runs after initVar, so it shows the limit from the intent; the count shows only what the
        // shared list held on entry.
        mConfirm.setText("导入("+ Cache.sChosenAlbumImageInfoList.size()+"/"+numLimit+")");


        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {

                // Always false, so pull-to-refresh never starts; more photos load only through the
                // scroll view's touch listener.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

            }
        });

    }




    /**
     * 初始化变量
     */
    private void initVar() {
        // if user not login, go to login page
        if (!LoginState.isLogin() || LoginState.getsLoginResponseInfo() == null) {
            // On this path mAlbumInfo stays null and HANDLE_VAR_INITIALIZED is never posted, so
            // bindView never touches it.
            finish();

            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        } else {
            mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra(
                    INTENT_DATA_PICTURES);
            if (mAlbumInfo.getPhoto() != null
                    && mAlbumInfo.getPhoto().size() > 0) {

                // Marks album photos that were already picked on an earlier visit; indexOf matches
                // by PhotoInfo.equals, and a picked photo not in this album is skipped.
                for (PhotoInfo photoInfo : Cache.sChosenAlbumImageInfoList) {
                    int pos = mAlbumInfo.getPhoto().indexOf(photoInfo);
                    if(pos >= 0){
                        mAlbumInfo.getPhoto().get(pos).setChecked(true);
                    }
                }
            }

            if (mAlbumInfo.getPhoto() == null) {
                mAlbumInfo.setPhoto(new ArrayList<PhotoInfo>());
            }
            // a page holds 36 photos; fewer means nothing left to load
            if (mAlbumInfo.getPhoto().size() < 36) {
                isAllPhotoAdded = true;
                // Only queued here; the text view is found later in initView, and the message is
                // handled after onCreate returns.
                mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
            }
            numLimit = getIntent().getIntExtra("intent_data_num_limit",1);
            mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 初始化成功
                case HANDLE_VAR_INITIALIZED:
                    // bind view with data
                    bindView();
                    break;
                // 网络异常
                case HANDLE_NET_ERROR_PROMPT:
                    Toast.makeText(getApplicationContext(), "网络异常",
                            Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_NET_NOT_AVAILABLE:
                    Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
                    break;
                // Drops every picked photo from the album list, then clears the ticks and the
                // shared list through cancelChoose.
                case HANDLE_ACTION_SUCCESS:
                    Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                    //更新数据
                    for (PhotoInfo photoInfo : Cache.sChosenAlbumImageInfoList) {
                        mAlbumInfo.getPhoto().remove(photoInfo);
                    }
                    cancelChoose();
                    break;
                case HANDLE_ACTION_ERROR:
                    Toast.makeText(getApplicationContext(), "操作失败 " + (String) msg.obj, Toast.LENGTH_LONG).show();
                    cancelChoose();
                    break;
                case HANDLE_UPDATE_IMAEG_CHOOSE_STATE:
                    // Empties the shared pick list as well as redrawing, so any path through
                    // cancelChoose discards earlier picks.
                    Cache.sChosenAlbumImageInfoList.clear();
                    mThumbAdapter.notifyDataSetChanged();
                    break;
                case HANDLE_UPDATE_MENU_VISIBLE:
                    boolean isMenuVisible = (Boolean) msg.obj;
                    if (isMenuVisible) {
                        mMenusLayout.setVisibility(View.VISIBLE);
                        mDeleteButton.setText("删除(" + 1 + ")");
                    } else {
                        mMenusLayout.setVisibility(View.GONE);
                    }
                    break;
                case HANDLE_MORE_PHOTOS_ADDED:
                    // Each new page arrives without the edit flag, so all photos are flagged again
                    // the same way bindView does before the adapter gets the merged list.
                    for (PhotoInfo photoInfo : mAlbumInfo.getPhoto()) {
                        photoInfo.setEdit(true);
                        if (Cache.sChosenAlbumImageInfoList.contains(photoInfo)) {
                            photoInfo.setChecked(true);
                        }
                    }
                    mThumbAdapter.setData(mAlbumInfo.getPhoto());
                    mThumbAdapter.notifyDataSetChanged();
                    break;
                case HANDLE_ALL_PHOTOS_ADDED:
                    mMorePrompTextView.setText("全部加载完毕");
                    break;
                case HANDLE_SHOW_PROGRESS_DIALOG:
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(SelectImgActivity.this);
                    }
                    mDailog.loading();
                    break;
                case HANDLE_DISMISS_PROGRESS_DIALOG:
                    // Assumes HANDLE_SHOW_PROGRESS_DIALOG was handled first, because that case
                    // creates mDailog; the load path posts SHOW before it sends the request.
                    mDailog.dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 绑定数据
     */
    private void bindView() {
        mAlbumName.setText(mAlbumInfo.getAlbum_name());
        // Every photo gets the edit flag before the adapter is built.
        for(PhotoInfo info:mAlbumInfo.getPhoto()){
            info.setEdit(true);
        }
        mThumbAdapter = new AlbumImageThumbAdapter(this, mAlbumInfo.getPhoto());
        mImageGridView.setAdapter(mThumbAdapter);
        mImageGridView.setOnItemClickListener(new onItemListener());

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Once every page is loaded, touches are ignored here and the prompt keeps its
                // "全部加载完毕" text.
                if (!isAllPhotoAdded) {
                    lastY = mScrollView.getScrollY();
                    Log.v(TAG, "lastY :" + lastY);
                    int[] location = new int[2];
                    mMorePrompTextView.getLocationOnScreen(location);
                    int[] scrollLocation = new int[2];
                    mScrollView.getLocationOnScreen(scrollLocation);
                    Log.v(TAG, "more height :" + mMorePrompTextView.getHeight() + " location :" + location[0] + "," + location[1] + " " +
                            "scroll height :" + mScrollView.getHeight() + " location :" + scrollLocation[0] + "," + scrollLocation[1]);
                    // Compares on-screen bottoms: true when the prompt's bottom edge lies at or
                    // above the scroll view's bottom edge, meaning the prompt is fully in view.
                    if ((mMorePrompTextView.getHeight() + location[1]) <= (mScrollView.getHeight() + scrollLocation[1])) {
                        if (mMorePrompTextView.getVisibility() != View.VISIBLE) {
                            mMorePrompTextView.setVisibility(View.VISIBLE);
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            Log.v(TAG, "touch up add more");
                            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                                // Next page number, 1-based: for example, 36 photos give 36/36 = 1
                                // with no remainder, so page 2; 40 photos give 1 plus 2, so page
                                // 3.
                                int page_index = mAlbumInfo.getPhoto().size() / 36;
                                if (mAlbumInfo.getPhoto().size() % 36 > 0) {
                                    page_index += 2;
                                } else {
                                    page_index += 1;
                                }
                                RequestMorePhotos requestMorePhotos = new RequestMorePhotos();
                                requestMorePhotos.setUserid(LoginState.getsLoginResponseInfo().getUserid());
                                requestMorePhotos.setAlbum_id(mAlbumInfo.getAlbum_id());
                                requestMorePhotos.setPage_index(page_index + "");
                                requestMorePhotos.setType("1");
                                // The dialog is shown before the post so that update's dismiss
                                // message always finds it.
                                mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
                                // The reply comes back through update, which this activity gets as
                                // the Observer passed here.
                                HttpManager.getInstance().post("http://api.example/api/server.php?action=activity:photos",
                                        requestMorePhotos, SelectImgActivity.this);
                            } else {
                                mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
                            }

                        } else {
                            mMorePrompTextView.setText("松手加载更多");
                        }

                    } else if (location[1] < (mScrollView.getHeight() + scrollLocation[1])) {
                        if (mMorePrompTextView.getVisibility() != View.VISIBLE) {
                            mMorePrompTextView.setVisibility(View.VISIBLE);
                        }
                        mMorePrompTextView.setText("上拉加载更多");
                    }

                    // After any release or cancel the prompt goes back to "上拉加载更多"; a release that
                    // started a load gets the same text, since the request is already sent.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (mMorePrompTextView.getVisibility() != View.VISIBLE) {
                            mMorePrompTextView.setVisibility(View.VISIBLE);
                        }
                        mMorePrompTextView.setText("上拉加载更多");
                    }
                }
                // Returning false lets the scroll view go on scrolling normally.
                return false;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Leaving by back keeps the picks in the shared list but sets no result.
        Cache.sChosenAlbumImageInfoList.addAll(selectPhotoInfos);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                Cache.sChosenAlbumImageInfoList.addAll(selectPhotoInfos);
                finish();
                break;
            case R.id.confirm:
                // The picks are merged before the size check, so an empty shared list with no new
                // picks is the only case that stays on screen.
                Cache.sChosenAlbumImageInfoList.addAll(selectPhotoInfos);
                if(Cache.sChosenAlbumImageInfoList.size()>0) {
                    // RESULT_OK is set only when at least one photo is picked in total.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    Toast.makeText(this,"请选择照片",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_cancel:
                cancelChoose();
                break;
            default:
                break;
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v(TAG, "--- update");
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        // Both branches test the action string the request was posted with, so only replies to the
        // photo-page URL change the list.
        if (responseContent.getAction().equals("http://api.example/api/server.php?action=activity:delete_photo")) {
            // delete responses are not handled here
        } else if (responseContent.getAction().equals("http://api.example/api/server.php?action=activity:photos")) {
            // Dismissed before the status check so that a failed request also closes the dialog.
            mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            if (responseContent.getStatusCode() == 200) {
                Gson gson = new Gson();
                AlbumMorePhoteResponse morePhoteResponse = gson.fromJson(responseContent.getResponseText(), AlbumMorePhoteResponse.class);
                List<PhotoInfo> morePhotoInfo = morePhoteResponse.getList();
                // A short page, for example 12 photos, means the album is exhausted and further
                // bottom drags stop loading.
                if (morePhotoInfo.size() < 36) {
                    isAllPhotoAdded = true;
                    mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
                }
                // The old photos are put in front, so the list stays in page order and grid
                // positions of photos already shown do not change.
                morePhotoInfo.addAll(0, mAlbumInfo.getPhoto());
                mAlbumInfo.setPhoto(morePhotoInfo);
                mHandler.sendEmptyMessage(HANDLE_MORE_PHOTOS_ADDED);
            } else {
                // HANDLE_HTTP_ERROR has no case in mHandler and falls to default, so nothing is
                // shown for a non-200 reply.
                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CODE_CHOOSE_ALBUM:

                break;
        }
    }

    /**
     * 处理主动取消了图片选择操作
     */
    private void cancelChoose() {
        // Clears the tick on every photo, then queues the shared-list clear and the menu hide in
        // that order.
        for (PhotoInfo photoInfo : mAlbumInfo.getPhoto()) {
            photoInfo.setChecked(false);
        }
        mHandler.sendEmptyMessage(HANDLE_UPDATE_IMAEG_CHOOSE_STATE);
        Message msg = mHandler.obtainMessage(HANDLE_UPDATE_MENU_VISIBLE, false);
        mHandler.sendMessage(msg);
    }

    class onItemListener implements PLA_AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position, long id) {
            if(isChoosable){
                // The position indexes mAlbumInfo's photo list, which is the list the adapter was
                // given.
                PhotoInfo photoInfo = mAlbumInfo.getPhoto().get(position);
                CheckBox chooseCheckBox = (CheckBox) view.findViewById(R.id.check_img_choose);
                // The new state is the inverse of the photo's stored flag, not the box's current
                // look, so a recycled view cannot flip the wrong way.
                chooseCheckBox.setChecked(!photoInfo.isChecked());
                // For example, with numLimit 1, nothing in the shared list and one photo already
                // in selectPhotoInfos, 0 + 1 >= 1, so the tick is undone and the limit toast
                // shows.
                if(chooseCheckBox.isChecked()
                        &&(Cache.sChosenAlbumImageInfoList.size() +selectPhotoInfos.size() )>= numLimit) {
                    chooseCheckBox.setChecked(false);
                    Toast.makeText(SelectImgActivity.this,"最多选择"+numLimit +"张",Toast.LENGTH_SHORT).show();
                }

                if(chooseCheckBox.isChecked()){
                    // The contains check keeps a photo from being counted twice toward the limit.
                    if(!selectPhotoInfos.contains(photoInfo)) {
                        selectPhotoInfos.add(photoInfo);
                    }
                }else{
                    // Unticking removes the photo from both lists, so an earlier visit's pick can
                    // be dropped here.
                    selectPhotoInfos.remove(photoInfo);
                    if(Cache.sChosenAlbumImageInfoList.contains(photoInfo)) {
                        Cache.sChosenAlbumImageInfoList.remove(photoInfo);
                    }

                }


                // Copies the final box state, including a reverted one, back into the photo so the
                // adapter draws it the same way.
                photoInfo.setChecked(chooseCheckBox.isChecked());
            }
            // The label counts both lists, so it matches the total the limit check uses.
            mConfirm.setText("导入("+ (Cache.sChosenAlbumImageInfoList.size()+selectPhotoInfos.size())+"/"+numLimit+")");
        }
    }
}
