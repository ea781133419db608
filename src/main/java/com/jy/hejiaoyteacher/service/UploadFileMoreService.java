/*
 * Uploads locally saved class posts (text only, images or a video) and then submits each post to
 * the dynamic interface. organizeData reads pending posts for the logged-in class from the
 * database and feeds each one to uploadFileMessage. uploadFileMessage queues the post in
 * tempFilelist, broadcasts the pending file count and hands the post to a worker thread, which
 * routes it to uploadFile or uploadVideoFile. Those either submit the post directly or give file
 * paths to the main-thread mHandler, which starts a FileUploadMoreTask. uploadFileOperateResult
 * then records each returned network path and uploads the next image or submits the post, and
 * update handles the post response by deleting local rows and dequeuing the post. tempFilelist and
 * the TempClassDynamicPic table are the state these threads share.
 */
package com.jy.hejiaoyteacher.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.TempClassDynamicPic;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.UploadFileParmVo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.TeacherOperateUtil;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;
import com.jy.hejiaoyteacher.index.interf.FileUploadMoreTask;
import com.jy.hejiaoyteacher.index.interf.UploadFileMoreTaskListener;
import com.jy.hejiaoyteacher.net.NetrequestRemoteServer;
import com.jy.hejiaoyteacher.net.RemoteServerResponseContent;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The service passes itself to FileUploadMoreTask as the upload listener and to
 * NetrequestRemoteServer.requestServer as the callback, so per-file results arrive in
 * uploadFileOperateResult and post responses arrive in update.
 */
public class UploadFileMoreService extends Service implements Observer,UploadFileMoreTaskListener{
	
	
	/**response ret_msg*/
	private String retMsg = "";
	/**
	 * Holds the parsed file-upload result and is overwritten on every uploadFileOperateResult
	 * call.
	 */
	private JSONArray myArrays;
	private DBManager dbManager;
	
	/**
	 * Cached login data that may be null at onCreate. Every reader re-fetches it from LoginState
	 * when it is still null.
	 */
	private LoginResponseInfo loginResponseInfo;
	
	/**上传工作线程的Handler*/
	private Handler uploadHandler;
	
	/**上传的临时文件集合*/
	private List<ClassDynamicInfoRo> tempFilelist = new ArrayList<ClassDynamicInfoRo>();
	
	/**声明service*/
	private static UploadFileMoreService service;
	
	/**保存消息的handler*/
	 private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs on the thread that created the service. It receives display broadcasts,
				// count broadcasts and requests to start upload tasks from the background threads
				// below.
				switch(msg.what){
				// Broadcasts the cached post built by getCacheDynamicData so a listening page can
				// show it before its upload finishes.
				case 626032:
					 ClassDynamicShowInfo classDynamicShowInfo = (ClassDynamicShowInfo)msg.obj;
					 
					 Intent intent = new Intent("com.jy.hejiaoyteacher.upload.show"); 
					 Bundle mBundle = new Bundle(); 
					 mBundle.putSerializable("showPic", classDynamicShowInfo);
					 intent.putExtras(mBundle); 
					 sendBroadcast(intent); 
					 
					 break;
				 case 626033:
					 UploadFileParmVo uploadFileParmVo = (UploadFileParmVo)msg.obj;
					 // Image upload task. It gets this service as listener, the image upload
					 // endpoint, type string "0" and the post uid. uploadFileOperateResult later
					 // uses that uid to find the post in tempFilelist.
					 FileUploadMoreTask task= new FileUploadMoreTask(UploadFileMoreService.this,"http://upload.school-app.example/uploadImg","0",uploadFileParmVo.getUid());
					 ParmsEntity parms = new ParmsEntity();
					 parms.setFlag(true);
					 // Only the image path carries JSON parameters, which come from
					 // operateUploadMessage. The video case below sets only the file list.
					 parms.setJson(uploadFileParmVo.getJson());
					 parms.setPathFileList(uploadFileParmVo.getPathFileList());
					 task.execute(parms);
					 
					 break;
				 case 626034:
					 UploadFileParmVo fileVo = (UploadFileParmVo)msg.obj;
		             // Video upload task, with type string "1" and the video endpoint. Its
		             // parameters come from operateUploadVideoMessage.
		             FileUploadMoreTask filetask= new FileUploadMoreTask(UploadFileMoreService.this,"http://upload.school-app.example/uploadFlashImg","1",fileVo.getUid());
		             ParmsEntity fileparms = new ParmsEntity();
					 fileparms.setFlag(true);
					 fileparms.setPathFileList(fileVo.getPathFileList());
					 filetask.execute(fileparms);
					 break;
					 
				 case 626028:
					  // The pending file count computed in uploadFileMessage is sent to listeners
					  // as a string extra.
					  Integer uploadCount = (Integer)msg.obj;
					  Intent intent1 = new Intent("com.jy.hejiaoyteacher.upload"); 
					  Bundle mBundle1 = new Bundle(); 
					  mBundle1.putSerializable("uploadCount", uploadCount.toString());
					  intent1.putExtras(mBundle1); 
					  sendBroadcast(intent1); 
					  break;
				 }
			}
	 };
		
	/**
	 * 静态方法，设置Service
	 */
	public static void setService(UploadFileMoreService s) {
		// The first non-null service wins. Later calls are ignored while a service is stored.
		if(null == service){
			service = s;
		}
	}
	
	/**
	 * 静态方法，获得Service
	 */
	public static UploadFileMoreService getService(){
		// Returns null until some service has run onCreate.
		return service;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started service only; binding is not supported.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		UploadFileMoreService.setService(this);
		// 启动工作线程
		MyThread thread = new MyThread();
		// uploadHandler is assigned inside the new thread's run. Messages can only be posted to it
		// after that thread has prepared its Looper.
		thread.start();
		dbManager = DBManager.getInstance(this);
		// May still be null if login has not completed. Readers below reload it lazily.
		loginResponseInfo = LoginState.getsLoginResponseInfo();
	}
	
	public void onDestroy(){
		super.onDestroy();		
	}
	
	/**
	 * 带消息队列的上传工作线程
	 */
	class MyThread extends Thread {
		public void run() {
			// The thread gets its own message queue, so work posted through uploadHandler runs one
			// message at a time off the main thread.
			Looper.prepare(); // 将当前线程初始化为Looper线程
			// This field is written from the worker thread and read from other threads that post
			// messages to it.
			uploadHandler = new ThreadHandler( // ThreadHandler引用
					Looper.myLooper()); // 当前线程的消息队列
			Looper.loop(); // 开始消息队列处理
		}
		
		class ThreadHandler extends Handler {
			/**
			 * 构造
			 * 
			 * @param looper
			 */
			public ThreadHandler(Looper looper) {
				super(looper);
			}
			@Override
			public void handleMessage(Message msg) {
				 switch(msg.what){
				 // Sent by update after a successful post. It broadcasts uploadCount "-1" to
				 // listeners.
				 case 626027:
					 Intent intent = new Intent("com.jy.hejiaoyteacher.upload"); 
					 Bundle mBundle = new Bundle(); 
					 mBundle.putSerializable("uploadCount", "-1");
					 intent.putExtras(mBundle); 
					 sendBroadcast(intent);
						break;
				 case 626029:
					 // videoFlag "0" goes to the image or text path. Any other value, including
					 // null, goes to the video path. Each path starts its own thread.
					 ClassDynamicInfoRo ro = (ClassDynamicInfoRo)msg.obj;
					 if("0".equals(ro.getVideoFlag())){
                     	uploadFile(ro);
                     }else{
                     	uploadVideoFile(ro);
                     }
				}
			}
		}
	}
	
	@Override
	public void update(Observable arg0, Object dataObj) {
		// A non-RemoteServerResponseContent argument causes a ClassCastException, which the outer
		// catch swallows.
		RemoteServerResponseContent responseContent = (RemoteServerResponseContent) dataObj;
		try{
		 // Only responses from the dynamic interface are handled. Other actions are ignored.
		 if (responseContent.getAction().equals(
				"http://api.school-app.example/interface3.0/dynamic")) {
			if (responseContent.getStatusCode() == 200) {
				String responses = responseContent.getResponseText();
				if (responses != null && !"".equals(responses)) {
					JSONObject jsonObject = JSONObject.fromObject(responses);
					String ret_code = jsonObject.getString("ret_code");
					// On ret_code "0000" the post's local rows are deleted and it leaves the queue
					// before the worker is told to broadcast completion.
					if ("0000".equals(ret_code)) {
						try{
						if(responseContent.getUid() != null && !"".equals(responseContent.getUid())){
							
							// Both tables are keyed by the post uid. The uid check skips deletion
							// for empty or null uids.
							dbManager.delete("ClassDynamicShowInfo", "uid = ?", new String[]{responseContent.getUid()+""});
							dbManager.delete("TempClassDynamicPic", "uid = ?", new String[]{responseContent.getUid()+""});
						}
						
						if(tempFilelist != null && tempFilelist.size() > 0){
							// Removes only the first queued post with this uid. The break is
							// needed because removing shifts the later indices.
							for(int i=0;i<tempFilelist.size();i++){
								if(tempFilelist.get(i).getUid().equals(responseContent.getUid())){
									tempFilelist.remove(i);
									break;
								}
							}	
						}
						}catch(Exception e){
							e.printStackTrace();
						}
						retMsg = jsonObject.getString("ret_msg");
						Message msg = uploadHandler.obtainMessage(626027);
						uploadHandler.sendMessage(msg);
					} else {
						if(tempFilelist != null && tempFilelist.size() > 0){
							for(int i=0;i<tempFilelist.size();i++){
								if(tempFilelist.get(i).getUid().equals(responseContent.getUid())){
									tempFilelist.remove(i);
									break;
								}
							}	
						}
						String newSecret = Md5Util.getSign(jsonObject);
					    String responseSecret = jsonObject.getString("signature");
						if(!newSecret.equals(responseSecret)){
							Message msg = uploadHandler.obtainMessage(626002);
							uploadHandler.sendMessage(msg);
						}else{
						    retMsg = jsonObject.getString("ret_msg");
							Message msg = uploadHandler.obtainMessage(626008);
							uploadHandler.sendMessage(msg);
						}
					}
				} else {
					if(tempFilelist != null && tempFilelist.size() > 0){
						for(int i=0;i<tempFilelist.size();i++){
							if(tempFilelist.get(i).getUid().equals(responseContent.getUid())){
								tempFilelist.remove(i);
								break;
							}
						}	
					}
					Message msg = uploadHandler.obtainMessage(626003);
					uploadHandler.sendMessage(msg);
				}
			} else {
				if(tempFilelist != null && tempFilelist.size() > 0){
					for(int i=0;i<tempFilelist.size();i++){
						if(tempFilelist.get(i).getUid().equals(responseContent.getUid())){
							tempFilelist.remove(i);
							break;
						}
					}	
				}
				Message msg = uploadHandler.obtainMessage(626001);
				uploadHandler.sendMessage(msg);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void organizeData(){
		// Runs on its own thread because it does database reads and queues every pending post of
		// the class.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				Cursor attentionCursor = null;
			    Cursor tempFileCursor = null;
				try {
					// Offline: nothing is read and the in-memory queue is emptied.
					if (NetworkHelper.isNetworkAvailable(UploadFileMoreService.this)) {
						List<ClassDynamicInfoRo> parmsList = new ArrayList<ClassDynamicInfoRo>();
						// Selects rows of the current class that have a non-empty uid, newest
						// first.
						String sql = "SELECT * FROM " + 
								"ClassDynamicShowInfo" + " where  class_id = ? and uid <>''"+" order by dateline desc ";
						//登录没成功的情况下
						if(loginResponseInfo == null){
							loginResponseInfo = LoginState.getsLoginResponseInfo();
						}
						
						// If LoginState still has no login data, this throws and the catch below
						// ends the run.
						String classId = loginResponseInfo.getClassid();
						String[] selectionArgs = { classId + "" };
						cursor = dbManager.rawQuery(sql, selectionArgs);
						while (cursor.moveToNext()) {
							ClassDynamicInfoRo dynamic = new ClassDynamicInfoRo();
							dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
							dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
							dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
						    dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
						    dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
						    dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
						    dynamic.setClass_id(cursor.getInt(cursor.getColumnIndex("class_id")));
						    dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
						    dynamic.setAlbum_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
						    dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));
						    dynamic.setVideoFlag(cursor.getString(cursor.getColumnIndex("videoFlag")));
						    parmsList.add(dynamic);
					    }
						
						// For each post, its TempClassDynamicPic row supplies pending local paths
						// (original_pic) and already uploaded paths (network_pic).
						if(parmsList != null ){
							for(int i=0;i<parmsList.size();i++){
								String uid = parmsList.get(i).getUid();
								String tempFileSql = "SELECT * FROM " 
										+ "TempClassDynamicPic" + " where  uid = ? ";
								String[] tempFileArgs = { uid + "" };
								tempFileCursor = dbManager.rawQuery(tempFileSql, tempFileArgs);
								String pics = "";
								String netPicsPath = "";
								// "0" marks a text-only post. Either list being non-empty turns it
								// to "1" below.
								parmsList.get(i).setNoPhotoFlag("0");
								// If several rows share the uid, the last row's values are kept.
								while ( tempFileCursor.moveToNext()) {
									pics = tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic"));
								    netPicsPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"));
								}
								if(netPicsPath != null && !"".equals(netPicsPath)){
									parmsList.get(i).setNoPhotoFlag("1");
									// Paths are pipe-separated. For example, "a.jpg|b.jpg|" splits
									// into ["a.jpg", "b.jpg"] because split drops trailing empty
									// strings, giving two img entries whose thumb and path are
									// equal.
									String[] arrayPics = netPicsPath.split("\\|");
									if(arrayPics != null && arrayPics.length>0){
										for(int j=0;j< arrayPics.length;j++){
									      Map<String, String> img = new HashMap<String,String>();
									      img.put("thumb", arrayPics[j]);
									      img.put("path", arrayPics[j]);
									      parmsList.get(i).getImgs().add(img);
									      
										}
								   }
								}
								
								
								List<LocalImageInfo> sChosenLocalImageInfoList = new ArrayList<LocalImageInfo>();
								// For image posts, each remaining local path becomes a
								// LocalImageInfo. The list is set even when empty.
								if("0".equals(parmsList.get(i).getVideoFlag())){
									if(pics != null && !"".equals(pics)){
										parmsList.get(i).setNoPhotoFlag("1");
										String[] arrayPics = pics.split("\\|");
										if(arrayPics != null && arrayPics.length>0){
											for(int j=0;j< arrayPics.length;j++){
												LocalImageInfo imageInfo = new LocalImageInfo(arrayPics[j]);
												sChosenLocalImageInfoList.add(imageInfo);

											}
										}
										parmsList.get(i).setsChosenLocalImageInfoList(sChosenLocalImageInfoList);
									}else{
										parmsList.get(i).setsChosenLocalImageInfoList(sChosenLocalImageInfoList);
									}
								}else{
									// For video posts, only the first local path is used, as the
									// local video file.
									if(pics != null && !"".equals(pics)){
										String[] arrayPics = pics.split("\\|");
										if(arrayPics != null && arrayPics.length>0){
											parmsList.get(i).setVideo(arrayPics[0]);
										}
									}
								}
								
								// Attention members of the post are sent as member_ids maps with
								// the raw column strings.
								String attentionSql = "SELECT * FROM " 
										+ "ClassDynamicAttentionInfo" + " where uid=?";
								String[] parmAttentionSql = { uid + "" };
								attentionCursor = dbManager.rawQuery(attentionSql, parmAttentionSql);
								List<Map<String,String>> member_ids = new ArrayList<Map<String,String>>();
								while (attentionCursor.moveToNext()) {
									Map<String,String> member = new HashMap<String, String>();
									member.put("member_id",attentionCursor.getString(attentionCursor.getColumnIndex("member_id")));
									member.put("is_teacher",attentionCursor.getString(attentionCursor.getColumnIndex("is_teacher")));
									member.put("member_name",attentionCursor.getString(attentionCursor.getColumnIndex("member_name")));
									member_ids.add(member);
								}
								parmsList.get(i).setMember_ids(member_ids);
								// Flag "2" makes uploadFileMessage skip the cache broadcast for
								// these reloaded posts.
								uploadFileMessage(parmsList.get(i),"2");
							}
						}
					} else{
						// Offline: clears the queue so no stale entries block later reloads.
						if(tempFilelist != null && tempFilelist.size() > 0){
							tempFilelist.clear();
						}
							
				   }
				  }catch (Exception e) {
					e.printStackTrace();
					
				   } finally {
					  if (cursor != null) {
						cursor.close();
					  }
					  if (attentionCursor != null) {
						attentionCursor.close();
					  }
					  if(tempFileCursor != null){
						tempFileCursor.close();
					  }
					
				  }
			   }
			}).start();
    }
	
	/**
	 * Builds a display object from the newest ClassDynamicShowInfo row with this uid and a null
	 * tid. Returns null if no such row exists or a query fails.
	 */
	private ClassDynamicShowInfo getCacheDynamicData(String uid){
			Cursor cursor = null;
			ClassDynamicShowInfo classDynamicShowInfo = null;
			List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
			try {
				String sql = "SELECT * FROM " + 
						"ClassDynamicShowInfo" + " where  uid=? and tid is null order by dateline desc";
				String[] selectionArgs = { uid };
				cursor = dbManager.rawQuery(sql, selectionArgs);
				while (cursor.moveToNext()) {
					ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
					dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					if(loginResponseInfo == null){
						loginResponseInfo = LoginState.getsLoginResponseInfo();
					}
					// Face and name come from the login data, but name is overwritten below by the
					// row's own name column.
					String facepath = loginResponseInfo.getFace();
					String teachName = loginResponseInfo.getUname();
					dynamic.setFace(facepath);
					dynamic.setName(teachName);
					dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
					dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastposter")));
					dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
					dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
					dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
					// setLastpost is called twice. The value from column lastpost, set here, is
					// the one kept.
					dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastpost")));
					dynamic.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
					dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
					dynamic.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
					dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
					dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
					dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
					dynamic.setPicture_thumb(cursor.getString(cursor.getColumnIndex("picture_thumb")));
					dynamic.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
					dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
					dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
					dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
					dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
					dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));
					tempDynamicMainList.add(dynamic);
						
				  }
				// Rows are ordered newest first, so index 0 is the newest row.
				if(tempDynamicMainList != null && tempDynamicMainList.size()>0){
						classDynamicShowInfo = tempDynamicMainList.get(0);
				}
				String tempFileSql = "SELECT * FROM " 
						+ "TempClassDynamicPic" + " where  uid = ? ";
				String[] tempFileArgs = { uid + "" };
				Cursor tempFileCursor = dbManager.rawQuery(tempFileSql, tempFileArgs);
				String pics = "";
				String netPicsPath = "";
				String videPicPath = "";
				// As in organizeData, the last matching row's paths are kept.
				while ( tempFileCursor.moveToNext()) {
					videPicPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("tempVideoPicPath"));
					pics = tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic"));
				    netPicsPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"));
				}
				
				// picture and picture_thumb become local paths followed by network paths. For
				// example, "a|" and "b|" give "a|b|". An empty or null part is skipped.
				String newPicsPath = "";
				if(pics != null && !"".equals(pics)){
					newPicsPath = newPicsPath + pics;
				}
				if(netPicsPath != null && !"".equals(netPicsPath)){
					 newPicsPath = newPicsPath + netPicsPath;
				}
				if(classDynamicShowInfo != null){
					classDynamicShowInfo.setTempVidePicPath(videPicPath);
					classDynamicShowInfo.setPicture(newPicsPath);
					classDynamicShowInfo.setPicture_thumb(newPicsPath);
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return classDynamicShowInfo;
	}
	
	/**
	 * 组织需要上传的文件的逻辑
	 */
	public void uploadFileMessage(ClassDynamicInfoRo ro,String flag){
            //对于还没有上传完成或上传失败的动态，在向服务器发送请求前，先更新推送页面
            if(!"2".equals(flag)){
            	// Runs only when flag is not "2", so posts reloaded by organizeData are not
            	// rebroadcast.
            	ClassDynamicShowInfo classDynamicShowInfo = getCacheDynamicData(ro.getUid());
            	
            	if(classDynamicShowInfo != null){
            		// A temp video picture path on ro replaces the one read from the database.
            		if(ro.getTempVideoPicPath() != null && !"".equals(ro.getTempVideoPicPath())){
            			classDynamicShowInfo.setTempVidePicPath(ro.getTempVideoPicPath());
            		}
            		// Posts whose type is "2" are never broadcast for display.
            		if(!"2".equals(ro.getType())){
            		Message cacheDynamicMsg = mHandler.obtainMessage(626032,classDynamicShowInfo);
            	    mHandler.sendMessage(cacheDynamicMsg);
            		}
            	}
            }
            
		    // Offline: the post is not queued and the queue is cleared instead.
		    if(NetworkHelper.isNetworkAvailable(this)){
		    	if(tempFilelist != null && tempFilelist.size() > 0){
		    		// Uses contains, so a post already queued (by its equals) is neither added nor
		    		// uploaded again.
		    		if(!tempFilelist.contains(ro)){
		    			tempFilelist.add(ro);	
		    			// The count is all remaining local images in the queue plus one per video
		    			// post. For example, an image post with 3 local images and a video post
		    			// with a null or empty image list give 3 + 1 = 4.
		    			int uploadCount = 0;
		     			if(tempFilelist != null){
		     				for(int i=0;i<tempFilelist.size();i++){
		     					if(tempFilelist.get(i).getsChosenLocalImageInfoList() != null){
		         					uploadCount = uploadCount + tempFilelist.get(i).getsChosenLocalImageInfoList().size();
		         				}
		     					if("1".equals(tempFilelist.get(i).getVideoFlag())){
		     						uploadCount = uploadCount +1;
		     					}
		     				}
		     			}
		     		   // The count goes to the main thread for broadcast, then the post goes to
		     		   // the worker thread for upload.
		     		   Message uploadCountmsg = mHandler.obtainMessage(626028,uploadCount);
		     		   mHandler.sendMessage(uploadCountmsg);
		     		   Message msg = uploadHandler.obtainMessage(626029,ro);
					   uploadHandler.sendMessage(msg);
		    		}			    		    			
				}else{
					// Empty queue: the same steps, without the duplicate check.
					tempFilelist.add(ro);
					int uploadCount = 0;
			 		if(tempFilelist != null){
			 			for(int i=0;i<tempFilelist.size();i++){
			 				if(tempFilelist.get(i).getsChosenLocalImageInfoList() != null){
			 					uploadCount = uploadCount + tempFilelist.get(i).getsChosenLocalImageInfoList().size();
			 				}
			 				if("1".equals(tempFilelist.get(i).getVideoFlag())){
	     						uploadCount = uploadCount +1;
	     					}
			 			}
			 		}
			 		Message uploadCountmsg = mHandler.obtainMessage(626028,uploadCount);
			 		mHandler.sendMessage(uploadCountmsg);
				    Message msg = uploadHandler.obtainMessage(626029,ro);
					uploadHandler.sendMessage(msg);
				}
					   
			  }else{
				  if(tempFilelist != null && tempFilelist.size() > 0){
		    		// Going offline drops every queued post. organizeData can rebuild them from
		    		// the database.
		    		tempFilelist.clear();
		    	}
			}
	}
	
	/**
	 * 执行上传视频
	 *
	 * @param   ClassDynamicInfoRo ro
	 */
	private void operateUploadVideoMessage(ClassDynamicInfoRo ro){
		try{
    		// A video post is uploaded as a single file, the local path in ro.getVideo().
    		List<String> pathFileList = new ArrayList<String>();
    		pathFileList.add(ro.getVideo());
    		
    		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
    		uploadFileParmVo.setPathFileList(pathFileList);
    		uploadFileParmVo.setUid(ro.getUid());
    		
    		// The upload task is created and executed on mHandler's thread, not on the calling
    		// background thread.
    		Message uploadFileDynamicMsg = mHandler.obtainMessage(626034,uploadFileParmVo);
    		mHandler.sendMessage(uploadFileDynamicMsg);
    		
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * 上传图片：交给主线程Handler启动上传任务
	 *
	 * @param  包括上传的文件路径集合List<String> pathFileList和
	 *             上传接口的必须的参数；
	 */
	private void operateUploadMessage(List<String> pathFileList,ClassDynamicInfoRo ro){
		try{
            // Fixed request fields plus the logged-in userid as member_id. They are attached to
            // every image upload.
            JSONObject json=new JSONObject();
            json.put("id",23);
            json.put("type",23);
            
            //获取appuserid
            if(loginResponseInfo == null){
            	loginResponseInfo = LoginState.getsLoginResponseInfo();
            }
            // Throws if no login data is available. The catch only prints the stack trace, so no
            // upload is started.
            String userid = loginResponseInfo.getUserid();
            json.put("member_id",userid);
            List params=new ArrayList();
            params.add("160,160");
            // Single requested size "160,160". uploadFileOperateResult asks FileUtil.getImgPath
            // for the thumbnail with the same size.
            json.put("img",JSONArray.fromObject(params));
            
            UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
            uploadFileParmVo.setJson(json);
            uploadFileParmVo.setPathFileList(pathFileList);
            uploadFileParmVo.setUid(ro.getUid());
            
            Message uploadFileDynamicMsg = mHandler.obtainMessage(626033,uploadFileParmVo);
    		mHandler.sendMessage(uploadFileDynamicMsg);
        }catch(Exception e){
        	e.printStackTrace();
        } 
	}
	
	
	
	/**
	 * 上传视频
	 */
	public void uploadVideoFile(final ClassDynamicInfoRo ro){
			// Each call starts a new thread, so this method returns immediately.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Cursor cursor = null;
					try{
					  if(NetworkHelper.isNetworkAvailable(UploadFileMoreService.this)){
						 List<String> pathFileList = new ArrayList<String>();
						 // A local video path means the file still has to be uploaded. Otherwise
						 // the stored network path is used and the post is submitted directly.
						 if(ro != null && ro.getVideo() != null && !"".equals(ro.getVideo())){
		    				 operateUploadVideoMessage(ro);
		    			 }else{
		    				String uid = ro.getUid();
			 				String tempFileSql = "SELECT * FROM " 
									+ "TempClassDynamicPic" + " where  uid = ? ";
							String[] tempFileArgs = { uid + "" };
							cursor = dbManager.rawQuery(tempFileSql, tempFileArgs);
							String netPicsPath = "";
							while ( cursor.moveToNext()) {
								netPicsPath = cursor.getString(cursor.getColumnIndex("network_pic"));
							}
							if(ro != null && netPicsPath != null && !"".equals(netPicsPath)){
								String[] arrayPics = netPicsPath.split("\\|");
								if(arrayPics != null && arrayPics.length>0){
									// The loop leaves only the last segment in video. For example,
									// "v1.mp4|" sets video to "v1.mp4".
									for(int j=0;j< arrayPics.length;j++){
										ro.setVideo(arrayPics[j]);
									}
							   }
								String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicMsg(ro);
								NetrequestRemoteServer requestServer = new NetrequestRemoteServer();
								requestServer.requestServer("http://api.school-app.example/interface3.0/dynamic",
									requestAddClassGroupMsg,UploadFileMoreService.this,ro.getUid());
			    			 }else{
			    				 // With neither a local nor a network video, the post is dropped
			    				 // from the queue.
			    				 tempFilelist.remove(ro);
			    			 }
			    			
			    			
			    		 }
					  }else{
					    if(tempFilelist != null && tempFilelist.size() > 0){
				    		tempFilelist.clear();
				    	}  
					  }
					}catch(Exception e){
						e.printStackTrace();
						// Any failure removes this post from the queue so it is not counted as
						// pending.
						if(tempFilelist != null && tempFilelist.size() > 0){
							tempFilelist.remove(ro);
						}
						
					}finally{
						if (cursor != null) {
							cursor.close();
						}
					  }
				}
			}).start();
	   }
		
	/**
	 * 上传图片
	 */
	public void uploadFile(final ClassDynamicInfoRo ro){
			// Each call handles at most one image on a new thread. uploadFileOperateResult calls
			// this again for the next image.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Cursor cursor = null;
					try{
					  if(NetworkHelper.isNetworkAvailable(UploadFileMoreService.this)){
						 // Text-only posts ("0") are submitted directly with a message built
						 // without images.
						 if("0".equals(ro.getNoPhotoFlag())){
							String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicOnlyWordMsg(ro);
							NetrequestRemoteServer requestServer = new NetrequestRemoteServer();
							requestServer.requestServer("http://api.school-app.example/interface3.0/dynamic",
								requestAddClassGroupMsg,UploadFileMoreService.this,ro.getUid());
						 }else{
							List<String> pathFileList = new ArrayList<String>();
							if(ro.getsChosenLocalImageInfoList() != null 
									&& ro.getsChosenLocalImageInfoList().size() > 0){
								Bitmap bitmap = null;
								// Only the first remaining image is processed.
								// uploadFileOperateResult removes that same first entry after a
								// successful upload.
								String testPath = ((LocalImageInfo) ro.getsChosenLocalImageInfoList().get(0)).getPath();
								if(testPath != null && !"".equals(testPath)){
									// The image is decoded downscaled only when the compression
									// multiple for a 1024 x 1024 bound is above 1.
									int s = TeacherOperateUtil.getCommpressMultiple(((LocalImageInfo) ro.getsChosenLocalImageInfoList().get(0)).getPath(), 1024, 1024);
									if(s>1){
										bitmap = TeacherOperateUtil.decodeUriAsBitmap(((LocalImageInfo) ro.getsChosenLocalImageInfoList().get(0)).getPath(), s);
									}
									int dgree = TeacherOperateUtil.readPictureDegree(((LocalImageInfo) ro.getsChosenLocalImageInfoList().get(0)).getPath());
									// A positive degree rotates the scaled bitmap if there is one,
									// or else decodes and rotates from the original path.
									if(dgree  > 0){
										if(bitmap != null){
											bitmap = TeacherOperateUtil.degreeBitmap(bitmap, dgree);
										}else{
											bitmap = TeacherOperateUtil.degreeRealPathPic(((LocalImageInfo) ro.getsChosenLocalImageInfoList().get(0)).getPath(), dgree);
										}
									}
									// A scaled or rotated bitmap is saved as a uniquely named PNG
									// in the cache directory and uploaded instead of the original
									// file. Otherwise the original path is used.
									if(bitmap != null){
										 String newPathFile = Constants.APP_DIR + File.separator+ "cache"+ File.separator;
										 File newDir = new File(newPathFile);
										 if(!newDir.exists()){
									    	 // mkdir creates only the last directory level, so
									    	 // APP_DIR itself must already exist.
									    	 newDir.mkdir();
									     }
										String tempFileName = TeacherOperateUtil.getUniqueKey() + ".png";
										TeacherOperateUtil.saveMyBitmap(newPathFile + tempFileName, bitmap);
										pathFileList.add(newPathFile + tempFileName);
									}else{
										 pathFileList.add(((LocalImageInfo) ro.getsChosenLocalImageInfoList().get(0)).getPath());
									}
								}
								
			    				// If the first path is null or empty, an empty file list is still
			    				// passed on.
			    				operateUploadMessage(pathFileList,ro);
			    			 }else{
			    				// No local images left: previously uploaded network paths are
			    				// turned into imgs and the post is submitted.
			    				String uid = ro.getUid();
				 				String tempFileSql = "SELECT * FROM " 
										+ "TempClassDynamicPic" + " where  uid = ? ";
								String[] tempFileArgs = { uid + "" };
								cursor = dbManager.rawQuery(tempFileSql, tempFileArgs);
								String netPicsPath = "";
								while ( cursor.moveToNext()) {
									netPicsPath = cursor.getString(cursor.getColumnIndex("network_pic"));
								}
								// Without stored network paths nothing is sent here, and the post
								// stays queued.
								if(ro != null && netPicsPath != null && !"".equals(netPicsPath)){
									String[] arrayPics = netPicsPath.split("\\|");
									if(arrayPics != null && arrayPics.length>0){
										for(int j=0;j< arrayPics.length;j++){
											Map<String, String> img = new HashMap<String, String>();
											img.put("thumb", arrayPics[j]);
											img.put("path", arrayPics[j]);
											ro.getImgs().add(img);
									   }
								    }
									String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicMsg(ro);
									NetrequestRemoteServer requestServer = new NetrequestRemoteServer();
									requestServer.requestServer("http://api.school-app.example/interface3.0/dynamic",
										requestAddClassGroupMsg,UploadFileMoreService.this,ro.getUid());
				    			 }
			    		 }
					   }
					  }else{
					    if(tempFilelist != null && tempFilelist.size() > 0){
				    		tempFilelist.clear();
				    	}  
					  }
					}catch(Exception e){
						e.printStackTrace();
						if(tempFilelist != null && tempFilelist.size() > 0){
							tempFilelist.remove(ro);
						}
						
					}finally{
						if (cursor != null) {
							cursor.close();
						}
					  }
			
				}
			}).start();
	    }
	
	/**
	 * No action. Per-file results are handled in uploadFileOperateResult.
	 */
	@Override
	public void uploadResult(ParmsEntity parms) {
		
	}

	/**
	 * Synchronized on the service, so result callbacks for different files run one at a time.
	 */
	@Override
	public synchronized void uploadFileOperateResult(String result,String uid) {
		Cursor cursor = null;
		ClassDynamicInfoRo ro = null;
		try{
			// The result is matched to its post by uid. With no match, ro stays null and neither
			// branch runs.
			if(tempFilelist != null && tempFilelist.size() > 0){
				for(int i=0;i<tempFilelist.size();i++){
					if(uid.equals(tempFilelist.get(i).getUid())){
						ro = tempFilelist.get(i);
						break;
					}
				}	
			}
			
			if(ro != null && "0".equals(ro.getVideoFlag()) && result != null && !"".equals(result)){
				//更新DB中的imgs 和网络地址
				myArrays = JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));
				if(myArrays != null && myArrays.size() > 0){
					for(int i=0;i<myArrays.size();i++){
						JSONObject jsonObj = myArrays.getJSONObject(i);
						//将小图的网络地址保存到imgs，网络路径更新到TempClassDynamicPic中
						Map<String, String> img = new HashMap<String, String>();
						List thumbSize = new ArrayList();
						thumbSize.add("160,160");
						// The thumbnail path is derived from the original with the "160,160" size
						// that was requested at upload time.
						img.put("thumb",
							FileUtil.getImgPath(jsonObj.getString("original").trim(),
							thumbSize, "thumbnail"));
						img.put("path",jsonObj.getString("original"));
						ro.getImgs().add(img);
						// The row is re-read on every iteration, so each update builds on the
						// paths written by the previous one.
						String sql = "SELECT * FROM " + "TempClassDynamicPic"
								+ " where uid=?";
						String[] selectionArgs = { ro.getUid() + "" };
						cursor = dbManager.rawQuery(sql, selectionArgs);
						TempClassDynamicPic tempClassDynamicPic = new TempClassDynamicPic();
						while (cursor.moveToNext()) {
							tempClassDynamicPic.setUid(uid);
							tempClassDynamicPic.setOriginal_pic(cursor.getString(cursor.getColumnIndex("original_pic")));
							tempClassDynamicPic.setNetwork_pic(cursor.getString(cursor.getColumnIndex("network_pic")));
						}
						ContentValues dynamicTempPic = new ContentValues();
						// Appends the new network path and drops the first local path. See
						// createContentPics for a worked example.
						createContentPics(dynamicTempPic,tempClassDynamicPic,jsonObj.getString("original"));
						String sql1 = "TempClassDynamicPic";
						String[] uids = { String.valueOf(ro.getUid()) };
						dbManager.update(sql1, dynamicTempPic, "uid=?", uids);
					}
					//从待上传列表中删除
					if(ro.getsChosenLocalImageInfoList() != null && ro.getsChosenLocalImageInfoList().size() > 0){
						// Marks the first local image done. It is the one uploadFile sent.
						ro.getsChosenLocalImageInfoList().remove(0);
						//更新各种状态
						Intent intent = new Intent("com.jy.hejiaoyteacher.upload"); 
						Bundle mBundle = new Bundle(); 
						// Recounts after the removal, so the broadcast count drops by one per
						// uploaded image.
						int uploadCount = 0;
			 			if(tempFilelist != null){
			 				for(int i=0;i<tempFilelist.size();i++){
			 					if(tempFilelist.get(i).getsChosenLocalImageInfoList() != null){
			     					uploadCount = uploadCount + tempFilelist.get(i).getsChosenLocalImageInfoList().size();
			     				}
			 					if("1".equals(tempFilelist.get(i).getVideoFlag())){
			 						uploadCount = uploadCount +1;
			 					}
			 				}
			 			}
						mBundle.putSerializable("uploadCount", uploadCount + "");
						intent.putExtras(mBundle); 
						sendBroadcast(intent); 
						
						//如果还有未上传的图片：
						if(ro.getsChosenLocalImageInfoList() != null && ro.getsChosenLocalImageInfoList().size()>0){
							// Images remain, so the next one is uploaded on a new thread.
							uploadFile(ro);   //继续提交任务，上传图片
						}else{
							//如果=0：无文件执行上传接口	
							String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicMsg(ro);
							NetrequestRemoteServer requestServer = new NetrequestRemoteServer();
							requestServer.requestServer("http://api.school-app.example/interface3.0/dynamic",
									requestAddClassGroupMsg,UploadFileMoreService.this,ro.getUid());
						}
					}
				 }
			}else if(ro != null && "1".equals(ro.getVideoFlag()) && result != null && !"".equals(result)){
				myArrays = JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));
				List<String> urlList = new ArrayList<String>();
				if(myArrays != null && myArrays.size() > 0){
					for(int i=0;i<myArrays.size();i++){
						JSONObject jsonObj = myArrays.getJSONObject(i);
						//将结果放到tempclassdynamicpic
						ro.setVideo(jsonObj.getString("original"));
						ContentValues dynamicVideos = new ContentValues();
	 		    		createContentVideos(dynamicVideos,ro);
	 		    		String sql1 = "TempClassDynamicPic";
						String[] uids = { String.valueOf(ro.getUid()) };
						if(dynamicVideos != null){
		 		    	  dbManager.update(sql1,dynamicVideos, "uid=?", uids);
						}
					}
				}
				//执行上传接口
				String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicMsg(ro);
				NetrequestRemoteServer requestServer = new NetrequestRemoteServer();
				int uploadCount = 0;
	 			if(tempFilelist != null){
	 				for(int i=0;i<tempFilelist.size();i++){
	 					if(tempFilelist.get(i).getsChosenLocalImageInfoList() != null){
	     					uploadCount = uploadCount + tempFilelist.get(i).getsChosenLocalImageInfoList().size();
	     				}
	 					if("1".equals(tempFilelist.get(i).getVideoFlag())){
	 						uploadCount = uploadCount +1;
	 					}
	 				}
	 			}
	 			// The video post is still queued until update removes it, so one is subtracted.
	 			// For example, a lone video post counts 1 and is broadcast as 0.
	 			uploadCount = uploadCount - 1;
	 			//更新推送状态
				Intent intent = new Intent("com.jy.hejiaoyteacher.upload"); 
				Bundle mBundle = new Bundle(); 
				mBundle.putSerializable("uploadCount", uploadCount);
				intent.putExtras(mBundle);
				sendBroadcast(intent);
				requestServer.requestServer("http://api.school-app.example/interface3.0/dynamic",
						requestAddClassGroupMsg,UploadFileMoreService.this,ro.getUid());
			}
				
		}catch(Exception e){
			e.printStackTrace();
			// On failure the post is removed from the queue. If ro is still null, remove does
			// nothing.
			if(tempFilelist != null && tempFilelist.size() > 0){
				tempFilelist.remove(ro);
			}
			
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Example: network_pic "n1|", new path "n2" and original_pic "a|b|" give network_pic "n1|n2|"
	 * and original_pic "b|". An empty network_pic becomes "n2|".
	 */
	private void createContentPics(ContentValues dynamicTempPic,TempClassDynamicPic tempClassDynamicPic,String netWorkPath) {
		 if(dynamicTempPic != null && tempClassDynamicPic != null && netWorkPath != null){
			    String localPicPath = tempClassDynamicPic.getOriginal_pic();
			    String dbNetWorkPath = tempClassDynamicPic.getNetwork_pic();
			    if(dbNetWorkPath != null && !"".equals(dbNetWorkPath) && netWorkPath != null && !"".equals(netWorkPath)){
			    	dbNetWorkPath = dbNetWorkPath + netWorkPath + "|";
			    }else if((dbNetWorkPath == null || "".equals(dbNetWorkPath))
			    		&& (netWorkPath != null && !"".equals(netWorkPath))){
			    	dbNetWorkPath = netWorkPath + "|";
			    }
			    // The first local path is removed only if a pipe is present. A single path without
			    // a pipe is left unchanged.
			    if(localPicPath != null && netWorkPath != null && localPicPath.indexOf("|")>-1){
			    	localPicPath = localPicPath.substring(localPicPath.indexOf("|")+1);
			    }
		        dynamicTempPic.put("original_pic", localPicPath);
				dynamicTempPic.put("network_pic", dbNetWorkPath);
		 } 
	}
	
	/**
	 * Stores the video URL with a trailing pipe and clears original_pic. A later organizeData run
	 * then finds no local video, and uploadVideoFile submits using the stored network path.
	 */
	private void createContentVideos(ContentValues dynamicVideos,ClassDynamicInfoRo ro){
		if(dynamicVideos != null && ro != null){
			dynamicVideos.put("network_pic", ro.getVideo()+"|");
			dynamicVideos.put("original_pic", "");
		}
	}

	/**
	 * Returns the live queue, not a copy. Changes made by the caller affect the upload
	 * bookkeeping.
	 */
	public List<ClassDynamicInfoRo> getTempFilelist() {
		return tempFilelist;
	}

	/**
	 * Replaces the queue used by every upload and result method.
	 */
	public void setTempFilelist(List<ClassDynamicInfoRo> tempFilelist) {
		this.tempFilelist = tempFilelist;
	}
	
}
