/*
 * Shows a sheet of quick actions for a logged-in teacher. Three buttons open video recording,
 * class dynamics or baby albums. A grid lists up to four shortcut tools plus a fixed "更多" tile.
 * loadOfficeScene fetches the shortcuts on create and on each resume, and falls back to four
 * built-in entries when offline or on error. update parses the reply into sceneInfoOfficeList, and
 * mHandler shows the loading dialog, toasts errors and redraws the grid. onActivityResult turns
 * the album and image choices held in Cache into an upload record, and several actions start
 * another activity and close this one.
 */
package com.jy.hejiaoyteacher.add;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.MainActivity;
import com.jy.hejiaoyteacher.MyWebViewActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.UtilsListAdapter;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddActivity;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumListActivity;
import com.jy.hejiaoyteacher.classalbum.ClassDynamicVideoActivity;
import com.jy.hejiaoyteacher.classdynamic.NoticeListActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.AlbumNameInte;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.SceneInfo;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.pojo.ToUploadRecord;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.index.attendance.AttRecordActivity;
import com.jy.hejiaoyteacher.index.attendance.AttendanceActivity;
import com.jy.hejiaoyteacher.index.babyAlbum.BabyAlbumListActivity;
import com.jy.hejiaoyteacher.moreoperate.MoreOperateListActivity;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Serves as the Observer that receives server replies in update and as the grid's item-click
 * listener, so both routes come back to this activity.
 */
public class AddActivity extends BaseActivity implements View.OnClickListener, UtilsListAdapter.UtilsOnItemClickListener, Observer{

	private static String TAG = AddActivity.class.getSimpleName();
	private LinearLayout tableRow;
	private Button btnVideo;
	private Button btnClassDyn;
	private Button btnBabyAlbum;
	private ImageButton mCrossButton; 
	/**
	 * Picks between picture and video uploads in onActivityResult; the video button sets it to
	 * false.
	 */
	private boolean isToUploadPicture = false;
	private NetLoadingDialog mDailog;
	/**
	 * Request codes that onActivityResult tells apart; REQUEST_CODE_CHOOSE_ALBUM is also the code
	 * the album picker is started with from two other branches.
	 */
	public final static int REQUEST_CODE_TAKE_PICTURE = 0x16;
	public final static int REQUEST_CODE_CHOOSE_PICTURE = 0x17;
	public final static int REQUEST_CODE_CHOOSE_ALBUM = 0x18;

	/**
	 * Static, so the path chosen by the video button is shared by every instance in the process
	 * and can still be read by a later instance in onActivityResult.
	 */
	private static String videoFullName;
	
	private UploadService mUploadService;
	
	private MyGridView utilsView;
	private JSONArray myArrays;
	private String retMsg ="";
	private UtilsListAdapter utilsListAdapter;
	/**
	 * Backs the shortcut grid; update replaces it with a new list, and message 626012 appends the
	 * "更多" tile before handing it to the adapter.
	 */
	private List<SceneInfo> sceneInfoOfficeList = new ArrayList<SceneInfo>();
	private DBManager dbManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		// Views must be found before bindView sets listeners, and the grid redraw that
		// loadOfficeScene triggers needs utilsView.
		initVar();
		initView();
		bindView();
		loadOfficeScene();
		
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.umeng_socialize_slide_in_from_bottom);
		tableRow.startAnimation(animation);
		
		// One shake Animation instance is shared by all three buttons.
		Animation shakeAni = AnimationUtils.loadAnimation(this, R.anim.shake); //加载动画资源文件  
		btnVideo.startAnimation(shakeAni);
		btnClassDyn.startAnimation(shakeAni);
		btnBabyAlbum.startAnimation(shakeAni);
	}

	@Override
	protected  void onResume(){
		super.onResume();
		// Refetches shortcuts each time the sheet comes back to the front; the first start calls
		// it from both onCreate and here.
		loadOfficeScene();
	}
	
	private void initVar() {
		// 检查是否登录
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			Cache.sChosenLocalImageInfoList.clear();
			mDailog = new NetLoadingDialog(AddActivity.this);
			dbManager=DBManager.getInstance(AddActivity.this);
		} else {
			finish();
			Intent loginIntent = new Intent(AddActivity.this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	private void initView() {
		tableRow = (LinearLayout) this.findViewById(R.id.tale);
		btnVideo = (Button) this.findViewById(R.id.btn_video);
		btnClassDyn = (Button) this.findViewById(R.id.btn_class_dyn);
		btnBabyAlbum = (Button) this.findViewById(R.id.btn_baby_album);
		utilsView = (MyGridView) this.findViewById(R.id.office_scene);
		mCrossButton = (ImageButton) this.findViewById(R.id.btn_cross);
	}

	private void bindView() {
		btnVideo.setOnClickListener(this);
		btnClassDyn.setOnClickListener(this);
		btnBabyAlbum.setOnClickListener(this);
		mCrossButton.setOnClickListener(this);
	}
	/**
	 * Shows the loading dialog through 3001, then sends the user id as a shortcut request whose
	 * reply is handled in update. Offline, or on any exception, it uses loadSceneList and redraws
	 * the grid with 626012 at once.
	 */
	public void loadOfficeScene(){
		//首先清空已有数据
		try {			
			sceneInfoOfficeList.clear();
			if(NetworkHelper.isNetworkAvailable(this)){
				mHandler.sendEmptyMessage(3001);
				SceneInfo sceneInfo = new SceneInfo();
				sceneInfo.setUserId(LoginState.getsLoginResponseInfo().getUserid());
				String shortcutMsgs = Md5Util.organizeShortcutMsg(sceneInfo);
				NetrequestKeyServer request = new NetrequestKeyServer();		
				File file = new File("");
				request.requestServer("http://dinterface.school-app.example/interface3.0/shortcut",
				shortcutMsgs, "notice_list", this, file);
			}else{
				sceneInfoOfficeList = loadSceneList();
				mHandler.sendEmptyMessage(626012);
				Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}    
		} catch (Exception e) {
			e.printStackTrace();
			sceneInfoOfficeList = loadSceneList();
			mHandler.sendEmptyMessage(626012);
		}
	}
	
	/**
	 * Fallback of four fixed entries with album ids a to d; clicks are routed by name, so 每日食谱 (b)
	 * and 每日作业 (c) open ClassAlbumAddActivity.
	 */
	private List<SceneInfo> loadSceneList(){
		List<SceneInfo> tempOfficeList = new ArrayList<SceneInfo>();
		SceneInfo sceneInfo1 = new SceneInfo();
		sceneInfo1.setAlbumId("a");
		sceneInfo1.setName("每日考勤");
		tempOfficeList.add(sceneInfo1);
		SceneInfo sceneInfo2 = new SceneInfo();
		sceneInfo2.setAlbumId("b");
		sceneInfo2.setName("每日食谱");
		tempOfficeList.add(sceneInfo2);
		SceneInfo sceneInfo3 = new SceneInfo();
		sceneInfo3.setAlbumId("c");
		sceneInfo3.setName("每日作业");
		tempOfficeList.add(sceneInfo3);
		SceneInfo sceneInfo4 = new SceneInfo();
		sceneInfo4.setAlbumId("d");
		sceneInfo4.setName("园所通知");
		tempOfficeList.add(sceneInfo4);
		return tempOfficeList;
	}
		
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_cross:
			finish();
			break;
		case R.id.btn_cloud:
			intent = new Intent(this, UploadListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_video:
			isToUploadPicture = false;
			// The pattern yyyyMMdd_HHmmss gives names such as VIDEO_<8 digits>_<6 digits>.mp4, so
			// two taps within the same second get the same name.
			String videoFileName = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()).toString() + ".mp4"; 
			// 首先预定义一个视频名
			File imgDir = new File(Constants.TEMP_APP_DIR);  // 视频将要保存到的路径 
			if (!imgDir.exists()) {
				imgDir.mkdirs();
			}
			File imgFile = new File(Constants.TEMP_APP_DIR + File.separator + videoFileName);  // 视频全路径名
			videoFullName = imgFile.getAbsolutePath();
			// Removes any file already at the path so the recorder writes a new one.
			if (imgFile.exists()) {
				imgFile.delete();
			}
			intent = new Intent(AddActivity.this, ClassDynamicVideoActivity.class);
			// The recorder gets the path as "output"; it is started without a result and this
			// activity finishes, so nothing comes back here from it.
			intent.putExtra("output", videoFullName);
			intent.putExtra("hidden_flag", "-1");
			startActivity(intent);
			finish();
			break;
		case R.id.btn_class_dyn:
			// 班级动态
			intent = new Intent(this, ClassAlbumListActivity.class);
			intent.putExtra("hidden_flag", "-1");
			startActivity(intent);
			finish();
			break;
		case R.id.btn_baby_album:
			intent = new Intent(this, BabyAlbumListActivity.class);
			intent.putExtra("BABY_ALBUM", "BABY_ALBUM");
			intent.putExtra("hidden_flag", "-1");
			startActivity(intent);
			finish();
			break;
		case R.id.btn_more:
			intent = new Intent(this, MoreOperateListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A picture result opens SelectAlbumActivity limited to one album, and that result builds the
	 * upload; cancelling the picture step clears the chosen images.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_TAKE_PICTURE:// 捕获图片的回调
			if (resultCode == RESULT_OK) {// 如果有返回值
				// The returned URI is only logged.
				Uri uri = data.getData();
				Log.v(TAG, uri.toString());				
			}
			break;
		case REQUEST_CODE_CHOOSE_PICTURE:
			if (resultCode == RESULT_OK) {// 如果有返回值
				Intent intent = new Intent(AddActivity.this, SelectAlbumActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("intent_data_album_num_limit", 1);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_ALBUM);		
			} else {
				Cache.sChosenLocalImageInfoList.clear();
			}
			break;
		case REQUEST_CODE_CHOOSE_ALBUM:
			if (resultCode == RESULT_OK) {
				// Offline, nothing is queued, but the Cache selections are still cleared below.
				boolean isNetAvailable = NetworkHelper.isNetworkAvailable(getApplicationContext());
				if (isNetAvailable) {
					ToUploadRecord toUploadRecord = new ToUploadRecord();
					List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("userid", LoginState.getsLoginResponseInfo().getUserid());
					// Only the first chosen album is used; with none chosen, album_id is left out.
					if (Cache.sChosenAlbumNameInteList.size() >= 1) {
						extraData.put("album_id", Cache.sChosenAlbumNameInteList.get(0).getAlbum_id());
					}
					// Type 0 queues one file per chosen image, and type 1 queues the single file
					// at videoFullName; all files share the same extraData map.
					if (isToUploadPicture) {	
						extraData.put("type", "0");
						for (LocalImageInfo imageInfo : Cache.sChosenLocalImageInfoList) {
							ToUploadFile toUploadFile = new ToUploadFile();
							toUploadFile.setExtraData(extraData);
							toUploadFile.setFile(imageInfo.getPath());
							toUploadFileList.add(toUploadFile);
						}
					} else {// 视频
						extraData.put("type", "1");
						ToUploadFile toUploadFile = new ToUploadFile();
						toUploadFile.setExtraData(extraData);
						toUploadFile.setFile(videoFullName);
						toUploadFileList.add(toUploadFile);
					}
					toUploadRecord.setToUploadFileList(toUploadFileList);
					toUploadRecord.setTargetUrl("http://Dmanager.school-app.example/api/server.php?action=activity:upload");
					mUploadService.addUploadRecord(toUploadRecord);
				}
			}
			// Runs for every result of this request, success or cancel, so checked flags and both
			// selection lists are reset before the next pick.
			for (AlbumNameInte inte : Cache.sChosenAlbumNameInteList) {
				inte.setCheck(false);
			}
			Cache.sChosenAlbumNameInteList.clear();
			Cache.sChosenLocalImageInfoList.clear();
			break;
		// Opens the album picker like the picture branch, but a cancel leaves
		// Cache.sChosenLocalImageInfoList as it is.
		case 626021:
			if (resultCode == RESULT_OK) {// 如果有返回值
				Intent intent = new Intent(AddActivity.this, SelectAlbumActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("intent_data_album_num_limit", 1);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_ALBUM);		
			}
			break;
		default:
			break;	
		}		
	}

	@Override
    protected void onDestroy() {
        Log.d(TAG, "--- onDestroy() ---");
        super.onDestroy();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "--- onConfigurationChanged ---");
		super.onConfigurationChanged(newConfig);
	}

	//工具更新
	public void update(Observable observable, Object data) {
		// With ret_code 0000, ret_data holds a JSON array whose first four entries become tiles,
		// so six entries give four tiles plus 更多. An empty array falls back to loadSceneList.
		ServerKeyResponseContent serKeyResCon = (ServerKeyResponseContent) data;
		try {
			// Only replies for the shortcut URL are handled; any other action shows 626001.
			if (serKeyResCon.getAction().equals("http://dinterface.school-app.example/interface3.0/shortcut")) {
				if (serKeyResCon.getStatusCode() == 200) {
					String responses = serKeyResCon.getResponseText();
					if (responses != null && !"".equals(responses)) {
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						if ("0000".equals(ret_code)) {
							retMsg = jsonObject.getString("ret_data");
							myArrays = JSONArray.fromObject(retMsg);
							if(myArrays != null && myArrays.size() > 0){
								// a new list, handed over whole: the grid keeps showing the old one meanwhile, and the
								// replies of onCreate's and onResume's requests do not add up
								List<SceneInfo> list = new ArrayList<SceneInfo>();
								for (int i = 0; i < myArrays.size(); i++) {
									//最多只取4个
									if(i == 4){
										break;
									}
									JSONObject jsonObj = myArrays.getJSONObject(i);
									SceneInfo sceneInfo = new SceneInfo();
									// Ids are lower-cased, so a server entry with id "MORE" is
									// routed like the 更多 tile.
									sceneInfo.setAlbumId(jsonObj.getString("id").toLowerCase());
									sceneInfo.setName(jsonObj.getString("name"));
									sceneInfo.setFlag("0");
									sceneInfo.setUserId(LoginState.getsLoginResponseInfo().getUserid());
									list.add(sceneInfo);
								}
								sceneInfoOfficeList = list;
							}else{
								sceneInfoOfficeList = loadSceneList();
							}
			         		Message msg = mHandler.obtainMessage(626012);													
			     			mHandler.sendMessage(msg);	
						} else {
							// When ret_code is not 0000, the signature is recomputed. A mismatch
							// shows 626002; a match stores ret_msg in retMsg and shows 626008,
							// whose toast does not display retMsg.
							String newSecret = Md5Util.getSign(jsonObject);
							String responseSecret = jsonObject.getString("signature");
							if (!newSecret.equals(responseSecret)) {
				                Message msg = mHandler.obtainMessage(626002);
				                mHandler.sendMessage(msg);
							} else {	
								retMsg = jsonObject.getString("ret_msg");
				                Message msg = mHandler.obtainMessage(626008);
				                mHandler.sendMessage(msg);
							}
		         		}
				} else {
					// A status other than 200 shows 626003.
					Message msg = mHandler.obtainMessage(626003);
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = mHandler.obtainMessage(626001);
				mHandler.sendMessage(msg);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or cast failure, including a missing JSON key, shows 626008.
			Message msg = mHandler.obtainMessage(626008);
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Routes by tile name first, then by id; the built-in and server tiles share this path.
	 */
	@Override
	public void onItemUtilsSceneClickEvent(RoundImageView imagev,String albumId,String albumName) {
		Intent i = null;
		if("每日考勤".equals(albumName)){
			if(MainActivity.isHasAttDevice){
				Intent h5Intent = new Intent(this,MyWebViewActivity.class);
				h5Intent.putExtra("URL","http://dteacher.school-app.example/office/kq");
				h5Intent.putExtra("H5","h5");
				startActivity(h5Intent);
			}else{
				// An attence_state of "0" or "1" is passed on as IS_ATTENCE; any other value opens
				// AttendanceActivity instead.
				if(LoginState.getsLoginResponseInfo().getAttence_state().equals("0")){
					 i = new Intent(AddActivity.this, AttRecordActivity.class);
					i.putExtra("IS_ATTENCE", "0");
					startActivity(i);
				} else if(LoginState.getsLoginResponseInfo().getAttence_state().equals("1")){
					 i = new Intent(AddActivity.this, AttRecordActivity.class);
					i.putExtra("IS_ATTENCE", "1");
					startActivity(i);
				} else{
					i = new Intent(AddActivity.this, AttendanceActivity.class);
					startActivity(i);
				}
			}
		}else if("园所通知".equals(albumName)){
			i = new Intent(AddActivity.this,NoticeListActivity.class);
			startActivity(i);
		}else if("more".equals(albumId)){
			Intent intent = new Intent(this, MoreOperateListActivity.class);
			startActivity(intent);
		}else{
			// Any other tile, such as fallback b or c, opens ClassAlbumAddActivity marked as a
			// shortcut and closes this sheet.
			Intent intent = new Intent(this, ClassAlbumAddActivity.class);
			intent.putExtra("albumId", albumId);
			intent.putExtra("albumName", albumName);
			intent.putExtra("hidden_flag", "-1");
			intent.putExtra("shortcut", "shortcut");
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's Looper and
	 * the grid and dialog changes asked for by update run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3001: // 加载框
				// Created here when initVar skipped it for a logged-out user.
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(AddActivity.this);
				}
				mDailog.loading();
				break;
			case 626001:// 请求服务器异常
				Toast.makeText(AddActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case 626002:// 签名数据异常
				Toast.makeText(AddActivity.this, "签名数据异常",Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case 626003:// 响应数据为空
				Toast.makeText(AddActivity.this, "响应数据不能为空",Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case 626008:// 本地出现未知异常
				Toast.makeText(AddActivity.this, "本地出现未知异常",Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case 626012:
				//获取共享的工具
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				SceneInfo sceneInfo = new SceneInfo();
			    sceneInfo.setAlbumId("more");
				sceneInfo.setName("更多");
				// Appended after up to four server tiles; contains relies on SceneInfo.equals to
				// keep a second 626012 on the same list from adding it twice.
				if(!sceneInfoOfficeList.contains(sceneInfo)){
					sceneInfoOfficeList.add(sceneInfo); 
				}
				// The adapter is built once with the click listener; later lists are swapped in
				// and redrawn.
				if(utilsListAdapter == null){
					utilsListAdapter = new UtilsListAdapter(AddActivity.this, sceneInfoOfficeList);
					utilsListAdapter.setUtilsOnItemClickListener(AddActivity.this);
					utilsView.setAdapter(utilsListAdapter);
				}
				else{
					utilsListAdapter.setSceneInfoList(sceneInfoOfficeList);
					utilsListAdapter.notifyDataSetChanged();
				} 
				break;
			// 626014 only closes the loading dialog.
			case 626014:
				mDailog.dismissDialog();
				break;
			}
		}
	};
}
