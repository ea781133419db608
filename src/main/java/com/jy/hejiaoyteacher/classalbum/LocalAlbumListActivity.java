/*
 * Scans the device's MediaStore image tables on a background thread and groups the images into
 * folders by parent directory, then into day buckets within each folder. The folders are shown in
 * a list once the main-thread handler receives message 626014. Selection state lives in the shared
 * Cache.sChosenLocalImageInfoList: the scan marks images already in it as checked and counts them
 * per folder, and the adapter's click callback toggles membership. The finish button returns
 * result 626013 to the caller, and the other button opens a preview screen. If external storage is
 * not mounted, the activity shows a toast and closes.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.LocalFolderListAdapter;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.pojo.DayImages;
import com.jy.hejiaoyteacher.common.pojo.ImageFloder;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.net.ServerResponseContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 本地相册列表
 */
public class LocalAlbumListActivity extends BaseActivity implements
		View.OnClickListener, LocalFolderListAdapter.LocalAlbumSelOnItemClickListener, Observer {

	// ///////////////////////定义控件//////////////////////////////////

	private MyListView listView;

	private TextView finish, lookAlbum;

	private ImageButton mBackButton;

	// //////////////////////定义变量///////////////////////////////////////////

	private NetLoadingDialog mDailog;

	private List<StudentInfo> mStuList;
	
	 private LocalFolderListAdapter adapter;
	 
	 
		/**
		 * Folders in the order their first image was met. The scan thread fills this list and then
		 * hands it to the adapter by reference, so later scans show up through
		 * notifyDataSetChanged.
		 */
		private ArrayList<ImageFloder> mImageFloderList = new ArrayList<ImageFloder>();

	// ///////////////////Activity生命周期////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album_list);
		// Without mounted external storage, none of the views or the dialog are set up, so the
		// activity must finish at once rather than continue.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			initVar();
			initView();
			bindView();
			// Runs last because the 626014 handling uses listView, which initView must already
			// have assigned.
			loadLocalFolder();
		} else {
			Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			LocalAlbumListActivity.this.finish();
		}

	}

	// ////////////////////////初始化方法///////////////////////////////////////////

	/**
	 * 初始化变量
	 */
	private void initVar() {
         mDailog = new NetLoadingDialog(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (MyListView) findViewById(R.id.local_folder_List);
		
		finish = (TextView) findViewById(R.id.finish);
	
		lookAlbum = (TextView) findViewById(R.id.look_album);
		
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
	}

	/**
	 * 设置监听
	 */
	private void bindView() {
		finish.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		lookAlbum.setOnClickListener(this);
	}

	private void loadLocalFolder() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Uri mImageExternalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					addLocalImageInfos(mImageExternalUri);

					Uri mImageInternalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
					addLocalImageInfos(mImageInternalUri);
					
					// The folder list is only handed to the adapter on the main thread, through
					// this message, after both the external and the internal tables have been
					// merged into it.
					Message msg = mHandler.obtainMessage(626014);
					mHandler.sendMessage(msg);
					
				} catch (Exception e) {
					// Any exception ends the whole scan here; the folders gathered so far are
					// still handed over with 626014.
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(626014));
				}

			}
		}).start();
	}

	private void addLocalImageInfos(Uri imageUri) {

		// A null projection returns every column, so the indexed reads below depend on
		// getColumnIndexOrThrow. A missing column throws, and that ends the whole scan.
		Cursor mImageExternalCursor = getContentResolver().query(imageUri, null,
				null, null, null);

		
		if (mImageExternalCursor != null) {
			mImageExternalCursor.getColumnCount();
			while(mImageExternalCursor.moveToNext()){
				String imagePath = mImageExternalCursor.getString(mImageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				int _id = mImageExternalCursor.getInt(mImageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				long takenMilliSeconds = mImageExternalCursor.getLong(mImageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
				
				if (imagePath == null || "".equals(imagePath)) {
					continue;
				}
				
				// Paths containing any of these substrings are skipped, so images under such
				// cache-like directories never appear.
				if (imagePath.contains("digit") || imagePath.contains("djt") || imagePath.contains("Cache") || imagePath.contains("cache")) {
					continue;
				}
				
				//取图片大小
				File file = new File(imagePath);
				if (!file.exists()) {
					continue;
				}
				long imageSize = file.length();
				// Files under 30720 bytes (30 × 1024) are dropped, as are paths whose file no
				// longer exists on disk.
				if (imageSize < 30720L) {
					continue;
				}
				
				//创建单个图片
				LocalImageInfo localImageInfo = new LocalImageInfo(imagePath);
				localImageInfo.set_id(_id);
				localImageInfo.setTakenTime(takenMilliSeconds);
				
				//创建文件夹图片
				int pos = imagePath.lastIndexOf(File.separator);
				// For example, "/sdcard/DCIM/Camera/a.jpg" gives folder "/sdcard/DCIM/Camera" and
				// display name "Camera". A path with no separator makes substring throw, which
				// ends the scan.
				String floderPath = imagePath.substring(0, pos);
				int floderNamePos = floderPath.lastIndexOf(File.separator) + 1;
				String floderDisplayName = floderPath.substring(floderNamePos);
				ImageFloder imageFloder = new ImageFloder(floderPath);
				// Matching relies on ImageFloder's equals, since a fresh ImageFloder built from
				// the path is compared against the stored ones.
				if (mImageFloderList.contains(imageFloder)) {
					int imageFloderPos = mImageFloderList.indexOf(imageFloder);
					ImageFloder oldImageFloder = mImageFloderList.get(imageFloderPos);
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(takenMilliSeconds);
					// Whole days since the epoch in UTC: 172,800,005 ms / 86,400,000 gives day 2,
					// so every image taken that UTC day lands in the same DayImages.
					long timeDay = takenMilliSeconds / (1000 * 60 *60 *24);
					DayImages dayImages = new DayImages(timeDay);
					List<DayImages> dayImagesList = oldImageFloder.getDayImagesList();
					if (dayImagesList.contains(dayImages)) {
						int dayImagesPos = dayImagesList.indexOf(dayImages);
						DayImages oldDayImages = dayImagesList.get(dayImagesPos);
						oldDayImages.addImageInfo(localImageInfo);
					}else {
						dayImages.addImageInfo(localImageInfo);
						dayImagesList.add(dayImages);
					}
					
					// An image that is already selected is marked checked again on rescan, and its
					// folder's chosen count goes up by one.
					if (Cache.sChosenLocalImageInfoList.contains(localImageInfo)) {
						localImageInfo.setChecked(true);
						int chosenNum = oldImageFloder.getChosenNum() + 1;
						oldImageFloder.setChosenNum(chosenNum);
					}
					
				}else {
					if (Cache.sChosenLocalImageInfoList.contains(localImageInfo)) {
						localImageInfo.setChecked(true);
						int chosenNum = imageFloder.getChosenNum() + 1;
						imageFloder.setChosenNum(chosenNum);
					}
					
					long timeDay = takenMilliSeconds / (1000 * 60 *60 *24);
					DayImages dayImages = new DayImages(timeDay);
					dayImages.addImageInfo(localImageInfo);
					imageFloder.getDayImagesList().add(dayImages);
					
					imageFloder.setDisplayName(floderDisplayName);
					// The display name is set only when a folder is first created. Later images in
					// the same directory reuse that entry.
					mImageFloderList.add(imageFloder);
				}
				
			}
			
			mImageExternalCursor.close();
		}
	}

	/**
	 * 从服务器返回的数据
	 */
	private String retMsg = "";

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * every case below runs on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 3001 shows the loading dialog and 3002 hides it, creating the dialog first if it is
			// missing.
			case 3001:	
				//保护代码 
				if (mDailog == null ) {
					mDailog = new NetLoadingDialog(LocalAlbumListActivity.this);
				}
				mDailog.loading();
				break;
			
			case 3002:
				if (mDailog == null ) {
					mDailog = new NetLoadingDialog(LocalAlbumListActivity.this);
				}
				mDailog.dismissDialog();
				break;
				
			case 626001:
				Toast.makeText(LocalAlbumListActivity.this, "请求服务器异常",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;

			case 626002:
				Toast.makeText(LocalAlbumListActivity.this, "签名数据异常",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case 626003:
				Toast.makeText(LocalAlbumListActivity.this, "响应数据不能为空",
						Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;

			case 626008:
				Toast.makeText(LocalAlbumListActivity.this, retMsg,
						Toast.LENGTH_SHORT).show();
				mDailog.dismissDialog();
				
				break;
			case 626014:
				if (mDailog == null ) {
					mDailog = new NetLoadingDialog(LocalAlbumListActivity.this);
				}
				// Builds the adapter on the first delivery. Any later delivery only refreshes the
				// views over the same mImageFloderList.
				mDailog.dismissDialog();
				try {
					if (adapter == null) {
						adapter = new LocalFolderListAdapter(
								LocalAlbumListActivity.this,
								LocalAlbumListActivity.this, mImageFloderList);
						listView.setAdapter(adapter);
					} else {
						// 适配器更新数据
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			default:
				break;
			}
		}
	};

	// ///////////////////////服务器响应///////////////////////////////////////////

	@Override
	public void update(Observable observable, Object data) {
		// The cast happens outside the try, so data of another type throws ClassCastException from
		// here.
		ServerResponseContent responseContent = (ServerResponseContent) data;

		try {
			responseContent.getAction().equals("http://dmanager.example/api/server.php?action=activity:list");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// /////////////////////////点击监听事件/////////////////////////////////////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			LocalAlbumListActivity.this.finish();
			break;
			
		case R.id.finish:
			Intent intent = new Intent();
			intent.setClass(LocalAlbumListActivity.this,
					ClassAlbumAddActivity.class);
			// The caller reads result code 626013. The chosen images travel through
			// Cache.sChosenLocalImageInfoList, not through the intent.
			setResult(626013, intent);
			LocalAlbumListActivity.this.finish();

			break;

		case R.id.look_album:
			Intent mIntent = new Intent(LocalAlbumListActivity.this, PreviewPictureBrowserActivity.class);

			LocalAlbumListActivity.this.startActivity(mIntent);

			break;

		default:
			break;
		}

	}

	// //////////////////////自定义方法////////////////////////////////////////

	/**
	 * 切换图片的选中状态，并更新已选数量
	 */
	@Override
	public void onItemLocalAlbumSelClickEvent(LocalImageInfo localImageInfo) {
		// A checked image is removed only when the shared list actually contains it. Otherwise its
		// state is left unchanged.
		if (localImageInfo.isChecked()) {
			if (Cache.sChosenLocalImageInfoList.contains(localImageInfo)) {
				localImageInfo.setChecked(false);
				Cache.sChosenLocalImageInfoList.remove(localImageInfo);

			} else {
				// 保护性代码 该张照片必须加入了选中列表里
			}

		} 
		else {
			// Selecting is refused with a toast once the shared list holds more than 50 entries,
			// and the label is not updated.
			if (Cache.sChosenLocalImageInfoList.size() > 50) {
				Toast.makeText(this, "一次性上传不能超过50张!!!", Toast.LENGTH_LONG)
						.show();
				return;
			}
			
			localImageInfo.setChecked(true);
			Cache.sChosenLocalImageInfoList.add(localImageInfo);
		}
		
		
		int iCount = 0;
		// The label text is derived from the shared list's size after the toggle, so it reflects
		// selections made in any folder.
		if (Cache.sChosenLocalImageInfoList != null && Cache.sChosenLocalImageInfoList.size() > 0) {
			iCount = Cache.sChosenLocalImageInfoList.size() - 1;
		}
		finish.setText(iCount + "/50");
	}


}
