/*
 * Shows one student's photos and videos grouped by day, lets the teacher choose several to delete,
 * and offers camera, local and video upload from a bottom pop-up. A pull-to-refresh fires
 * automatically shortly after creation and posts the album request. The network reply arrives in
 * update(), which parses it and posts messages to mHandler, where all view changes happen. The
 * grouped response and the flat photoList hold the same photo objects, and both are changed on
 * every delete. That covers deletes done here by multi-select and deletes reported back from the
 * picture browser. Chosen photos live in the shared Cache.sChosenStudentImageInfoList, which is
 * cleared when choose mode ends or the back button is used.
 */
package com.jy.hejiaoyteacher.student;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddActivity;
import com.jy.hejiaoyteacher.classalbum.ClassDynamicVideoActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.DeletePhotoRequest;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.ResponseInfo;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.jy.hejiaoyteacher.index.babyAlbum.BabyAlbumListActivity;
import com.jy.hejiaoyteacher.index.growbook.DayImagesInfo;
import com.jy.hejiaoyteacher.index.growbook.RequestStudentAlbum;
import com.jy.hejiaoyteacher.index.growbook.StudentAlbumResponse;
import com.jy.hejiaoyteacher.index.growbook.StudentPhotoInfo;
import com.jy.hejiaoyteacher.student.adapter.StudentDayImagesAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click listener for its own buttons and for the pop-up's buttons, and as the Observer
 * that HttpManager notifies, since it passes itself to each post() call.
 */
public class StudentAllPicActivity extends BaseActivity implements View.OnClickListener, Observer{
	private static final String TAG = StudentAllPicActivity.class.getSimpleName();
	/**
	 * Request code for the camera capture started in photographedFunction and checked in
	 * onActivityResult.
	 */
	public static final int PHOTORESOULT = 3;
	public static final int HANDLE_ACTION_ERROR = 16;
	public static final int HANDLE_ACTION_SUCCESS = 222;
	public static final int HANDLE_HTTP_ERROR = 14;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_NET_NOT_AVAILABLE = 13;
	public static final int HANDLE_STUDENT_VAR_INITIALIZED = 14;
	public static final int HANDLE_STUDENT_VAR_INITIALIZE_ERROR = 15;
	public static final String INTENT_DATA_IMG_NUM_LIMIT = "intent_data_img_num_limit";
	public static final String INTENT_DATA_STUDENT_ID = "intent_data_student_id";
	/**
	 * initVar fills this from LoginState, and instance state keeps it under the key "data" across
	 * recreation.
	 */
	LoginResponseInfo loginResponseInfo;
	private SharedPreferences sharedPreferences;
	private String hidden_flag,AlbumName;
	private NetLoadingDialog mDailog;
	private ListView mDayImagesListView;
	private PopupWindow popupWindow;
	private Button mPopCancelButton,mPopCreamer,mUploadVideo;
	private TextView mAlbumName;
	private ImageButton mBackButton;
	private Button mDoneButton;
	/**
	 * True while the list is in multi-select mode; thumb taps then toggle selection instead of
	 * opening the photo or video.
	 */
	private boolean isChoosable = false;
	private TextView mDeleteButton, mCopyToButton, mCancelButton;
	/**
	 * bindView creates a new adapter on each successful album load, so this is null until the
	 * first response has been bound.
	 */
	private StudentDayImagesAdapter<ListView> mDayImagesAdapter;
	private int mPopXPos, mPopYPos;
	/**
	 * Absolute path of the file the camera is asked to write, kept until onActivityResult forwards
	 * it.
	 */
	private String mCreamerPath;
	private Bitmap photo;
	private RelativeLayout mMenusLayout,main;
	private Button mDeleteImgButton,mUploadLocalButton;
	/**
	 * Read from the "intent_data_pictures" extra and sent with delete, upload and browser
	 * requests.
	 */
	private String albumID;
	private PtrFrameLayout mPtrFrame;
	private ImageView emptyView,mEdit;
	/**
	 * Read from the intent, with a default of 1.
	 */
	private int mImageNumLimit = 1;
	/**
	 * Last parsed album reply; its list of day groups is what the adapter shows and what deletes
	 * edit in place.
	 */
	private StudentAlbumResponse mStudentAlbumResponse;

	private static final int HANDLE_VAR_INITIALIZED = 11;
	private static final int HANDLE_UPDATE_IMAEG_CHOOSE_STATE = 17;
	private static final int HANDLE_UPDATE_MENU_VISIBLE = 18;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	/**
	 * Every photo of every day group, flattened in order, so a flat index here matches the index
	 * sent to the picture browser.
	 */
	private List<StudentPhotoInfo> photoList = new ArrayList<StudentPhotoInfo>();
	/**
	 * Built during construction on the main thread, so its messages are handled there; update()
	 * posts to it instead of touching views itself.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message ends the pull-to-refresh indicator, so a success, an error prompt or
			// even a dialog change stops the spinner.
			mPtrFrame.refreshComplete();
			switch (msg.what) {
				case HANDLE_VAR_INITIALIZED:
					// Rebuilt from scratch on each load so a refresh does not append duplicates.
					photoList.clear();
					for(DayImagesInfo dayImagesInfo : mStudentAlbumResponse.getList()){
						for(StudentPhotoInfo studentPhotoInfo : dayImagesInfo.getPhotos()){
							photoList.add(studentPhotoInfo);
						}
					}
					bindView();
					break;
				case HANDLE_NET_NOT_AVAILABLE:
					Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
					break;
				case HANDLE_NET_ERROR_PROMPT:
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
					break;
				case HANDLE_STUDENT_VAR_INITIALIZE_ERROR:
					if (msg.obj != null) {
						Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					break;
				case HANDLE_UPDATE_IMAEG_CHOOSE_STATE:
					// Leaving choose mode drops every chosen photo from the shared list; entering
					// it keeps whatever is already there.
					if(!isChoosable)
					{
						Cache.sChosenStudentImageInfoList.clear();
					}
					// Each photo's edit flag is set to the current mode before the adapter is
					// given the list again.
					for (DayImagesInfo dayImagesInfo : mStudentAlbumResponse.getList()) {
						for (PhotoInfo image : dayImagesInfo.getPhotos()) {
							image.setEdit(isChoosable);
						}
					}
					// A null or empty list shows the placeholder image, and the adapter is still
					// told of the change.
					if(mStudentAlbumResponse.getList() == null || mStudentAlbumResponse.getList().size() == 0){
						//没有数据显示占位图
						emptyView.setVisibility(View.VISIBLE);
						mDayImagesAdapter.setData(mStudentAlbumResponse.getList());
						mDayImagesAdapter.notifyDataSetChanged();
					}else{
						emptyView.setVisibility(View.GONE);
						mDayImagesAdapter.setData(mStudentAlbumResponse.getList());
						mDayImagesAdapter.notifyDataSetChanged();
					}
					break;
				case HANDLE_UPDATE_MENU_VISIBLE:
					// msg.obj is a boxed Boolean sent by onClick or cancelChoose.
					boolean isVisible = (boolean) msg.obj;
					if (isVisible) {
						mMenusLayout.setVisibility(View.VISIBLE);
						// The delete counter label restarts at zero whenever the menu is shown.
						mDeleteButton.setText("删除(0)");
					} else {
						mMenusLayout.setVisibility(View.GONE);
					}
					break;
				case HANDLE_SHOW_PROGRESS_DIALOG:
					// The dialog is built on first use and reused afterwards.
					if (mDailog == null)
	                {
	                    mDailog = new NetLoadingDialog(StudentAllPicActivity.this);
	                }
	                mDailog.loading();
					break;
				case HANDLE_DISMISS_PROGRESS_DIALOG:
					if (mDailog != null) {
	                    mDailog.dismissDialog();
	                }
					break;
				case HANDLE_ACTION_SUCCESS:
					Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
					// After a successful delete, cancelChoose leaves choose mode and redraws from
					// the data update() already pruned.
					cancelChoose();
					break;
				default:
					break;
			}
			
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student_pic);
		// initVar runs on a worker thread while the views are set up here; the first request is
		// only posted 100 ms later by initPull.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initVar();
			}
		}).start();
		
		initView();
		
		initPull();
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		//获取传过来的Intent数据
		if(getIntent().getStringExtra("babyAlbumOfWhere").equals(BabyAlbumListActivity.class.getSimpleName().toString())){
			// The edit icon and album title are used only when "babyAlbumOfWhere" equals
			// BabyAlbumListActivity's simple name; equals is called on the extra directly, so the
			// caller must supply it.
			mEdit.setVisibility(View.VISIBLE);
			AlbumName = getIntent().getStringExtra("albumName");
		}else{
			mEdit.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) 
	{		
		// Keeps the login data across recreation; onRestoreInstanceState reads the same "data" key
		// back.
		outState.putSerializable("data", loginResponseInfo);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) 
	{
		loginResponseInfo = (LoginResponseInfo)savedInstanceState.getSerializable("data");
		super.onRestoreInstanceState(savedInstanceState);		
	}
	/**
	 * Looks up the views and hides the done button; only back, cancel, delete and edit listen
	 * here, and the pop-up buttons are wired in showWindow.
	 */
	private void initView()
	{
		emptyView = (ImageView)findViewById(R.id.emptyView);
		mPtrFrame = (PtrFrameLayout)findViewById(R.id.pullList);
		mCancelButton = (TextView) findViewById(R.id.btn1_cancel);
		mDeleteButton = (TextView) findViewById(R.id.btn1_delete);
		mMenusLayout = (RelativeLayout) findViewById(R.id.layout_menus);
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mAlbumName = (TextView) findViewById(R.id.tlt_album_name);
		mDayImagesListView = (ListView) findViewById(R.id.list_day_images);
		mDoneButton = (Button)findViewById(R.id.btn_done);
		mEdit = (ImageView) findViewById(R.id.edit);
		main=(RelativeLayout)findViewById(R.id.main);
		mDoneButton.setVisibility(View.GONE);
		mBackButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		mEdit.setOnClickListener(this);
	}
	
	/**
	 * Without a logged-in user the screen closes and the login screen opens; otherwise the hidden
	 * flag, album id and image limit are read from the intent.
	 */
	private void initVar()
	{
		loginResponseInfo = LoginState.getsLoginResponseInfo();
		if(loginResponseInfo == null)
		{
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}else{
			hidden_flag = getIntent().getStringExtra("hidden_flag");
			albumID = (String)getIntent().getSerializableExtra("intent_data_pictures");
			mImageNumLimit = getIntent().getIntExtra(INTENT_DATA_IMG_NUM_LIMIT, 1);
		}
	}
	/**
	 * Posts the student album request with the class and user of the current login, the student id
	 * from the intent and type "1"; the reply comes back through update().
	 */
	private void requestStudentPic(){
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			String studentId = getIntent().getStringExtra(StudentAllPicActivity.INTENT_DATA_STUDENT_ID);
			RequestStudentAlbum mRequest = new RequestStudentAlbum();
			LoginResponseInfo info = LoginState.getsLoginResponseInfo();
			// With no login the request is skipped and the refresh indicator is closed, so it does
			// not keep spinning.
			if (info == null) {
				mPtrFrame.refreshComplete();
				return;
			}
			mRequest.setClass_id(info.getClassid());
			mRequest.setUserid(info.getUserid());
			mRequest.setStudent_id(studentId);
			mRequest.setType("1");
			HttpManager.getInstance().post("http://api.example/api/server.php?action=student:album", mRequest, StudentAllPicActivity.this);
		} else {
			// Without a network, a message is shown at the top and the refresh ends at once.
			PreferencesHelper.showAppMsg(1, "请检查网络", 1, this, Gravity.TOP);
			mPtrFrame.refreshComplete();
		}
	}
	private void bindView()
	{	
		// AlbumName is set only when the caller is the album list, so otherwise the title gets
		// null.
		mAlbumName.setText(AlbumName);
		getIntent().getSerializableExtra("PictureBrowserActivity.INTENT_DATA_PICTURES");
		mDayImagesAdapter = new StudentDayImagesAdapter<ListView>(this, mStudentAlbumResponse.getList());
		mDayImagesAdapter.setmOnThumbClickListener(new StudentDayImagesAdapter.OnThumbClickListener()
		{
			@Override
			public void onThumbClick(int parentPosition, StudentPhotoInfo imageInfo, int imgPosition, CheckBox checkbox)
			{
				// In choose mode the checkbox is toggled by hand. The shared chosen list, the
				// photo's checked flag and the delete counter are then brought in line with it,
				// and contains keeps the same photo from being added twice.
				if (isChoosable)
				{
					checkbox.setChecked(!checkbox.isChecked());		
					
					if (checkbox.isChecked())
					{
						if (!Cache.sChosenStudentImageInfoList.contains(imageInfo))
						{
							Cache.sChosenStudentImageInfoList.add(imageInfo);
						}					

					} else
					{
						Cache.sChosenStudentImageInfoList.remove(imageInfo);		
					}
					
					imageInfo.setChecked(checkbox.isChecked());
					
					mDeleteButton.setText("删除(" + Cache.sChosenStudentImageInfoList.size()+")");
				} else
				{
					// A type of "1" is played as an mp4 video; any other type opens the picture
					// browser.
					if(!imageInfo.getType().equals("1")){
						AlbumInfo mAlbumInfo = new AlbumInfo();
						mAlbumInfo.setAlbum_id(albumID);
						// The browser gets the whole flattened photoList, not just the tapped
						// group.
						mAlbumInfo.setPhoto(photoList);
						Intent intent = new Intent(StudentAllPicActivity.this, PictureBrowserActivity.class);
						//根据分组位置计算在所有图片中的位置：累加之前各组的图片数量，再加上组内位置
						int picIndexs = 0;//json本来是分组的，所以计算多一步
						// Example: with day groups of 3, 2 and 4 photos, parentPosition 2 and
						// imgPosition 1 give 3 + 2 + 1 = 6, the seventh entry of photoList.
						for(int i=0;i<parentPosition;i++){
							picIndexs = picIndexs + mStudentAlbumResponse.getList().get(i).getPhotos().size();
						}
						picIndexs = picIndexs + imgPosition;
						intent.putExtra("intent_data_pictures", mAlbumInfo);
						intent.putExtra("intent_data_index", picIndexs);
						intent.putExtra("IS_DELETE", true);
						// Request code 62 is matched in onActivityResult, where a deletion
						// reported back is applied to both lists.
						startActivityForResult(intent, 62);
					}else{
						try {
							Intent intent = new Intent("android.intent.action.VIEW");
							Uri uri = Uri.parse(imageInfo.getPhoto_path());
							intent.setDataAndType(uri, "video/mp4");
							startActivity(intent);
						} catch (Exception e) {
							// Any exception from starting the player shows a message that no video
							// player was found.
							PreferencesHelper.showAppMsg(1, "在你手机没找到视频播放器", 1, StudentAllPicActivity.this, Gravity.CENTER);
						}
					}
				}
			}
		});
		mDayImagesAdapter.setParentView(mDayImagesListView);
		mDayImagesListView.setAdapter(mDayImagesAdapter);
		//判断是否有数据，展示占位图
		if(mStudentAlbumResponse.getList() != null && mStudentAlbumResponse.getList().size() != 0){
			emptyView.setVisibility(View.GONE);
		}else{
			//没有数据显示占位图
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		// data is cast to the response content, and its action string tells which request it
		// answers.
		HttpHelper.HttpResponseContent mResponseContent = (HttpHelper.HttpResponseContent)data;
		if (mResponseContent.getAction().equals("http://api.example/api/server.php?action=student:album"))
		{
			// The progress dialog is dismissed first for every album reply, whether it succeeded
			// or not.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (mResponseContent.getStatusCode() == 200)
			{
				Gson mGson = new Gson();
				mStudentAlbumResponse = mGson.fromJson(mResponseContent.getResponseText(), StudentAlbumResponse.class);
				// A result of "0" means success; any other result, or a missing one, posts the
				// server's message as a toast.
				if (mStudentAlbumResponse.getResult() != null && mStudentAlbumResponse.getResult().equals("0"))
				{
					mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
				} else
				{
					Message msg = mHandler.obtainMessage(HANDLE_STUDENT_VAR_INITIALIZE_ERROR, mStudentAlbumResponse.getMessage());
					mHandler.sendMessage(msg);
				}

			} else
			{
				// A non-200 status gives the generic network error toast.
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}else if(mResponseContent.getAction().equals("http://api.example/api/server.php?action=activity:delete_photo")){
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (mResponseContent.getStatusCode() == 200){
				Gson mGson = new Gson();
				ResponseInfo responseInfo = mGson.fromJson(mResponseContent.getResponseText(), ResponseInfo.class);
				
				// A refused delete keeps the photos and shows the server's message.
				if (!"0".equals(responseInfo.getResult())) {
					mHandler.sendMessage(mHandler.obtainMessage(HANDLE_STUDENT_VAR_INITIALIZE_ERROR, responseInfo.getMessage()));
					return;
				}
				//删除成功，删除mStudentAlbumResponse中相应的数据
				List<DayImagesInfo> list = mStudentAlbumResponse.getList();
				Iterator<DayImagesInfo> iterator = list.iterator();
				while (iterator.hasNext()) {
					DayImagesInfo info = iterator.next();
					// Each matched photo is removed from its group, from photoList and from the shared
					// chosen list. The index steps back so the next entry is not skipped.
					for (int j = 0; j < Cache.sChosenStudentImageInfoList.size(); j++) {
						if (info.getPhotos().contains(Cache.sChosenStudentImageInfoList.get(j))){
							photoList.remove(Cache.sChosenStudentImageInfoList.get(j));
							info.getPhotos().remove(Cache.sChosenStudentImageInfoList.get(j));
							Cache.sChosenStudentImageInfoList.remove(Cache.sChosenStudentImageInfoList.get(j));
							//集合remove之后必须回退下标，否则会漏掉元素
							j--;
							if (info.getPhotos().size() == 0) {
								//组内已无图片，移除整个单元格
								iterator.remove();
							}
						}
					}
					// Once every chosen photo has been matched, the remaining groups are not
					// scanned.
					if (Cache.sChosenStudentImageInfoList.size() == 0) {
						break;
					}
				}
				// HANDLE_ACTION_SUCCESS shows a toast and calls cancelChoose, which redraws from
				// the pruned data.
				mHandler.sendEmptyMessage(HANDLE_ACTION_SUCCESS);
			}else{
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Back also drops any selection from the shared list so it does not carry over to
				// the next screen that uses it.
				finish();
				Cache.sChosenStudentImageInfoList.clear();
				break;
			case R.id.edit:
				showWindow(main);
				break;
			case R.id.btn1_cancel:
				cancelChoose();
				break;
			case R.id.btn1_delete:
				// Deleting needs at least one chosen photo and an available network.
				if (Cache.sChosenStudentImageInfoList.size() > 0 ) {
					if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
						mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
						DeletePhotoRequest mDeletePhotoRequest = new DeletePhotoRequest();
						mDeletePhotoRequest.setAlbum_id(albumID);
						mDeletePhotoRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
						// Ids are joined with a comma after each one, so ids 5 and 9 become
						// "5,9,".
						StringBuilder mStringBuilder = new StringBuilder();
						for (PhotoInfo photoInfo : Cache.sChosenStudentImageInfoList) {
							mStringBuilder.append(photoInfo.getPhoto_id()).append(",");
						}
						mDeletePhotoRequest.setPhoto_ids(mStringBuilder.toString());
						// The reply is handled in update() under the delete action.
						HttpManager.getInstance().post("http://api.example/api/server.php?action=activity:delete_photo", mDeletePhotoRequest, StudentAllPicActivity.this);
					}else{
						mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
					}
				}else{
					//删除数量不能为0
					PreferencesHelper.showAppMsg(1, "删除数量不能为0", 1, this, Gravity.CENTER);
				}
				break;
			case R.id.btn_delete:
				popupWindow.dismiss();
				// Order matters: the choose-state message runs first and marks every photo
				// editable, then the menu message shows the delete bar with a zero count.
				isChoosable = true;
				mHandler.sendEmptyMessage(HANDLE_UPDATE_IMAEG_CHOOSE_STATE);
				Message msg = mHandler.obtainMessage(HANDLE_UPDATE_MENU_VISIBLE, true);
				mHandler.sendMessage(msg);
				break;
			case R.id.btn_done:				
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
			case R.id.btn_upload_creamer_img:
				popupWindow.dismiss();
				// Opens the camera, writing into the album camera folder from Constants.
				photographedFunction(Constants.BABY_ALBUM_CREAMER_PATH);//摄像头
				break;
			case R.id.btn_upload_local_img:
				 // 点击上传
				popupWindow.dismiss();
				// Local upload hands the album id, hidden flag and name to ClassAlbumAddActivity,
				// with STUDENTALLALBUM set to true.
				Intent intent = new Intent(StudentAllPicActivity.this, ClassAlbumAddActivity.class);
				intent.putExtra("STUDENTALLALBUM", true);
				intent.putExtra("albumId", albumID);
				intent.putExtra("hidden_flag", hidden_flag);
				intent.putExtra("albumName", AlbumName);
				startActivity(intent);
				break;
			case R.id.btn_upload_video:
				 // 点击上传
				popupWindow.dismiss();
				// videoFileName
				String videoFileName = "VIDEO_" + new SimpleDateFormat(
						"yyyyMMdd_HHmmss").format(new Date())
					.toString() + ".mp4";
				// temp directory
				File dateFile = new File(
						Constants.TEMP_APP_DIR);
				// The temp folder is created if needed, and any file already at the target path is
				// deleted before the path is handed on.
				if (!dateFile.exists()) {
					dateFile.mkdirs();
				}
				// temp file
				File testFile = new File(
						Constants.TEMP_APP_DIR
							+ File.separator + videoFileName);
				String VideoFullPath = testFile.getAbsolutePath();
				if (testFile.exists()) {
					testFile.delete();
				}
				// new intent
				intent = new Intent(StudentAllPicActivity.this, ClassDynamicVideoActivity.class);
				intent.putExtra("albumName", AlbumName);
				intent.putExtra("INTENT_FORM_CLASSDYNAMIC",false);
				intent.putExtra("albumId", albumID);
				intent.putExtra("hidden_flag", hidden_flag);
				// Only the path is passed under EXTRA_OUTPUT; the video screen also gets the album
				// id, name, hidden flag and INTENT_FORM_CLASSDYNAMIC set to false.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, VideoFullPath);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 在图片详情界面删除图片后返回时，更新栅格布局
	 */
	@Override
	protected void onResume() {
		try
		{
			// The Cache flag is cleared before the removal so each flagged deletion is applied
			// only once.
			if (Cache.isNeedUpdateStudentPocList())
			{
				Cache.setNeedUpdateStudentPocList(false);
				// Cache's index is flat over photoList; adding 1 makes it one-based for the group
				// walk below.
				int getIndex = Cache.getGetIndex() + 1;
				
				photoList.remove(getIndex - 1);
				int tempIndex = 0;//标记第几组实际的位置，还要满足上面的
				// Group sizes are subtracted until the count falls to zero or below, and adding
				// the last size back gives the one-based spot in that group. Example: sizes 3, 2
				// and 4 with flat index 4 give 5, then 2, then 0 at group 1, so the second photo
				// of group 1 is removed.
				for (int j = 0; j < mStudentAlbumResponse.getList().size(); j++)
				{
					int list_size = mStudentAlbumResponse.getList().get(j).getPhotos().size();
					getIndex = getIndex - list_size;
					if (getIndex <= 0)
					{
						tempIndex = j;
						getIndex = getIndex + list_size;
						break;
					}
				}
				// A group holding only this photo is removed whole, so no empty day is left.
				if (mStudentAlbumResponse.getList().get(tempIndex).getPhotos().size() == 1)
				{
					mStudentAlbumResponse.getList().remove(tempIndex);
				} else
				{
					mStudentAlbumResponse.getList().get(tempIndex).getPhotos().remove(getIndex - 1);
				}
				mDayImagesAdapter.notifyDataSetChanged();
			}
		} catch (Exception e)
		{
			// An index outside the lists throws, is printed here, and the rest of the update is
			// skipped.
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * The pop-up is built once, with this activity listening to its five buttons, and reused; each
	 * call shows it at the bottom of the given parent.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View popView = layoutInflater.inflate(R.layout.menu_student_all_pic, null);
			mPopCreamer = (Button) popView.findViewById(R.id.btn_upload_creamer_img);
			mUploadVideo = (Button) popView.findViewById(R.id.btn_upload_video);
			mDeleteImgButton= (Button) popView.findViewById(R.id.btn_delete);
			mPopCancelButton = (Button) popView.findViewById(R.id.btn_cancel);
			mUploadLocalButton = (Button) popView.findViewById(R.id.btn_upload_local_img);
			
			mDeleteImgButton.setOnClickListener(this);
			mUploadVideo.setOnClickListener(this);
			mPopCreamer.setOnClickListener(this);
			mPopCancelButton.setOnClickListener(this);
			mUploadLocalButton.setOnClickListener(this);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The pop-up spans the full display width and wraps its content's height.
			popupWindow = new PopupWindow(popView, windowManager.getDefaultDisplay().getWidth(), LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.popwindow_Animation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopXPos = windowManager.getDefaultDisplay().getWidth()/2-popupWindow.getWidth()/2;
			Log.i("coder","xPos:" + mPopXPos);
			mPopYPos = windowManager.getDefaultDisplay().getHeight();
		}
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	 private void photographedFunction(String mpath) {
	        // The camera needs mounted external storage; otherwise a toast says there is no
	        // storage card.
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                try {
   
                    // 拍摄图片Intent, 设置照片保存的URI
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(mpath);
                    if(!file.exists()) file.mkdirs();     // 如果目录不存在则创建
                    // 建立图片文件
                    file = new File(file, System.currentTimeMillis() + ".jpg");
                    mCreamerPath = file.getAbsolutePath();
                    Uri uri = Uri.fromFile(file);

                    intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                    

                    // 设置照片保存的URI
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
                    // The result comes back to onActivityResult under PHOTORESOULT.
                    startActivityForResult(intent, PHOTORESOULT);

                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "没有找到存储目录", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "没有存储卡", Toast.LENGTH_SHORT).show();
            }
	    }
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
			if (requestCode == PHOTORESOULT) {  
				if (resultCode == RESULT_OK) {
					//完成拍照
					if (resultCode == RESULT_OK) {  
						// A finished shot is passed to ClassAlbumAddActivity by its path, with
						// STUDENT_ALL_PIC_ACTIVITY set to true.
						Intent intent = new Intent(this, ClassAlbumAddActivity.class);
						intent.putExtra("albumId", albumID);
						intent.putExtra("albumName", AlbumName);
						intent.putExtra("hidden_flag", hidden_flag);
						intent.putExtra("CAEAMER_IMAGE_PATH",mCreamerPath);
						intent.putExtra("STUDENT_ALL_PIC_ACTIVITY", true);
						startActivity(intent);
					}
				}                  
			}else if(requestCode == 62 && resultCode == 626062 && data != null){
				//查看图片返回之后，表明删除图片成功，需要更新
				try {
					// The returned index under "626064" is flat over photoList. If it is missing,
					// -1 + 1 gives 0, the remove at -1 throws and nothing changes.
					int getIndex = data.getIntExtra("626064", -1) + 1;
					
					photoList.remove(getIndex - 1);
					int tempIndex = 0;//标记第几组实际的位置，还要满足上面的
					// Same group walk as onResume: subtract sizes until the count is zero or
					// below, then add the last size back to get the one-based spot in the group.
					for (int j = 0; j < mStudentAlbumResponse.getList().size(); j++) {
						int list_size = mStudentAlbumResponse.getList().get(j).getPhotos().size();
						getIndex = getIndex - list_size;
						if (getIndex <= 0) {
							tempIndex = j;
							getIndex = getIndex + list_size;
							break;
						}
					}
					if (mStudentAlbumResponse.getList().get(tempIndex).getPhotos().size() == 1) {
						mStudentAlbumResponse.getList().remove(tempIndex);
					} else {
						mStudentAlbumResponse.getList().get(tempIndex).getPhotos().remove(getIndex - 1);
					}
					mDayImagesAdapter.notifyDataSetChanged();
					//将结果再次返回图集
					setResult(626062);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);  
	    }
	 @Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {
	        super.onConfigurationChanged(newConfig);      
	    }
	 /**
	  * Leaves choose mode: every photo is unchecked and made non-editable. The choose-state
	  * message then clears the shared list and redraws, and the menu message hides the delete bar.
	  */
	 private void cancelChoose() {
		 isChoosable = false;
		for (DayImagesInfo dayImagesInfo : mStudentAlbumResponse.getList()) {
			for (PhotoInfo image : dayImagesInfo.getPhotos()) {
				image.setChecked(false);
				image.setEdit(false);
			}
		}
		mHandler.sendEmptyMessage(HANDLE_UPDATE_IMAEG_CHOOSE_STATE);
		Message msg = mHandler.obtainMessage(HANDLE_UPDATE_MENU_VISIBLE, false);
		mHandler.sendMessage(msg);
	}
	@Override
	public void onBackPressed() {
		// Clears the shared selection before leaving, as the back button does.
		Cache.sChosenStudentImageInfoList.clear();
		finish();
		super.onBackPressed();
	}
	private void initPull() {	
		final RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(this);

		// Header padding is 15 dp above and 10 dp below.
		rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this,15), 0, PreferencesHelper.dip2px(this,10));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		rentalsSunHeaderView.setUp(mPtrFrame);

		// The loading header stays at least 1000 ms and takes 1500 ms to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		// The delayed auto refresh runs after setPtrHandler below has been called, so
		// onRefreshBegin is in place when it fires and sends the first album request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestStudentPic();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when the list can be pulled down, which is when it
				// is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mDayImagesListView, header);
			}
		});
	}
}
