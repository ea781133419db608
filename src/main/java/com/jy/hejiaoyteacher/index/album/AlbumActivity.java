/*
 * Shows one album's photos and videos in a multi-column grid, taking the album from the launching
 * intent. Pulling down reloads the first page, and dragging past the bottom of the scroll view
 * fetches the next page of 36. The user can pick items and delete them on the server, or open a
 * popup menu to upload, record a video or enter multi-select. Network replies reach update() as
 * Observer callbacks and are turned into mHandler messages, so every view change is made in
 * handleMessage. The photo list in mAlbumInfo, the flags isAllPhotoAdded and isChoosable, and the
 * static Cache.sChosenAlbumImageInfoList are the state these paths share.
 */
package com.jy.hejiaoyteacher.index.album;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.jy.hejiaoyteacher.add.SelectAlbumActivity;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddActivity;
import com.jy.hejiaoyteacher.classalbum.ClassDynamicVideoActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassInfoResponse;
import com.jy.hejiaoyteacher.common.pojo.DeletePhotoRequest;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.ResponseInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * Registered as the Observer for its own HttpManager posts and server-key requests, so each reply
 * lands in update().
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener,Observer{
	
	private static final String TAG = AlbumActivity.class.getSimpleName();
	/**
	 * The same key reads the album from this activity's intent and passes the album on to the
	 * picture browser.
	 */
	public static final String INTENT_DATA_PICTURES = "intent_data_pictures";
	// 判断所有的图片是否已经加载完毕，如果加载完毕，不在联网加载缩略图
	private boolean isAllPhotoAdded = false;
	
	/**
	 * Message codes dispatched by mHandler; code 0, which has no constant, carries the like and
	 * reply counts.
	 */
	private static final int HANDLE_VAR_INITIALIZED = 11;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_NET_NOT_AVAILABLE = 13;
	public static final int HANDLE_HTTP_ERROR = 14;
	public static final int HANDLE_ACTION_SUCCESS = 15;
	public static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_UPDATE_IMAEG_CHOOSE_STATE = 17;
	private static final int HANDLE_UPDATE_MENU_VISIBLE = 18;
	///选择相册返回结果
	private static final int REQUEST_CODE_CHOOSE_ALBUM = 21;
	// 当所有图片已经加载时，更新提示
	public static final int HANDLE_MORE_PHOTOS_ADDED = 19;
	public static final int HANDLE_ALL_PHOTOS_ADDED = 20;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 22;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 23;
	public static final int HANDLE_MORE_PHOTOS = 33;
	// 专辑数据类
	private AlbumInfo mAlbumInfo;
	/**
	 * True while multi-select is on; photos loaded during that time are also flagged for editing.
	 */
	private boolean isChoosable = false;
	private ImageButton mBackButton;
	private TextView mCopyToButton;
	private Button mRenameButton;
	private TextView mDeleteButton;
	private TextView mCancelButton;
	private ScrollView mScrollView;
	private TextView mAlbumName;
	private TextView mMorePrompTextView;
	private MultiColumnListView mImageGridView;
	private AlbumImageThumbAdapter mThumbAdapter;
	private RelativeLayout mMenusLayout;
	private NetLoadingDialog mDailog;
	private ImageView mEditImage;
	private RelativeLayout rootMain;
	private TextView mZan;
	private TextView mComment;
	private ImageView mEmptyIcon;
	private LinearLayout mEmptyLinear;

	private PopupWindow popupWindow;
	private Button mUploadImgButton;
	private Button mPopDeleteButton;
	private Button mPopCancelButton;
	private int mPopXPos;
	private int mPopYPos;
	/**
	 * Filled in update() just before message 0 is posted, then read when the handler processes
	 * that message.
	 */
	private ClassInfoResponse classInfoResponse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// initVar must run first because it may finish the activity and redirect to login. The
		// bindView message it queues is handled only after onCreate returns, so initView has
		// already found the views by then.
		initVar();
		// 未登录时已跳转到登录界面
		if (isFinishing()) {
			return;
		}
		initView();
		//从服务器上获取专辑卡片、点赞、评论数
		if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
			String requsetString = Md5Util.serachAlbum(mAlbumInfo.getAlbum_id());
			NetrequestKeyServer requestServer = new  NetrequestKeyServer();
			File file  = new File("");
			requestServer.requestServer("http://interface.school.example/interface3.0/photo",requsetString ,
					"searchAlbum",this, file) ;
		}else {
			PreferencesHelper.showAppMsg(1, "网络不可用...", 1, this, Gravity.TOP);
			
		}
		
	}

	private void initView() {
		mCancelButton = (TextView) findViewById(R.id.btn1_cancel);
		mDeleteButton = (TextView) findViewById(R.id.btn1_delete);
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mAlbumName = (TextView) findViewById(R.id.tlt_album_name);
		mMorePrompTextView = (TextView) findViewById(R.id.tlt_more_prompt);
		mImageGridView = (MultiColumnListView) findViewById(R.id.grid_images);
		mMenusLayout = (RelativeLayout) findViewById(R.id.layout_menus);
		mScrollView = (ScrollView) findViewById(R.id.scrollView_main);
		mEditImage = (ImageView) findViewById(R.id.edit);
		rootMain = (RelativeLayout) findViewById(R.id.root_mian);
		mZan=(TextView)findViewById(R.id.zan);
		mComment=(TextView)findViewById(R.id.class_comment);
		mEmptyLinear=(LinearLayout) findViewById(R.id.emptyLinear);
		
		mPtrFrame=(PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
		mImageGridView.setOnItemClickListener(new onItemClickListener());
		mBackButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		mEditImage.setOnClickListener(this);
		// Implements pull-up loading by hand on the scroll view; returning false leaves normal
		// scrolling untouched.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Once the last page is known, touches no longer change the prompt or send
				// requests.
				if (!isAllPhotoAdded) {
					lastY = mScrollView.getScrollY();
					Log.v(TAG, "lastY :" + lastY);
					int[] location = new int[2];
					// Compares screen positions: the prompt at y=1800 with height 60 ends at 1860,
					// and a scroll view at y=200 with height 1700 ends at 1900, so 1860 <= 1900
					// means the whole prompt is in view.
					mMorePrompTextView.getLocationOnScreen(location);
					int[] scrollLocation = new int[2];
					mScrollView.getLocationOnScreen(scrollLocation);
					Log.v(TAG, "more height :" + mMorePrompTextView.getHeight()
							+ " location :" + location[0] + ","
							+ location[1] + " scroll height :"
							+ mScrollView.getHeight() + " location :"
							+ scrollLocation[0] + "," + scrollLocation[1]);
					// 上拉加载更多
					if ((mMorePrompTextView.getHeight() + location[1]) <= (mScrollView
							.getHeight() + scrollLocation[1])) {
						if(mMorePrompTextView.getVisibility()!=View.VISIBLE){
							mMorePrompTextView.setVisibility(View.VISIBLE);
						}
						// A request goes out only when the finger lifts with the prompt fully in
						// view; while dragging, only the prompt text changes.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Log.v(TAG, "touch up add more");
							if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
								// Page number from the loaded count with 36 per page: 40 photos
								// gives 1, remainder 4, so 1+1+1=3; 72 photos gives 2, remainder
								// 0, so 3.
								int page_index = (mAlbumInfo.getPhoto().size() / 36);
								// 计算页码
								if ((mAlbumInfo.getPhoto().size() % 36) > 0) {
									page_index = page_index + 1 + 1;
								} else {
									page_index += 1;
								}

								RequestMorePhotos requestMorePhotos = new RequestMorePhotos();
								requestMorePhotos.setUserid(LoginState
										.getsLoginResponseInfo().getUserid());
								requestMorePhotos.setAlbum_id(mAlbumInfo
										.getAlbum_id());
								requestMorePhotos.setPage_index(""
										+ page_index);
								requestMorePhotos.setType("1");
								// Only this path shows the loading dialog; the pull-down refresh
								// relies on its own header instead.
								mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
								HttpManager.getInstance().post(
										"http://manager.school.example/api/server.php?action=activity:photos",
										requestMorePhotos, AlbumActivity.this);
							} else {
								mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
							}
						} else {
							mMorePrompTextView.setText("松手加载更多");
						}
					}else if(location[1] < (mScrollView
							.getHeight() + scrollLocation[1])){
						// Reached when the prompt's top edge is on screen but its bottom edge is
						// not yet.
						if(mMorePrompTextView.getVisibility()!=View.VISIBLE){
							mMorePrompTextView.setVisibility(View.VISIBLE);
						}
						mMorePrompTextView.setText("上拉加载更多");
					}
					// Runs after the branch above for the same event, so every release or cancel
					// ends with the default prompt text.
					if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						
						if(mMorePrompTextView.getVisibility()!=View.VISIBLE){
							mMorePrompTextView.setVisibility(View.VISIBLE);
						}
						mMorePrompTextView.setText("上拉加载更多");
						
					}
				}
				return false;
			}
		});
	}

	private void initVar() {
		// Without a login or a stored login response, the activity finishes and the login screen
		// opens; onCreate checks isFinishing to stop there.
		if (!LoginState.isLogin() || null == LoginState.getsLoginResponseInfo()) {
			finish();
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		} else {
			// 获取专辑数据
			mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra(
					INTENT_DATA_PICTURES);
			// 初始化界面数据
			mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
			// A list shorter than one page of 36 means the intent already holds the last page, so
			// pull-up loading is turned off from the start.
			if (mAlbumInfo.getPhoto().size() < 36) {
				isAllPhotoAdded = true;
				mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
			}
		}
	}

	/**
	 * Runs from the HANDLE_VAR_INITIALIZED message. The adapter is created only for a non-empty
	 * list; otherwise HANDLE_MORE_PHOTOS_ADDED creates it later.
	 */
	private void bindView() {
		mAlbumName.setText(mAlbumInfo.getAlbum_name());
		if (mAlbumInfo.getPhoto() != null && mAlbumInfo.getPhoto().size() != 0) {
			mEmptyLinear.setVisibility(View.GONE);
			mThumbAdapter = new AlbumImageThumbAdapter(this,
					mAlbumInfo.getPhoto());
			mImageGridView.setAdapter(mThumbAdapter);
		}else {
			mEmptyLinear.setVisibility(View.VISIBLE);
		}
		
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A pull-down always asks for page 1; update() sees isRefreshing() and replaces the list
		// instead of appending to it.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
			if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
				int page_index = 1;
				RequestMorePhotos requestMorePhotos = new RequestMorePhotos();
				requestMorePhotos.setUserid(LoginState
						.getsLoginResponseInfo().getUserid());
				requestMorePhotos.setAlbum_id(mAlbumInfo
						.getAlbum_id());
				requestMorePhotos.setPage_index(""
						+ page_index);
				requestMorePhotos.setType("1");
				HttpManager.getInstance().post(
						"http://manager.school.example/api/server.php?action=activity:photos",
						requestMorePhotos, AlbumActivity.this);
			}else {
				mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
				// Dismissing also calls refreshComplete, so the pull-down header is released even
				// though no request was sent.
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			}}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}


			
		});
		
	}

	

	@Override
	public void onClick(View v) {
		// One listener serves both the activity's own buttons and the popup menu buttons created
		// in showWindow.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.edit:
			showWindow(rootMain);
			break;
		case R.id.btn1_cancel:
			cancelChoose();
			break;
		case R.id.btn1_delete:
			// The selection lives in the static Cache list, which is filled by onItemClick and
			// cleared when multi-select ends.
			if(Cache.sChosenAlbumImageInfoList.size()>0)
			{
				if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
					mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
					DeletePhotoRequest deletePhotoRequest = new DeletePhotoRequest();
					deletePhotoRequest.setAlbum_id(mAlbumInfo.getAlbum_id());
					deletePhotoRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
					
					StringBuilder builder = new StringBuilder();
					for (PhotoInfo photoInfo : Cache.sChosenAlbumImageInfoList) {
						// Ids are joined with a trailing comma, for example photos 5 and 9 give
						// "5,9,".
						builder.append(photoInfo.getPhoto_id()).append(",");
					}
					deletePhotoRequest.setPhoto_ids(builder.toString());
					HttpManager.getInstance().post("http://manager.school.example/api/server.php?action=activity:delete_photo", deletePhotoRequest, this);
				}else {
					mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
				}
				
			}
			else {
				PreferencesHelper.showAppMsg(1, "删除数量不能为0", 1, this, Gravity.CENTER);
			}
			
			break;

		// The popup's delete entry does not delete anything; it switches every photo into edit
		// mode and shows the bottom menu with the count.
		case R.id.btn_delete:

			popupWindow.dismiss();
			isChoosable = true;
			for (PhotoInfo photo : mAlbumInfo.getPhoto()) {
				photo.setEdit(true);
			}
			mHandler.sendEmptyMessage(HANDLE_UPDATE_IMAEG_CHOOSE_STATE);
			Message msg = mHandler
					.obtainMessage(HANDLE_UPDATE_MENU_VISIBLE, true);
			mHandler.sendMessage(msg);
			break;
		case R.id.btn_copy_to:
            Intent intent=new Intent(this,SelectAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivityForResult(intent,REQUEST_CODE_CHOOSE_ALBUM);
			
			break;
		// Opens the add screen for this album, passing its id and name as extras.
		case R.id.btn_upload_img:
			popupWindow.dismiss();
			// 跳转到发布界面
			Intent uploadIntent = new Intent(this,
					ClassAlbumAddActivity.class);
			uploadIntent.putExtra("calssalbum", true);
			uploadIntent.putExtra("albumId", mAlbumInfo.getAlbum_id());
			uploadIntent.putExtra("hidden_flag", "1");
			uploadIntent.putExtra("albumName", mAlbumInfo.getAlbum_name());
			startActivity(uploadIntent);

			break;
		// This button is relabelled as the video entry in showWindow, so it starts recording
		// rather than renaming.
		case R.id.btn_rename:

			popupWindow.dismiss();

			/*
			 * 录制视频
			 */

			String filename = "VIDEO_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
							.toString() + ".mp4";
			File f = new File(Constants.TEMP_APP_DIR);
			if (!f.exists()) {
				f.mkdirs();
			}

			// A timestamped file under the temp app directory is passed as
			// MediaStore.EXTRA_OUTPUT; any existing file at that path is deleted first.
			File file = new File(Constants.TEMP_APP_DIR + File.separator
					+ filename);
			String outputFileFullName = file.getAbsolutePath();
			if (file.exists()) {
				file.delete();
			}
			Intent intent1 = new Intent(this, ClassDynamicVideoActivity.class);
			intent1.putExtra("albumName", mAlbumInfo.getAlbum_name());
			intent1.putExtra("INTENT_FORM_CLASSDYNAMIC", false);
			intent1.putExtra("albumId", mAlbumInfo.getAlbum_id());
			intent1.putExtra("hidden_flag", "1");
			intent1.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					outputFileFullName);
			startActivity(intent1);
	
			break;
		
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG,"--- update");
		HttpHelper.HttpResponseContent responseContent = null;
    	ServerKeyResponseContent serverResponseContent = null;
		if(data instanceof HttpHelper.HttpResponseContent)
        	responseContent =  (HttpHelper.HttpResponseContent)data;
        else serverResponseContent = (ServerKeyResponseContent)data;
		// For the delete reply, the dialog is dismissed before the result is checked; a result of
		// "0" counts as success and any other value shows the server message.
		if (responseContent != null
				&& responseContent.getAction().equals(
						"http://manager.school.example/api/server.php?action=activity:delete_photo")) {
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				ResponseInfo responseInfo = gson.fromJson(responseContent.getResponseText(), ResponseInfo.class);
				if (responseInfo.getResult().equals("0")) {
					mHandler.sendEmptyMessage(HANDLE_ACTION_SUCCESS);
					// Marks the class activity list in Cache as needing a reload after photos are
					// removed.
					Cache.setNeedUpdateClassActivityList(true);
				} else {
					Message message = mHandler.obtainMessage(HANDLE_ACTION_ERROR,responseInfo.getMessage());
					mHandler.sendMessage(message);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}else if (responseContent != null
				&& responseContent.getAction().equals(
						"http://manager.school.example/api/server.php?action=activity:photos")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				AlbumMorePhoteResponse morePhoteResponse = gson
						.fromJson(responseContent.getResponseText(),
								AlbumMorePhoteResponse.class);
				List<PhotoInfo> photoList = morePhoteResponse.getList();
				// 如果是由刷新过来
				if(mPtrFrame.isRefreshing()){
					if(photoList.size()<36){
						isAllPhotoAdded = true;
						mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
					}else{
						isAllPhotoAdded = false;
						mHandler.sendEmptyMessage(HANDLE_MORE_PHOTOS);
					}
					// 清除原来的图片
					mAlbumInfo.getPhoto().clear();
				}else{
					// 判断是否时最后一页数据
					if(photoList.size()<36){
						isAllPhotoAdded = true;
						mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
					}
				}
				// 添加新的界面数据
				photoList.addAll(0, mAlbumInfo.getPhoto());
				mAlbumInfo.setPhoto(photoList);
				mHandler.sendEmptyMessage(HANDLE_MORE_PHOTOS_ADDED);
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
			// 取消进度条显示
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
		}else if(serverResponseContent!=null&&serverResponseContent.getAction().equals("http://interface.school.example/interface3.0/photo")
			  &&serverResponseContent.getStatusCode()==200
			){
			try {
				String responses = serverResponseContent.getResponseText();
                if (responses != null && !"".equals(responses)) {
					// Only a ret_code of "0000" with non-empty ret_data is used; non-200 statuses
					// and parse errors leave the counts unchanged.
					JSONObject jsonObject = JSONObject.fromObject(responses);
					String ret_code = jsonObject.getString("ret_code");
					if ("0000".equals(ret_code)) {
					    String retData = jsonObject.getString("ret_data");
					    if(retData!=null&&!retData.equals("")){
					    	Gson gson = new Gson();
					    	classInfoResponse = gson.fromJson(retData, ClassInfoResponse.class);
					    	// A what of 0 is handled by the case that writes the counts into the
					    	// like and reply views.
					    	Message message = mHandler.obtainMessage(0);
					    	mHandler.sendMessage(message);
					    }
					}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			
		}
		
		
		 
	}

	
    // 取消多选
	private void cancelChoose() {
		// Clears the check and edit flags on every photo. The queued
		// HANDLE_UPDATE_IMAEG_CHOOSE_STATE message then empties the shared selection, because
		// isChoosable is already false.
		isChoosable = false;
		for (PhotoInfo photo : mAlbumInfo.getPhoto()) {
			photo.setChecked(false);
			photo.setEdit(false);
		}
		mHandler.sendEmptyMessage(HANDLE_UPDATE_IMAEG_CHOOSE_STATE);
		Message msg = mHandler.obtainMessage(HANDLE_UPDATE_MENU_VISIBLE,
				false);
		mHandler.sendMessage(msg);
	}
	@Override
	protected void onResume() {
		
		super.onResume();
	
	}
	
	
	/**
	 * Created on the main thread when the activity is constructed, so each case below runs on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_UPDATE_IMAEG_CHOOSE_STATE:
				// The shared selection is cleared only when leaving multi-select, so a refresh
				// during selection keeps the chosen items.
				if (!isChoosable) {
					Cache.sChosenAlbumImageInfoList.clear();
				}
				if (mAlbumInfo.getPhoto() != null&&mAlbumInfo.getPhoto().size()!=0) {
					mEmptyLinear.setVisibility(View.GONE);
					mThumbAdapter.notifyDataSetChanged();
				}else {
					mEmptyLinear.setVisibility(View.VISIBLE);
				}
				break;
			case HANDLE_UPDATE_MENU_VISIBLE:
				// The obj is the Boolean passed to obtainMessage by the code that enters or leaves
				// multi-select.
				boolean isVisible = (Boolean)msg.obj;
				if (isVisible)
				{
					mMenusLayout.setVisibility(View.VISIBLE);
					// Each time the menu opens, the count label starts again at zero.
					mDeleteButton.setText("删除(0)");
				}
				else
				{
					mMenusLayout.setVisibility(View.GONE);
				}
				break;
			case HANDLE_MORE_PHOTOS_ADDED:
				// Pages loaded during multi-select are flagged for editing so their checkboxes
				// appear too.
				if(isChoosable){
					for(PhotoInfo photoInfo:mAlbumInfo.getPhoto()){
						photoInfo.setEdit(true);
					}
				}
				
				if (mAlbumInfo.getPhoto() != null && mAlbumInfo.getPhoto().size() > 0) {
					if(mEmptyLinear.isShown()){
						mEmptyLinear.setVisibility(View.GONE);
					}
					if (mThumbAdapter == null) {
						mThumbAdapter = new AlbumImageThumbAdapter(
								AlbumActivity.this, mAlbumInfo.getPhoto());
						mImageGridView.setAdapter(mThumbAdapter);
					} else {
						// setData hands the adapter the list from mAlbumInfo, since update() may
						// have replaced that list object.
						mThumbAdapter.setData(mAlbumInfo.getPhoto());
						mThumbAdapter.notifyDataSetChanged();
					}
				}else{
					if (!mEmptyLinear.isShown()) {
						mEmptyLinear.setVisibility(View.VISIBLE);
						
					}
				}
				break;
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_ACTION_SUCCESS:
				Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
				// 将数据集合中删除的图片信息删除
				for (PhotoInfo photo : Cache.sChosenAlbumImageInfoList) {
					mAlbumInfo.getPhoto().remove(photo);
				}
				mThumbAdapter.notifyDataSetChanged();
				// Result code 626 is also set after a deletion in the browser, in
				// onActivityResult.
				setResult(626);
				cancelChoose();
				break;
			case HANDLE_ACTION_ERROR:
				Toast.makeText(getApplicationContext(), "操作失败 "+(String)msg.obj, Toast.LENGTH_LONG).show();
				cancelChoose();
				break;
			case HANDLE_ALL_PHOTOS_ADDED:
				mMorePrompTextView.setText("全部加载完毕");
				break;
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null)
			    { 
				    mDailog = new NetLoadingDialog(AlbumActivity.this);
			    }
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				// Ends a running pull-down refresh here, so both loading paths finish through this
				// one message.
				if(mPtrFrame.isRefreshing())
					mPtrFrame.refreshComplete();
				if (mDailog != null)
				{
					mDailog.dismissDialog();
				}
				break;
			case  HANDLE_MORE_PHOTOS:
				mMorePrompTextView.setText("上拉加载更多");
				break;
			case 0:
				mZan.setText(classInfoResponse.getDigg_count());
				mComment.setText(classInfoResponse.getReplies());
				
				break;
			default:
				break;
			}
		}
	};
	private PtrClassicFrameLayout mPtrFrame;



	private void showWindow(View parent) {
		// The popup is inflated once and reused; its buttons share this activity's click listener.
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.menu_class_dynamic, null);
			mUploadImgButton = (Button) view.findViewById(R.id.btn_upload_img);
			mRenameButton = (Button) view.findViewById(R.id.btn_rename);
			mRenameButton.setText("视  频");
			mRenameButton.setBackgroundResource(R.drawable.shape_bule);
			mRenameButton.setVisibility(View.VISIBLE);
			mPopDeleteButton = (Button) view.findViewById(R.id.btn_delete);
			mPopCancelButton = (Button) view.findViewById(R.id.btn_cancel);
			mUploadImgButton.setOnClickListener(this);
			mPopDeleteButton.setOnClickListener(this);
			mPopCancelButton.setOnClickListener(this);
			mRenameButton.setOnClickListener(this);
			
			WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
			popupWindow = new PopupWindow(view, wm.getDefaultDisplay()
					.getWidth(), LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.popwindow_Animation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopXPos = wm.getDefaultDisplay().getWidth() / 2
					- popupWindow.getWidth() / 2;
			Log.i("coder", "xPos:" + mPopXPos);
			
		}

		// Shown at the bottom of the root layout, at the full display width set above.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	@Override
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		///图片浏览界面删除图片后返回
		if(requestCode==62&&resultCode==626062&&data!=null)
		{
			// Uses List.remove(int), so it removes the entry at the index the browser returned,
			// not an object.
			mAlbumInfo.getPhoto().remove(data.getIntExtra("626064",-1));
			mThumbAdapter.notifyDataSetChanged();
			setResult(626);
		}
    	// The super call runs for every request code, including after the local handling above.
    	super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Either toggles selection or opens the item, depending on isChoosable.
	 */
	public class onItemClickListener implements PLA_AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes the album's photo list directly, the same list the adapter was
			// given.
			PhotoInfo photoInfo= mAlbumInfo.getPhoto()
					.get(position);
			if (isChoosable) {
				CheckBox checkNoticeCheckBox = (CheckBox) view
						.findViewById(R.id.check_img_choose);
				checkNoticeCheckBox.setChecked(!checkNoticeCheckBox
						.isChecked());
				if (checkNoticeCheckBox.isChecked()) {
					// The contains check keeps the shared selection free of duplicates, so the
					// count label matches what the user ticked.
					if (!Cache.sChosenAlbumImageInfoList
							.contains(photoInfo)) {
						Cache.sChosenAlbumImageInfoList
								.add(photoInfo);
					}

				} else {
					Cache.sChosenAlbumImageInfoList
							.remove(photoInfo);
				}
				photoInfo.setChecked(checkNoticeCheckBox
						.isChecked());
				mDeleteButton.setText("删除("
						+ Cache.sChosenAlbumImageInfoList.size()
						+ ")");
			} else {
				//图片
				if(photoInfo.getType().equals("0")){
					// The index sent to the browser is found with indexOf on the photo object.
					int currentIndex = mAlbumInfo.getPhoto().indexOf(
							photoInfo);
					Intent intent = new Intent(AlbumActivity.this,
							PictureBrowserActivity.class);
					intent.putExtra(AlbumActivity.INTENT_DATA_PICTURES,
							mAlbumInfo);
					intent.putExtra("intent_data_index",
							currentIndex);
					intent.putExtra("IS_DELETE", true);
					// Request code 62 is the one onActivityResult checks when the browser reports
					// a deletion.
					startActivityForResult(intent, 62);
				}else {
					try{
						// Any type other than "0" is opened as an mp4 in an external player; if
						// starting it throws, a message is shown instead.
						Intent intantV = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(photoInfo.getPhoto_path());
						intantV.setDataAndType(uri, "video/mp4");
						startActivity(intantV);
					}catch (Exception e) {
						PreferencesHelper.showAppMsg(1, "在你手机没找到视频播放器", 1, AlbumActivity.this, Gravity.CENTER);
					}
				}
				
			}

		}

	}
	

}
