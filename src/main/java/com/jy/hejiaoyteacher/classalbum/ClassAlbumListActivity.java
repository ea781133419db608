/*
 * Shows the class's albums in a grid and lets the user create a new album or pick an existing one.
 * onCreate checks for mounted external storage, reads the intent extras, wires the views and posts
 * the list request, passing the activity to HttpManager.post as the Observer whose update()
 * handles each reply. update() parses replies on the calling thread and only posts message codes
 * to mHandler, which shows or dismisses the loading dialog and fills or refreshes the grid
 * adapter. A successful create reply triggers a new list request, and picking an album either
 * returns it to the caller or opens ClassAlbumAddActivity, depending on the "flag" extra.
 */
package com.jy.hejiaoyteacher.classalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.ClassAlbumListAdapter;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumRequest;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.ClassActivityDialog;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.album.ClassAlbumNameAddRequest;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ClassAlbumListActivity extends BaseActivity implements View.OnClickListener, Observer, ClassAlbumListAdapter.DynamicClassAlbumAddOnItemClickListener {

	/**
	 * update() tells replies apart by comparing the response action with these exact strings, so
	 * each must stay identical to the URL passed to post.
	 */
	private static final String ACTION_CLASS_ACTIVITY_LIST = "http://school.example/api/server.php?action=activity:list";
	private static final String ACTION_CLASS_ACTIVITY_ADD = "http://school.example/api/server.php?action=activity:add";

	/**
	 * MSG_START_CLASS_ALBUM and MSG_CREATE_EMPTY_CLASS_ALBUM show the loading dialog,
	 * MSG_END_CLASS_ALBUM dismisses it and toasts a failure, and MSG_SHOW_CLASS_ALBUM dismisses it
	 * and binds the album list.
	 */
	private static final int MSG_START_CLASS_ALBUM = 3001;
	private static final int MSG_END_CLASS_ALBUM = 3002;
	private static final int MSG_SHOW_CLASS_ALBUM = 626011;
	private static final int MSG_CREATE_EMPTY_CLASS_ALBUM = 626017;

	private NetLoadingDialog mDailog;
	/**
	 * Only the value "reAgain" changes behaviour: a picked album is then handed back with
	 * setResult instead of starting a new screen.
	 */
	private String flag;
	private String retMsg = "";
	/**
	 * Read from the launching intent and forwarded unchanged to ClassAlbumAddActivity in both pick
	 * branches.
	 */
	private String hidden_flag;
	private MyGridView classAlbumView = null;

	private ClassAlbumInfo classAlbumInfo;
	private ClassAlbumListAdapter mNameAdapter;
	/**
	 * Replaced only when a reply carries a non-null album list, so a reply without albums leaves
	 * the previous list in place.
	 */
	private List<AlbumInfo> albumInfoList;
	private ImageButton backButton;
	private TextView create_album_name_tv;//新建

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_album_list);
		// Setup and the first request run only when external storage is mounted; otherwise the
		// user is told and the activity closes before any view is bound.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		initVar();
		initView();
		bindView();
		loadClassAlbum();
		} else {
			Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			this.finish();
		}
	}
	
	
	private void initVar(){
		mDailog = new NetLoadingDialog(this);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		hidden_flag = intent.getStringExtra("hidden_flag");
	}
	
	private void initView(){
		classAlbumView = (MyGridView)findViewById(R.id.dynamic_class_album);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		create_album_name_tv = (TextView) findViewById(R.id.create_album_name);
	}
	
	private void bindView(){
		create_album_name_tv.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	/**
	 * Shows the loading dialog before posting, and builds the request from the logged-in user's id
	 * and class id; without a network it only toasts, and any exception is printed and swallowed.
	 */
	private void loadClassAlbum(){
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				mHandler.sendEmptyMessage(MSG_START_CLASS_ALBUM);
				ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState
						.getsLoginResponseInfo().getUserid(), LoginState.getsLoginResponseInfo().getClassid());
				HttpManager.getInstance().post(ACTION_CLASS_ACTIVITY_LIST, classAlbumRequest,
						ClassAlbumListActivity.this);
			} else {
				Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void update(Observable observable, Object data) {
		// The cast assumes every notification from HttpManager carries an HttpResponseContent;
		// replies for any other action are ignored.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		try {
			if (responseContent.getAction().equals(ACTION_CLASS_ACTIVITY_LIST)) {// 相册列表
				if (responseContent.getStatusCode() == 200) {
					Gson gson = new Gson();
					classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class);
					// Only a result of "0" refreshes the grid. Any other result, or a non-200
					// status, dismisses the loading dialog through MSG_END_CLASS_ALBUM.
					if (classAlbumInfo.getResult() != null && classAlbumInfo.getResult().equals("0")) {
						mHandler.sendEmptyMessage(MSG_SHOW_CLASS_ALBUM);
					} else {
						mHandler.sendEmptyMessage(MSG_END_CLASS_ALBUM);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_END_CLASS_ALBUM);
				}
			}else if(responseContent.getAction().equals(ACTION_CLASS_ACTIVITY_ADD) ){//创建相册
				// A create reply, successful or not, shows the loading dialog again. On 200 the
				// list is reloaded, and its reply dismisses the dialog through
				// MSG_SHOW_CLASS_ALBUM. Otherwise MSG_END_CLASS_ALBUM dismisses it.
				mHandler.sendEmptyMessage(MSG_START_CLASS_ALBUM);
				if(responseContent.getStatusCode() == 200){
					loadClassAlbum();
				} else {
					mHandler.sendEmptyMessage(MSG_END_CLASS_ALBUM);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_END_CLASS_ALBUM);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.create_album_name:
				// The dialog calls getClassName with the entered name, which is trimmed before
				// being sent as the new album's name.
				new ClassActivityDialog(this, new ClassActivityDialog.MyListener(){
					@Override
					public void getClassName(String className) {
						ClassAlbumNameAddRequest nameAddRequest = new ClassAlbumNameAddRequest();
						nameAddRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
						nameAddRequest.setAlbum_name(className.trim());                      
						nameAddRequest.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
						if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
							HttpManager.getInstance().post(ACTION_CLASS_ACTIVITY_ADD, nameAddRequest,
									ClassAlbumListActivity.this);
							// The dialog is shown right after the request is handed to
							// HttpManager, and stays up until the create reply leads to
							// MSG_SHOW_CLASS_ALBUM or MSG_END_CLASS_ALBUM.
							mHandler.sendEmptyMessage(MSG_CREATE_EMPTY_CLASS_ALBUM);
						} else {
							Toast.makeText(ClassAlbumListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();
						}
					}
					
				});
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Created during activity construction, so the no-argument Handler is bound to the main
	 * thread's looper and all dialog and grid changes happen there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CREATE_EMPTY_CLASS_ALBUM://创建空相册
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassAlbumListActivity.this);
				}
				mDailog.loading();
				break;
			case MSG_START_CLASS_ALBUM:// 相册请求
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassAlbumListActivity.this);
				}
				mDailog.loading();
				break;
			case MSG_END_CLASS_ALBUM://结束加载提示
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassAlbumListActivity.this);
				}
				mDailog.dismissDialog();
				Toast.makeText(ClassAlbumListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_CLASS_ALBUM:// 相册显示
				// No null check is needed here: this message follows a list request, which runs
				// only after initVar has created the dialog.
				mDailog.dismissDialog();
				if(classAlbumInfo !=null && classAlbumInfo.getAlbums() != null){
					albumInfoList = classAlbumInfo.getAlbums();
				}
				// The first display creates the adapter and the scroll listener, which pauses
				// image loading while scrolling and while flinging; later displays only swap the
				// data and notify the grid.
				if (mNameAdapter == null) {
					// 滚动时暂停加载图片
					classAlbumView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(ClassAlbumListActivity.this), true,true));
					mNameAdapter = new ClassAlbumListAdapter(ClassAlbumListActivity.this,ClassAlbumListActivity.this, albumInfoList);
					classAlbumView.setAdapter(mNameAdapter);
				} else {
					mNameAdapter.setData(albumInfoList);
					mNameAdapter.notifyDataSetChanged();
				}

			   break;
			default:
				break;
			}
		}
	};



	/**
	 * Called by the adapter when an album is picked; in both branches this screen finishes
	 * afterwards.
	 */
	@Override
	public void onItemClassAlbumAddClickEvent(String albumId, String albumName) {
		if("reAgain".equals(flag)){
			Intent intent = new Intent();
			intent.setClass(this, ClassAlbumAddActivity.class);
			intent.putExtra("albumId", albumId);
			intent.putExtra("hidden_flag", hidden_flag);
			intent.putExtra("albumName", albumName);
			intent.putExtra("Upload_ClassActivity", true);
			// The result code 626011 equals MSG_SHOW_CLASS_ALBUM; the caller must check for this
			// value, and only this branch adds the "Upload_ClassActivity" extra.
			setResult(626011, intent);
			this.finish();
		}else{
			Intent intent = new Intent(this, ClassAlbumAddActivity.class);
			intent.putExtra("albumId", albumId);
			intent.putExtra("hidden_flag", hidden_flag);
			intent.putExtra("albumName", albumName);			
		    startActivity(intent);
		    this.finish();
		}
	}
}
