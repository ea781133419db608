/*
 * Lets a teacher choose which scenes appear as frequently used (at most four) and which stay in
 * the other pool, then saves that choice to a server on leaving. onCreate calls loadOfficeScene,
 * and its shortcut query reply arrives in update. A successful reply posts a message that makes
 * the handler call loadOtherScene, and that reply in turn triggers showOfficeSceneAndOtherScene,
 * which merges both lists and binds the two grids. Every network reply comes back through update
 * and is turned into a Handler message, so list and view changes run on the handler's thread. The
 * same shortcut endpoint serves both query and save, and operateFlag tells update which one a
 * reply belongs to; a save reply closes the screen.
 */
package com.jy.hejiaoyteacher.moreoperate;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.OfficeSceneListAdapter;
import com.jy.hejiaoyteacher.adapter.OtherSceneListAdapter;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumRequest;
import com.jy.hejiaoyteacher.common.pojo.SceneInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.ClassActivityDialog;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.album.ClassAlbumNameAddRequest;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MoreOperateListActivity extends BaseActivity implements View.OnClickListener,OtherSceneListAdapter.OtherSceneOnItemClickListener,OfficeSceneListAdapter.OfficeSceneOnItemClickListener,Observer {
	private ImageButton backButton;
	private MyGridView officeSceneView;
	private MyGridView ohterSceneView;
	private String flag;
	private OtherSceneListAdapter otherAdapter;
	private ClassAlbumInfo classAlbumInfo;
	private List<AlbumInfo> albumInfoList;
	private DBManager dbManager;
	private NetLoadingDialog mDailog;
	/**
	 * Time in milliseconds of the last back key press that triggered a save. Because it starts at
	 * 0, the first press always passes the one-second check in onKeyDown.
	 */
	private long exitTime = 0;
	private JSONArray myArrays;
	private OfficeSceneListAdapter officeSceneListAdapter;
	private String sendShortCut = "";
	private String operateFlag = "0"; //标示操作 0 保存操作 1 查询操作
	/**
	 * Server message text taken from ret_msg and shown by the handler's toast case; it also
	 * briefly holds the raw ret_data string.
	 */
	private String retMsg = "";
	private List<SceneInfo> sceneInfoOfficeList = new ArrayList<SceneInfo>();
	private List<SceneInfo> sceneInfoOtherList = new ArrayList<SceneInfo>();
	/**
	 * Keys are the built-in scene names found in the other list, each mapped to itself. Together
	 * with officeMap it decides which built-in scenes still need a default entry.
	 */
	private Map<String,String> tempMap = new HashMap<String,String>();
	/**
	 * Keys are built-in scene names in the frequent list, each mapped to itself.
	 */
	private Map<String,String> officeMap = new HashMap<String,String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_list);
		// When external storage is not mounted, all setup is skipped and the screen shows a toast
		// and closes instead.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			initVar();
			initView();
			bindView();
			loadOfficeScene();
		} else {
			Toast.makeText(MoreOperateListActivity.this, "请插入SD卡！！", Toast.LENGTH_LONG).show();;
			finish();
		}
	}

	private void initVar() {
		mDailog = new NetLoadingDialog(MoreOperateListActivity.this);
		dbManager = DBManager.getInstance(MoreOperateListActivity.this);
	}

	private void initView() {
		officeSceneView = (MyGridView)findViewById(R.id.office_scene);
		ohterSceneView = (MyGridView)findViewById(R.id.other_scene);
		backButton = (ImageButton) findViewById(R.id.btn_back);
	}

	private void bindView() {
		backButton.setOnClickListener(this);
	}
	
	public void loadOfficeScene(){
		try {
			// Clearing both lists and both maps lets this method also serve as a full reload, as
			// it does after a new album is created.
			sceneInfoOfficeList.clear();
			sceneInfoOtherList.clear();
			officeMap.clear();
			tempMap.clear();
			// Marks the coming shortcut reply as a query, so update parses it as the saved
			// frequent list and does not treat it as a save confirmation.
			operateFlag = "1";
			if(NetworkHelper.isNetworkAvailable(MoreOperateListActivity.this)){
				// Shows the loading dialog; whichever handler case the reply leads to dismisses
				// it.
				mHandler.sendEmptyMessage(3001);
				SceneInfo sceneInfo = new SceneInfo();
				sceneInfo.setUserId(LoginState.getsLoginResponseInfo().getUserid());
				String requestShortcutMsg = Md5Util.organizeShortcutMsg(sceneInfo);
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File f = new File("");
				requestServer.requestServer("http://dinterface.schoolapp.example/interface3.0/shortcut", requestShortcutMsg,"getShortcut",MoreOperateListActivity.this, f);
			}else {
				// When offline, the four built-in scenes become the frequent list and the view is
				// shown at once, without loading activity albums.
				sceneInfoOfficeList = loadSceneList();
				mHandler.sendEmptyMessage(626013);
				Toast.makeText(MoreOperateListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化场景标签数据
	 */
	private List<SceneInfo> loadSceneList(){
		// Builds the four built-in scenes with fixed ids a to d; showOfficeSceneAndOtherScene uses
		// the same ids when it re-adds any that are missing.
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

	// 加载活动专辑信息
	public void loadOtherScene() {
		try {
			if(NetworkHelper.isNetworkAvailable(MoreOperateListActivity.this)){
				mHandler.sendEmptyMessage(3001);
				ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo().getUserid(), LoginState.getsLoginResponseInfo().getClassid());
				classAlbumRequest.setType("0");
				// The reply comes back to update carrying this same URL as its action, which is
				// how update recognises it.
				HttpManager.getInstance().post("http://dmanager.schoolapp.example/api/server.php?action=activity:list", classAlbumRequest, this);
			}else {
				Toast.makeText(MoreOperateListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回数据处理
	 */
	@Override
	public void update(Observable observable, Object data) {
		// HttpManager replies arrive as HttpHelper.HttpResponseContent and NetrequestKeyServer
		// replies as ServerKeyResponseContent. Only one of these two locals gets set, and each
		// branch below checks for null before matching the action.
		ServerKeyResponseContent serverResponseContent = null;
		HttpHelper.HttpResponseContent responseContent = null;
		
		if(data instanceof HttpHelper.HttpResponseContent){
			 responseContent = (HttpHelper.HttpResponseContent)data;
		}else{
			 serverResponseContent =(ServerKeyResponseContent)data;
		}
		
		try {
			if (responseContent != null && responseContent.getAction().equals("http://dmanager.schoolapp.example/api/server.php?action=activity:list")) {
				if (responseContent.getStatusCode() == 200) {
					Gson gson = new Gson();
					classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class);
					// Albums are added only when result is "0", but the message after this block
					// is sent for any 200 reply, so the view is refreshed with whatever the other
					// list already holds.
					if(classAlbumInfo.getResult()!=  null &&  classAlbumInfo.getResult().equals("0")){

						if(classAlbumInfo != null && classAlbumInfo.getAlbums()!= null){
							albumInfoList = classAlbumInfo.getAlbums();
							for (int i = 0; i < albumInfoList.size(); i++) {
								SceneInfo sceneInfo = new SceneInfo();
								sceneInfo.setAlbumId(albumInfoList.get(i).getAlbum_id());
								sceneInfo.setName(albumInfoList.get(i).getAlbum_name());
								// Flag "1" marks scenes taken from activity albums; scenes from
								// the shortcut reply below get "0".
								sceneInfo.setFlag("1");
								sceneInfo.setUserId(LoginState.getsLoginResponseInfo().getUserid());
								sceneInfoOtherList.add(sceneInfo);
							}
						}
					}
					mHandler.sendEmptyMessage(626015);
				} else {
					mHandler.sendEmptyMessage(626001);
				}
			} else if(serverResponseContent !=null && serverResponseContent.getAction().equals("http://dinterface.schoolapp.example/interface3.0/shortcut")){
				if(serverResponseContent.getStatusCode() == 200){
					String responses = serverResponseContent.getResponseText();
					// Only a query reply (operateFlag "1") is parsed. Any 200 reply that arrives
					// while a save is pending closes the screen through the handler.
					if("1".equals(operateFlag)){
						if(responses != null && !"".equals(responses)){
							JSONObject jsonObject = JSONObject.fromObject(responses);
							String ret_code = jsonObject.getString("ret_code");
							// On "0000", ret_data is a JSON array of objects with id and name, and
							// each one becomes a frequent scene. An empty array falls back to the
							// four built-in scenes. In both cases the handler then starts loading
							// activity albums.
							if("0000".equals(ret_code)) {
								retMsg = jsonObject.getString("ret_data");
								myArrays = JSONArray.fromObject(retMsg);
								if(myArrays != null && myArrays.size() > 0) {
									for (int i = 0; i < myArrays.size(); i++) {
										JSONObject jsonObj = myArrays.getJSONObject(i);
										SceneInfo sceneInfo = new SceneInfo();
										sceneInfo.setAlbumId(jsonObj.getString("id"));
										sceneInfo.setName(jsonObj.getString("name"));
										sceneInfo.setFlag("0");
										sceneInfo.setUserId(LoginState.getsLoginResponseInfo().getUserid());
										sceneInfoOfficeList.add(sceneInfo);
									}
								}else{
									// This replaces the list object itself. The adapter still sees
									// the change because the show method passes the current field
									// to setSceneInfoList.
									sceneInfoOfficeList = loadSceneList();
								}
								Message msg = mHandler.obtainMessage(626014);
								mHandler.sendMessage(msg);
							}else{
								// For any other ret_code, the signature computed by
								// Md5Util.getSign over the reply is compared with its signature
								// field. A mismatch shows a signature error, and a match shows the
								// server's ret_msg.
								String newSecret = Md5Util.getSign(jsonObject);
								String responseSecret = jsonObject.getString("signature");
								if (!newSecret.equals(responseSecret)) {
									Message msg = mHandler.obtainMessage(626002);
									mHandler.sendMessage(msg);
								}else{
									retMsg = jsonObject.getString("ret_msg");
									Message msg = mHandler.obtainMessage(626008);
									mHandler.sendMessage(msg);
								}
							}
						}else{
							Message msg = mHandler.obtainMessage(626003);
							mHandler.sendMessage(msg);
						}
					}else{
							mHandler.sendEmptyMessage(626025);
					}
			    }else{
			    	Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);
			    }
			}else if(responseContent !=null && responseContent.getAction().equals("http://dmanager.schoolapp.example/api/server.php?action=activity:add")){
				if(responseContent.getStatusCode()==200){
					// After an album is created, the whole screen reloads starting from the
					// shortcut query, so the new album appears in the other list.
					loadOfficeScene();
				}else{
					mHandler.sendEmptyMessage(626001);
				}
			}
		} catch (Exception e) {
			// Any failure while parsing or reading a JSON key ends up here and is reported as a
			// server error toast.
			e.printStackTrace();
			mHandler.sendEmptyMessage(626001);
		}
	}
	
	/**
	 * Carries out every UI step requested by update and the load methods; the cases that show
	 * toasts also dismiss the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3001:
				//显示菊花
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(MoreOperateListActivity.this);
				}
				mDailog.loading();
				break;
			case 3002:
				//隐藏菊花
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(MoreOperateListActivity.this);
				}
				mDailog.dismissDialog();
				break;
			case 626001:
				//请求服务器异常
				Toast.makeText(MoreOperateListActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();;
			    mDailog.dismissDialog();
				break;
			case 626002:
				//签名数据异常
				Toast.makeText(MoreOperateListActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();;
				mDailog.dismissDialog();
				break;
			case 626003:
				//数据不能为空
				Toast.makeText(MoreOperateListActivity.this, "响应数据不能为空", Toast.LENGTH_LONG).show();;
				mDailog.dismissDialog();
				break;
			case 626008:
				//条件约束等信息提示
				Toast.makeText(MoreOperateListActivity.this, retMsg, 0).show();;
  			    mDailog.dismissDialog();
				break;
			case 626012:
				mDailog.dismissDialog();
				if(officeSceneListAdapter == null){
					officeSceneListAdapter = new OfficeSceneListAdapter(MoreOperateListActivity.this,sceneInfoOfficeList);
					officeSceneListAdapter.setOfficeSceneOnItem(MoreOperateListActivity.this);
					officeSceneView.setAdapter(officeSceneListAdapter);
				}else{
					officeSceneListAdapter.setSceneInfoList(sceneInfoOfficeList);
					officeSceneListAdapter.notifyDataSetChanged();
				}
				break;
			case 626013:
				mDailog.dismissDialog();
				showOfficeSceneAndOtherScene();
				break;
			case 626014:
				mDailog.dismissDialog();
				// A successful shortcut query leads here, which chains the second request for
				// activity albums.
				loadOtherScene();
				break;
			case 626015:
				mDailog.dismissDialog();
				showOfficeSceneAndOtherScene();  
				break;
			case 626017: 
				//显示菊花
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(MoreOperateListActivity.this);
				}
				mDailog.loading();
				break;
			case 626025: 
				// Reached after a save reply with status 200, so leaving with back saves first and
				// closes once the server answers.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			// Back does not close the screen directly. It finishes after the save reply, or at
			// once when offline.
			saveShortCut();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示场景标签与其他场景
	 */
	private void showOfficeSceneAndOtherScene(){
		// Collects into officeMap the built-in names present in the frequent list. Example: if the
		// frequent list holds 每日考勤 and one custom album, officeMap gets only 每日考勤.
		if(sceneInfoOfficeList != null && sceneInfoOfficeList.size() > 0){
			for (int i = 0; i < sceneInfoOfficeList.size(); i++) {
				if("每日考勤".equals(sceneInfoOfficeList.get(i).getName())){
					if(!officeMap.containsKey("每日考勤")){
						officeMap.put("每日考勤","每日考勤");;
					}
				}
				if("每日食谱".equals(sceneInfoOfficeList.get(i).getName())){
					if(!officeMap.containsKey("每日食谱")){
						officeMap.put("每日食谱","每日食谱");;
					}
				}
				if("每日作业".equals(sceneInfoOfficeList.get(i).getName())){
					if(!officeMap.containsKey("每日作业")){
						officeMap.put("每日作业","每日作业");;
					}
				}
				if("园所通知".equals(sceneInfoOfficeList.get(i).getName())){
					if(!officeMap.containsKey("园所通知")){
						officeMap.put("园所通知","园所通知");;
					}
				}
			}
		}
		if(sceneInfoOtherList != null && sceneInfoOtherList.size() > 0){
  		  // Removes from the other list any scene whose name is already frequent. After a removal,
  		  // i steps back so the element shifted into position i is also checked. Example: [X,
  		  // 每日考勤, Y] with 每日考勤 in officeMap becomes [X, Y], and Y at index 1 is still visited.
  		  int otherSize = sceneInfoOtherList.size();
  		  for (int i = 0; i < otherSize; i++) {
   			if(officeMap.containsKey(sceneInfoOtherList.get(i).getName())){
   				sceneInfoOtherList.remove(i);
   				otherSize = sceneInfoOtherList.size();
   				i--;
   				continue;
   			}
  		  }
		}
		 
        // Records in tempMap which built-in names already sit in the other list, so the next step
        // does not add them a second time.
        if(sceneInfoOtherList != null && sceneInfoOtherList.size() > 0){
  		   for (int i = 0; i < sceneInfoOtherList.size(); i++) {
   			  if(sceneInfoOtherList.get(i).getName().equals("每日考勤")){
   				 if(tempMap.containsKey("每日考勤")){
   					  continue;
   				  }else{
   					  tempMap.put("每日考勤", "每日考勤");
   				  }
   			  }
   			  if(sceneInfoOtherList.get(i).getName().equals("每日食谱")){
   				 if(tempMap.containsKey("每日食谱")){
  					  continue;
  				  }else{
  					  tempMap.put("每日食谱", "每日食谱");
  				  }
  			  }
   			  if(sceneInfoOtherList.get(i).getName().equals("每日作业")){
    				 if(tempMap.containsKey("每日作业")){
    					  continue;
    				  }else{
    					  tempMap.put("每日作业", "每日作业");
    				  }
  			  }
   			  if(sceneInfoOtherList.get(i).getName().equals("园所通知")){
				 if(!tempMap.containsKey("园所通知")){
  					  tempMap.put("园所通知", "园所通知");
   				  }
			  }
  		   }  
		}
        
        // 初始化场景标签
        if(!officeMap.containsKey("每日考勤") && !tempMap.containsKey("每日考勤")){
   		   SceneInfo sceneInfo1 = new SceneInfo();
		   sceneInfo1.setAlbumId("a");
		   sceneInfo1.setName("每日考勤");
		   sceneInfoOtherList.add(sceneInfo1);
		}
        if(!officeMap.containsKey("每日食谱") && !tempMap.containsKey("每日食谱")){
		   SceneInfo sceneInfo2 = new SceneInfo();
		   sceneInfo2.setAlbumId("b");
		   sceneInfo2.setName("每日食谱");
		   sceneInfoOtherList.add(sceneInfo2); 
		}
        if(!officeMap.containsKey("每日作业") && !tempMap.containsKey("每日作业")){
 		   SceneInfo sceneInfo3 = new SceneInfo();
		   sceneInfo3.setAlbumId("c");
		   sceneInfo3.setName("每日作业");
		   sceneInfoOtherList.add(sceneInfo3); 
		} 
        if(!officeMap.containsKey("园所通知") && !tempMap.containsKey("园所通知")){
	 	   SceneInfo sceneInfo4 = new SceneInfo();
		   sceneInfo4.setAlbumId("d");
		   sceneInfo4.setName("园所通知");
		   sceneInfoOtherList.add(sceneInfo4);   
		}
		
		// 场景标签初始化
		if(officeSceneListAdapter == null){
			officeSceneListAdapter = new OfficeSceneListAdapter(MoreOperateListActivity.this,sceneInfoOfficeList);
			officeSceneListAdapter.setOfficeSceneOnItem(MoreOperateListActivity.this);
			officeSceneView.setAdapter(officeSceneListAdapter);
		}else{
			officeSceneListAdapter.setSceneInfoList(sceneInfoOfficeList);
			officeSceneListAdapter.notifyDataSetChanged();
		}
		// 其他场景初始化
		if (otherAdapter == null) {
			SceneInfo scenInfo = new SceneInfo();
			scenInfo.setAlbumId("-1");
			scenInfo.setName("创建场景");
			if(!sceneInfoOtherList.contains(scenInfo)){
				sceneInfoOtherList.add(0, scenInfo);
			}
			otherAdapter = new OtherSceneListAdapter(MoreOperateListActivity.this, sceneInfoOtherList);
			otherAdapter.setOtherSceneListener(this);
			ohterSceneView.setAdapter(otherAdapter);
		} else {
			// On later refreshes, the 创建场景 entry is inserted only when the other list is
			// non-empty.
			if(sceneInfoOtherList != null && sceneInfoOtherList.size() > 0){
				SceneInfo scenInfo = new SceneInfo();
				scenInfo.setAlbumId("-1");
				scenInfo.setName("创建场景");
				if(!sceneInfoOtherList.contains(scenInfo)){
				    sceneInfoOtherList.add(0, scenInfo);
				}
			}
			otherAdapter.setSceneInfoList(sceneInfoOtherList);
			otherAdapter.notifyDataSetChanged();
		} 
	}
	
	/**
	 * Joins the frequent album ids in display order with "|" separators and drops the trailing
	 * one. For ids a, c and 42 it sends "a|c|42"; an empty frequent list sends "".
	 */
	public void saveShortCut(){
		try {
			if(NetworkHelper.isNetworkAvailable(MoreOperateListActivity.this)){
				sendShortCut = "";
				if(sceneInfoOfficeList != null && sceneInfoOfficeList.size() > 0){
					for (int i = 0; i < sceneInfoOfficeList.size(); i++) {
						sendShortCut =  sendShortCut +  sceneInfoOfficeList.get(i).getAlbumId() + "|";
					}
					if(sendShortCut !=null && sendShortCut.lastIndexOf("|") > -1 ){
						sendShortCut = sendShortCut.substring(0,sendShortCut.lastIndexOf("|"));
					}
				}
				SceneInfo sceneInfo = new SceneInfo();
				sceneInfo.setUserId(LoginState.getsLoginResponseInfo().getUserid());
				sceneInfo.setAlbumId(sendShortCut);
				String requestShortcutMsg = Md5Util.organizeSaveShortcutMsg(sceneInfo);
				// Set before sending so that update treats the reply as a save confirmation and
				// closes the screen.
				operateFlag = "0";
				NetrequestKeyServer requestServer = new NetrequestKeyServer();
				File f = new File("");
				requestServer.requestServer("http://dinterface.schoolapp.example/interface3.0/shortcut", requestShortcutMsg,"saveShortcut",MoreOperateListActivity.this, f);
			
			}else {
				Toast.makeText(MoreOperateListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();;
				// Without a network, the choice is not saved and the screen closes right away.
				finish();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemOfficeSceneClickEvent(String albumId, String albumName) {
		// The lookup object carries only id and name. contains and remove find the listed scene
		// through SceneInfo.equals, and this new object is what gets added to the other list.
		SceneInfo sceneInfo = new SceneInfo();
		sceneInfo.setAlbumId(albumId);
		sceneInfo.setName(albumName);
		if(sceneInfoOfficeList.contains(sceneInfo)){
			sceneInfoOfficeList.remove(sceneInfo);
			sceneInfoOtherList.add(sceneInfo);
			// A built-in name is marked as present in the other list and dropped from officeMap.
			// Since each officeMap key maps to itself, get returns the name and remove deletes
			// that key.
			if("每日考勤".equals(albumName)||"每日食谱".equals(albumName)||"每日作业".equals(albumName)||"园所通知".equals(albumName)){
				tempMap.put(albumName, albumName);
				officeMap.remove(officeMap.get(albumName));
			}
		}
		showOfficeSceneAndOtherScene();
	}

	@Override
	public void onItemOtherSceneClickEvent(String albumId, String albumName) {
		SceneInfo sceneInfo = new SceneInfo();
		sceneInfo.setAlbumId(albumId);
		sceneInfo.setName(albumName);
		// The frequent list holds at most four scenes. When it already has four, a click only
		// shows a warning and no scene moves between the lists.
		if(sceneInfoOfficeList.size() == 4){
		    Toast.makeText(MoreOperateListActivity.this, "常用场景标签最多4个", Toast.LENGTH_LONG).show();;
		}else{
			if(sceneInfoOtherList.contains(sceneInfo)){
				sceneInfoOtherList.remove(sceneInfo);
				sceneInfoOfficeList.add(sceneInfo);
				if("每日考勤".equals(albumName)||"每日食谱".equals(albumName)||"每日作业".equals(albumName)||"园所通知".equals(albumName)){
					officeMap.put(albumName, albumName);
					// tempMap keys map to themselves, so this removes the entry for the clicked
					// name.
					tempMap.remove(tempMap.get(albumName));
				}
			}
		}
		showOfficeSceneAndOtherScene();
	}

	@Override
	public void onItemCreateAlbumClickEvent() {
		// The dialog hands back the entered name, and a successful add reply reloads the screen
		// through update.
		new ClassActivityDialog(MoreOperateListActivity.this,new ClassActivityDialog.MyListener() {
			@Override
			public void getClassName(String className) {
				ClassAlbumNameAddRequest nameAddRequest = new ClassAlbumNameAddRequest();
				nameAddRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
				nameAddRequest.setAlbum_name(className.trim());
				nameAddRequest.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
				if(NetworkHelper.isNetworkAvailable(MoreOperateListActivity.this.getApplicationContext())){
					HttpManager.getInstance().post("http://dmanager.schoolapp.example/api/server.php?action=activity:add", nameAddRequest, MoreOperateListActivity.this);
					// Shows the loading dialog once the request has been posted.
					mHandler.sendEmptyMessage(626017);
				}else {
					Toast.makeText(MoreOperateListActivity.this, "请检查你的网络", Toast.LENGTH_SHORT).show();;
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			 // Back presses within one second of the last save are ignored and send no second
			 // save. For example, a press at time t saves, a press at t+400 ms is ignored, and a
			 // press at t+1500 ms saves again.
			 if ((System.currentTimeMillis() - exitTime) > 1000) {
	            exitTime = System.currentTimeMillis();
	            saveShortCut();
	         } 
			// The back key event is always consumed here, so the base activity never closes the
			// screen itself; closing depends on the save reply or on being offline.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
