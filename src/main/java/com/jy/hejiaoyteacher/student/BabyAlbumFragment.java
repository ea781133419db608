/*
 * Shows a student's photos and videos as a three-column thumbnail grid, with buttons to browse all
 * items or add new ones, using data from the hosting StudentHomePageActivity. onCreateView finds
 * the views, then initVar starts and binds UploadService and builds mAlbumInfo, and bindView fills
 * the grid. Tapping a picture opens PictureBrowserActivity, and a deletion reported back removes
 * that item from the list. Tapping a video hands its path to a viewer for video/mp4. When picture
 * choosing returns, the chosen local images in Cache are queued on the bound service, which is
 * unbound in onDestroy.
 */
package com.jy.hejiaoyteacher.student;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.StudentListBabyAlbumAdapter;
import com.jy.hejiaoyteacher.add.UploadService;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.pojo.ToUploadRecord;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.index.StudentHomePageActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 宝贝相册
 */
public class BabyAlbumFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = BabyAlbumFragment.class.getSimpleName();
	private boolean isChoosable = false;
	private View mMainView;
	PictureBrowserActivity pictureBrowserActivity;
	private StudentHomePageActivity mActivity;// 对应的活动的界面
	private ScrollView mMainScrollView; // 主滚动条

	private MyGridView mImageGridView;// baby相册中显示图片的区域

	private ImageView mEmptyIcon; // 无图片显示区域
	private Button mAddButton;// 添加图片或视频的button
	private Button mAllButton;// 查看所有图片的button
	/**
	 * Taken from the host's detail response in bindView; updateData removes items from it by
	 * index.
	 */
	private List<PhotoInfo> stuPhotoInfoList;// 图片信息集合
	/**
	 * Filled in initVar; its photo list is where a tapped picture's index is looked up and what
	 * the browser receives.
	 */
	private AlbumInfo mAlbumInfo;
	public static final int HANDLE_NET_ERROR_PROMPT = 12; // 网络错误提示
	public static final int HANDLE_NET_NOT_AVAILABLE = 13; // 网络不可用
	public static final int HANDLE_HTTP_ERROR = 14;
	public static final int HANDLE_ACTION_SUCCESS = 15;
	public static final int HANDLE_ACTION_ERROR = 16;
	public static final int REQUEST_CODE_CHOOSE_PICTURE = 24;
	public static final int REQUEST_UPDATE_PICTURE = 26;

	/**
	 * 用于加载图片的适配器
	 */
	private StudentListBabyAlbumAdapter mThumbAdapter;

	private SharedPreferences sharedPreferences;

	/**
	 * Set only when the binding connects, which happens after bindService returns, and cleared on
	 * disconnect or destroy; it is null before then.
	 */
	private UploadService mUploadService;

	/**
	 * Index of the last tapped picture within mAlbumInfo's photo list.
	 */
	private int position;

	public static final int HANDLE_VAR_INITIALIZED = 11;

	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 22;

	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 23;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化
		mMainView = inflater.inflate(R.layout.fragment_baby_album, container,
				false);
		mActivity = (StudentHomePageActivity) this.getActivity();
		// initView reads from mMainView rather than its argument, so mMainView must be assigned
		// first.
		initView(mMainView);
		initVar();
		bindView();

		return mMainView;
	}

	/**
	 * 初始化一些全局变量
	 */
	private void initVar() {

		try {
			// Starting the service as well as binding it keeps it running after onDestroy unbinds,
			// so queued uploads do not depend on this fragment staying alive.
			mActivity.startService(new Intent(mActivity, UploadService.class));
			mActivity.bindService(new Intent(mActivity, UploadService.class),
					mConnection, Context.BIND_AUTO_CREATE);
			mAlbumInfo = new AlbumInfo();
			// Album id and name come from the student info, photos from the detail response; an
			// exception in this block is caught, leaving the fields after it unset.
			mAlbumInfo.setAlbum_id(mActivity
					.getStudentInfo().getAlbum_id());
			mAlbumInfo.setPhoto(mActivity.getStudentDetailInfoResponse()
					.getPhotos());
			mAlbumInfo.setAlbum_name(mActivity.getStudentInfo().getUname());
			sharedPreferences = mActivity.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
		}

	}

	/**
	 * 初始化界面相关操作
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mImageGridView = (MyGridView) mMainView.findViewById(R.id.grid_images);
		mMainScrollView = (ScrollView) mMainView
				.findViewById(R.id.scrollView_main);
		mAddButton = (Button) mMainView.findViewById(R.id.btn_add);
		mAllButton = (Button) mMainView.findViewById(R.id.btn_all);
		mEmptyIcon = (ImageView) mMainView.findViewById(R.id.emptyIcon);
		mAddButton.setOnClickListener(this);
		mAllButton.setOnClickListener(this);
	}

	/**
	 * 绑定数据
	 */
	private void bindView() {
		int listViewWidth = UIUtil.getScreenWidth(mActivity);
		// 去掉间隔之后的确定一张图片的宽高
		int imageWidth = (listViewWidth - 2 * 2) / 3;
		stuPhotoInfoList = mActivity.getStudentDetailInfoResponse().getPhotos();
		// A null or empty list only shows the empty icon; no adapter is created, so no image
		// clicks can happen.
		if(stuPhotoInfoList != null && stuPhotoInfoList.size() != 0){
			mEmptyIcon.setVisibility(View.GONE);
			mThumbAdapter = new StudentListBabyAlbumAdapter(mActivity,
					stuPhotoInfoList, imageWidth, imageWidth);
			mImageGridView.setAdapter(mThumbAdapter);
			// 设置图片的监听器
			mThumbAdapter
					.setOnImageClickListener(new StudentListBabyAlbumAdapter.OnImageClickListener() {
						@Override
						public void onImageClick(PhotoInfo photoInfo,
								View thumbView) {
							// 如果是图片
							if (photoInfo.getType().equals("0")) {
								// indexOf gives -1 if the item is not in mAlbumInfo's list.
								position = mAlbumInfo.getPhoto().indexOf(
										photoInfo);
								Intent intent = new Intent(mActivity,
										PictureBrowserActivity.class);
								intent.putExtra("intent_data_pictures",
										mAlbumInfo);
								intent.putExtra("intent_data_index", position);
								intent.putExtra("IS_DELETE", true);
								// Request code 62 is the one onActivityResult checks for a deleted
								// picture.
								BabyAlbumFragment.this.startActivityForResult(
										intent, 62);
							} else {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								Uri uri = Uri.parse(photoInfo.getPhoto_path());
								intent.setDataAndType(uri, "video/mp4");
								BabyAlbumFragment.this.startActivity(intent);
							}
						}

						@Override
						public void onImageLongClick(PhotoInfo _photoInfo,
								ViewGroup parent, View v, int position) {
						}
					});
		}else{
			mEmptyIcon.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看所有图片
		case R.id.btn_all:
			// The screen receives this fragment's class name as babyAlbumOfWhere, together with
			// the student id and the album id.
			Intent intent = new Intent(mActivity, StudentAllPicActivity.class);
			intent.putExtra("babyAlbumOfWhere", BabyAlbumFragment.class.getSimpleName().toString());
			intent.putExtra(
					"intent_data_student_id",
					mActivity.getStudentDetailInfoResponse()
							.getStudent_id());
			intent.putExtra("intent_data_pictures",
					mAlbumInfo.getAlbum_id());
			startActivityForResult(intent, 626);
			break;
		// 批量添加图片
		case R.id.btn_add:
			// The add screen is started without waiting for a result, and the host activity is
			// finished right after.
			intent = new Intent(mActivity, ClassAlbumAddActivity.class);
			intent.putExtra("STUDENTALLALBUM", true);
			intent.putExtra("albumId", mAlbumInfo.getAlbum_id());
			intent.putExtra("albumName", mAlbumInfo.getAlbum_name());
			intent.putExtra("hidden_flag", "1");
			startActivity(intent);
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 批量添加图片回调
		case REQUEST_CODE_CHOOSE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				// 创建要上载的实体
				boolean isNetAvailable = NetworkHelper
						.isNetworkAvailable(mActivity);
				// Without a network nothing is queued, and the chosen images are dropped when the
				// list is cleared below.
				if (isNetAvailable) {
					ToUploadRecord toUploadRecord = new ToUploadRecord();
					List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
					// One map is shared by every file in the record: user id, album id and type 0.
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("userid", LoginState.getsLoginResponseInfo()
							.getUserid());
					extraData.put("album_id", mActivity
							.getStudentDetailInfoResponse().getAlbum_id());
					extraData.put("type", "0");
					ToUploadFile toUploadFile;
					for (LocalImageInfo imageInfo : Cache.sChosenLocalImageInfoList) {
						toUploadFile = new ToUploadFile();
						toUploadFile.setExtraData(extraData);
						toUploadFile.setFile(imageInfo.getPath());
						toUploadFileList.add(toUploadFile);
					}
					/**
					 * 上载实体
					 */
					toUploadRecord.setToUploadFileList(toUploadFileList);
					/**
					 * 上传接口
					 */
					toUploadRecord
							.setTargetUrl("http://api.school.example/api/server.php?action=activity:upload");
					// Relies on the service already being bound; mUploadService is null before
					// onServiceConnected.
					mUploadService.addUploadRecord(toUploadRecord);
				}
			}
			// Runs whatever the result code, so a later choice always starts from an empty list.
			Cache.sChosenLocalImageInfoList.clear();
			break;
		case 62:
			// Only result code 626062 carries a deleted index, read from extra 626064 with -1 when
			// absent; the host then sets 626 as its own result.
			if (resultCode == 626062) {
				if (data != null) {
					int position = data.getIntExtra("626064", -1);
					updateData(position);
					mActivity.setResult(626);
				}
			}
		default:
			break;
		}

	}

	/**
	 * 对应跳转activity 回调
	 * 
	 * @param position
	 */
	public void updateData(int position) {
		// Removes by index and has the adapter redraw the grid.
		stuPhotoInfoList.remove(position);
		mThumbAdapter.notifyDataSetChanged();
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mUploadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to UploadService.LocalBinder to reach the service instance
			// directly.
			UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
			mUploadService = binder.getService();
		}
	};

	@Override
	public void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");
		// 解绑定
		mActivity.unbindService(mConnection);
		mUploadService = null;
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// Page start and page end are reported in onResume and onPause, so each visible period is
		// timed.
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("学生个人主页_宝贝相册"); // 手动统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("学生个人主页_宝贝相册");
	}
}
