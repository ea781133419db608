/*
 * Uploads a class dynamic that was cached in SQLite, made of text alone, text with pictures, or a
 * video, and posts it to the server. onHandleIntent takes the dynamic from the intent and confirms
 * it is still cached through organizeData. It then sends each pending file through operatePic and
 * requestUploadServer (pictures) or requestUploadServer alone (video), and marks each uploaded
 * DynamicPicsTemp row with its network path and flag '1'. Only when every file row is marked is
 * the dynamic posted; a "0000" reply makes deleteTempDynamic drop all cached rows for that uid.
 * Progress goes to mHandler as message codes, which it turns into broadcasts, and a final
 * "startFlag" broadcast always ends the intent.
 */
package com.jy.hejiaoyteacher.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.pojo.DynamicPicsTemp;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.UploadFileParmVo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.TeacherOperateUtil;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;
import com.jy.hejiaoyteacher.index.entiry.UploadFileHttpEntity;
import com.jy.hejiaoyteacher.net.RemoteServerResponseContent;
import com.jy.hejiaoyteacher.netupload.UploadFileRequestRemoteServer;
import com.jy.hejiaoyteacher.netupload.UploadRequestRemoteServer;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/**
 * IntentService, so intents are handled one at a time on its worker thread. The only shared state
 * is the database helper and login snapshot set in onCreate, plus the handler field that every
 * upload step reports through.
 */
@SuppressWarnings({"unchecked","unused","deprecation"})
public class UploadFileMoreIntentService extends IntentService{

	// Singleton helper obtained in onCreate; every cache read, update and delete in this class
	// goes through it.
	private DBManager dbManager;
	// Login snapshot taken in onCreate; getCacheDynamicData and organizeData fetch it again when
	// it is null, because they dereference it for the face, name, class id and user id.
	private LoginResponseInfo loginResponseInfo;
	// The name given to IntentService is used for its worker thread.
	public UploadFileMoreIntentService() {
		super("UploadFileMoreIntentService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before any onHandleIntent call, so both fields are set by the time work
		// starts.
		dbManager = DBManager.getInstance(this);
		loginResponseInfo = LoginState.getsLoginResponseInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	// Started only through startService; binding returns no interface.
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	// Reads the extras "uploadObj" (a ClassDynamicInfoRo) and "flag". A flag of "0" also
	// broadcasts a preview of the cached dynamic before uploading. Nothing is uploaded when
	// uploadObj is null or organizeData finds no cached row, but the finally block still
	// broadcasts.
	@Override
	protected void onHandleIntent(Intent workIntent) {
		Cursor cursor = null;
		ClassDynamicInfoRo classGroupInfoRo = (ClassDynamicInfoRo)workIntent.getSerializableExtra("uploadObj");
		String flag = workIntent.getStringExtra("flag");
		// Filled from the cached file rows and drained by poll inside the upload helpers.
		Queue<LocalImageInfo> uploadFileList = new LinkedList<LocalImageInfo>();
		try {
			if (classGroupInfoRo != null) {
				String uid = classGroupInfoRo.getUid();
				// The reloaded copy is used only as an existence check; all later work uses the
				// object that came in the intent.
				ClassDynamicInfoRo testClassGroupInfoRo = organizeData(uid);
				if(testClassGroupInfoRo != null){
					String videoflag = classGroupInfoRo.getVideoFlag();
					// A videoFlag of "0" selects the text or picture path and "1" selects the
					// video path. Any other value skips to the final broadcast.
					if(videoflag != null && !"".equals(videoflag) && "0".equals(videoflag)){ //图片
						if("0".equals(flag)){
							// The preview can be null when no cached row with flag '0' exists for
							// the uid; it is still sent as code 626032 and broadcast as "showPic".
							ClassDynamicShowInfo classDynamicShowInfo = getCacheDynamicData(classGroupInfoRo.getUid());
							Message cacheDynamicMsg = mHandler.obtainMessage(626032, classDynamicShowInfo);
							mHandler.sendMessage(cacheDynamicMsg);
						}
						// Without a network, nothing is sent and the cached rows are left as they
						// are.
						if(NetworkHelper.isNetworkAvailable(this)){//有网络
							String noPhotoFlag = classGroupInfoRo.getNoPhotoFlag();
							// A noPhotoFlag of "0" means text only: the dynamic is posted
							// directly, with no file upload first.
							if (noPhotoFlag != null && !"".equals(noPhotoFlag) && "0".equals(noPhotoFlag)) {//只有文字信息
								String requestAddClassGroupMsg = Md5Util
										.organizeAddClassDynamicOnlyWordMsg(classGroupInfoRo);
								UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();

								RemoteServerResponseContent remoteServerResponseContent = requestServer
										.httpPost("http://api.example/interface3.0/dynamic",
												requestAddClassGroupMsg,
												classGroupInfoRo.getUid());
								if (remoteServerResponseContent != null) {
									String responseResult = remoteServerResponseContent
											.getResponseText();
									if (responseResult != null
											&& !"".equals(responseResult)) {
										JSONObject jsonObject = JSONObject
												.fromObject(remoteServerResponseContent.getResponseText());
										String ret_code = jsonObject
												.getString("ret_code");
										// "0000" is the success code checked in every branch. Only
										// then are the cached rows deleted, so a failed or empty
										// reply leaves them in place.
										if ("0000".equals(ret_code)) {
											String[] uids = new String[1];
											uids[0] = String.valueOf(classGroupInfoRo.getUid());
											deleteTempDynamic(uids);
										}
									}
								}
							} else if (noPhotoFlag != null
									&& !"".equals(noPhotoFlag)
									&& "1".equals(noPhotoFlag)) { //文字加图片
								List<LocalImageInfo> list = new ArrayList<LocalImageInfo>();
								// Only rows still flagged '0' are queued. Rows marked '1' by an
								// earlier run keep their network path and are not uploaded again.
								String tempSql = "SELECT * FROM DynamicPicsTemp where uid=? and flag='0' ";
								String[] tempSelectionArgs = new String[1];
								tempSelectionArgs[0] = new StringBuilder().append(classGroupInfoRo.getUid()).toString();
								cursor = dbManager.rawQuery(tempSql, tempSelectionArgs);
								while (cursor.moveToNext()) {
									String original_pic = cursor.getString(cursor.getColumnIndex("original_pic"));
									int id = cursor.getInt(cursor.getColumnIndex("_id"));
									LocalImageInfo imageInfo = new LocalImageInfo(original_pic);
									imageInfo.set_id(id);
									list.add(imageInfo);
								}
								cursor.close();
								if (list != null) {
									int icount = list.size();
									if (list != null && icount > 0) {
										// Code 626028 with the number of pending files is
										// broadcast as "uploadCount" before the first upload; for
										// example, three pending pictures send "3".
										Message uploadCountmsg= mHandler.obtainMessage(626028, icount);
										mHandler.sendMessage(uploadCountmsg);
									}
								}
								uploadFileList.clear();
								uploadFileList.addAll(list);
								if (uploadFileList != null
										&& uploadFileList.size() > 0) {
									uploadFileServer(classGroupInfoRo, uploadFileList);
								}
								// This second pass reads every file row for the uid after
								// uploading. Each row marked '1' adds an image map, and any row
								// still '0' sets flagStr to "0", which withholds the post. For
								// example, if two of three uploads succeed, flagStr ends as "0",
								// nothing is posted and all rows remain.
								String sql = "SELECT * FROM DynamicPicsTemp where uid=? ";
								String[] selectionArgs = new String[1];
								selectionArgs[0] = new StringBuilder().append(classGroupInfoRo.getUid()).toString();
								cursor = dbManager.rawQuery(sql, selectionArgs);
								String flagStr = "1";
								while (cursor.moveToNext()) {
									String netPath = cursor.getString(cursor.getColumnIndex("network_pic"));
									String uploadFlag = cursor.getString(cursor.getColumnIndex("flag"));
									if ("1".equals(uploadFlag)) {
										List<String> tLispatht = new ArrayList<String>();
										Map<String, String> img = new HashMap<String, String>();
										// The thumb entry is derived from the network path by
										// FileUtil.getImgPath, using the size string "160,160" and
										// the type "thumbnail".
										tLispatht.add("160,160");
										img.put("thumb", FileUtil.getImgPath(netPath, tLispatht,"thumbnail"));
										img.put("path", netPath);
										// The images are collected on the intent's object, which
										// organizeAddClassDynamicMsg then reads to build the post
										// body.
										classGroupInfoRo.getImgs().add(img);
									} else {
										flagStr = "0";
									}
								}
								cursor.close();
								// If there are no file rows at all, flagStr stays "1" and the
								// dynamic is posted with no images.
								if ("1".equals(flagStr)) {
									String requestAddClassGroupMsg = Md5Util
											.organizeAddClassDynamicMsg(classGroupInfoRo);
									UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();
									RemoteServerResponseContent remoteServerResponseContent = requestServer
											.httpPost(
													"http://api.example/interface3.0/dynamic",
													requestAddClassGroupMsg,
													classGroupInfoRo
															.getUid());
									if (remoteServerResponseContent != null) {
										String responseResult = remoteServerResponseContent
												.getResponseText();
										if (responseResult != null
												&& !"".equals(responseResult)) {
											JSONObject jsonObject = JSONObject
													.fromObject(remoteServerResponseContent
															.getResponseText());
											String ret_code = jsonObject
													.getString("ret_code");
											if ("0000".equals(ret_code)) {
												String[] uids = new String[1];
												uids[0] = String.valueOf(classGroupInfoRo.getUid());
												deleteTempDynamic(uids);
											}
										}
									}
								}
							}
						}
					}else if(videoflag != null && !"".equals(videoflag) && "1".equals(videoflag)){ //视频
						// Same preview as in the picture path, except the temporary video picture
						// path from the intent object is copied onto a non-null preview.
						if("0".equals(flag)){
							ClassDynamicShowInfo classDynamicShowInfo = getCacheDynamicData(classGroupInfoRo.getUid());
							if (classDynamicShowInfo != null) {
								classDynamicShowInfo.setTempVidePicPath(classGroupInfoRo.getTempVideoPicPath());
							}
							Message cacheDynamicMsg = mHandler.obtainMessage(626032, classDynamicShowInfo);
							mHandler.sendMessage(cacheDynamicMsg);
						}
						if(NetworkHelper.isNetworkAvailable(this)){//有网络
							List<LocalImageInfo> list = new ArrayList<LocalImageInfo>();
							// Unlike the picture query, this one has no flag filter, so rows
							// already marked '1' are queued and uploaded again.
							String tempSql = "SELECT * FROM DynamicPicsTemp where uid=? ";
							String[] tempSelectionArgs = new String[1];
							tempSelectionArgs[0] = new StringBuilder().append(classGroupInfoRo.getUid()).toString();
							cursor = dbManager.rawQuery(tempSql, tempSelectionArgs);
							while (cursor.moveToNext()) {
								String original_pic = cursor.getString(cursor.getColumnIndex("original_pic"));
								int id = cursor.getInt(cursor.getColumnIndex("_id"));
								LocalImageInfo imageInfo = new LocalImageInfo(original_pic);
								imageInfo.set_id(id);
								list.add(imageInfo);
							}
							cursor.close();
							if (list != null) {
								int icount = list.size();
								if (list != null && icount > 0) {
									Message uploadCountmsg= mHandler.obtainMessage(626028, icount);
									mHandler.sendMessage(uploadCountmsg);
								}
							}
							if(classGroupInfoRo != null){
								uploadFileList.clear();
								uploadFileList.addAll(list);
								if (uploadFileList != null
										&& uploadFileList.size() > 0) {
									uploadVideoServer(classGroupInfoRo, uploadFileList);
								}
							}
							String sql = "SELECT * FROM DynamicPicsTemp where uid=? ";
							String[] selectionArgs = new String[1];
							selectionArgs[0] = new StringBuilder().append(classGroupInfoRo.getUid()).toString();
							cursor = dbManager.rawQuery(sql, selectionArgs);
							String flagStr = "1";
							while (cursor.moveToNext()) {
								String netPath = cursor.getString(cursor.getColumnIndex("network_pic"));
								String uploadFlag = cursor.getString(cursor.getColumnIndex("flag"));
								if ("1".equals(uploadFlag)) {
									// Each uploaded row overwrites the video field, so with
									// several rows the last one read wins.
									classGroupInfoRo.setVideo(netPath);
								} else {
									flagStr = "0";
								}
							}
							cursor.close();
							if ("1".equals(flagStr)) {
								// The text-only builder is used here; the video's network path
								// reaches it only through the setVideo call above.
								String requestAddClassGroupMsg = Md5Util
										.organizeAddClassDynamicOnlyWordMsg(classGroupInfoRo);
								UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();
								RemoteServerResponseContent remoteServerResponseContent = requestServer.httpPost(
										"http://api.example/interface3.0/dynamic",
										requestAddClassGroupMsg,
										classGroupInfoRo.getUid());
								if (remoteServerResponseContent != null) {
									String responseResult = remoteServerResponseContent.getResponseText();
									if (responseResult != null
											&& !"".equals(responseResult)) {
										JSONObject jsonObject = JSONObject.fromObject(responseResult);
										String ret_code = jsonObject
												.getString("ret_code");
										if ("0000".equals(ret_code)) {
												String[] uids = new String[1];
												uids[0] = String.valueOf(classGroupInfoRo.getUid());
												deleteTempDynamic(uids);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// On an exception the last opened cursor is closed; earlier cursors in this
			// method are closed once they have been read.
			if (cursor != null) {
				cursor.close();
			}
		}finally{
			// Sent directly rather than through mHandler, after every intent: on success, on
			// failure, on an early return through the null checks, and after an exception.
			Intent intent = new Intent("com.jy.hejiaoyteacher.upload.show");
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("startFlag", "1");
			intent.putExtras(mBundle);  
			sendBroadcast(intent);  
		}
	}
	
	/**
	 * 根据动态主键查询动态临时数据
	 */
	private ClassDynamicShowInfo getCacheDynamicData(String uid){
		// Builds the preview of a cached dynamic from the newest ClassDynamicShowInfo row still
		// flagged '0', then replaces its picture fields with paths from DynamicPicsTemp. Returns
		// null when no such row exists or when an exception occurs before one is read; exceptions
		// are only logged.
		ClassDynamicShowInfo classDynamicShowInfo = null;
		Cursor cursor = null;
		List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
		try{
			// Every matching row is mapped, but only the first one, the newest by dateline, is
			// returned.
			String sql = "SELECT * FROM ClassDynamicShowInfo where  uid=? and flag='0' order by dateline desc";
			String[] selectionArgs = {uid};
			cursor = dbManager.rawQuery(sql, selectionArgs);
			while(cursor.moveToNext()){
				ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
				dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				// The face and name come from the logged-in user. The name is then replaced by the
				// row's "name" column further down.
				if(loginResponseInfo == null){
					loginResponseInfo = LoginState.getsLoginResponseInfo();
				}
				String facepath = loginResponseInfo.getFace();
				String teachName = loginResponseInfo.getUname();
				dynamic.setFace(facepath); 
				dynamic.setName(teachName);
				dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
				dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastposter")));
				dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
				dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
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
			if(tempDynamicMainList != null && tempDynamicMainList.size() > 0){
				classDynamicShowInfo = tempDynamicMainList.get(0);
			}
			
			// pics collects every non-empty original_pic with "|" after each, netPicsPath keeps
			// only the last non-empty network_pic, and videPicPath keeps the last row's value. For
			// example, rows a.jpg (no network path) and b.jpg (network path x) give
			// "a.jpg|b.jpg|x|".
			String tempFileSql = "SELECT * FROM DynamicPicsTemp where  uid = ? ";
			String[] tempFileArgs = {new StringBuilder().append(uid).toString()};
			Cursor tempFileCursor = dbManager.rawQuery(tempFileSql, tempFileArgs);
			String pics = "";
			String netPicsPath = "";
			String videPicPath = "";
			while(tempFileCursor.moveToNext()){
				videPicPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("tempVideoPicPath"));
				if(tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")) != null && !"".equals(tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")))){
					pics += tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")) + "|";
				}
				if(tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic")) != null && !"".equals(tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic")))){
					netPicsPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic")) + "|";
				}
			}
			tempFileCursor.close();
			String newPicsPath = "";
			if(pics != null && !"".equals(pics)){
				newPicsPath = pics;
			}
			if(netPicsPath != null && !"".equals(netPicsPath)){
				newPicsPath += netPicsPath;
			}
			if(classDynamicShowInfo != null){
				if(videPicPath != null && !"".equals(videPicPath)){
					classDynamicShowInfo.setTempVidePicPath(videPicPath);
				}
				// Both picture fields get the same combined string, replacing what the cached row
				// held.
				classDynamicShowInfo.setPicture(newPicsPath);
				classDynamicShowInfo.setPicture_thumb(newPicsPath);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return classDynamicShowInfo;
	}
	
	/**
	 * 动态上传成功后删除临时数据
	 * @param uids
	 */
	private void deleteTempDynamic(String[] uids){
		// Called only after the server answers "0000". Removes the dynamic row, its file rows and
		// its attention rows for the uid.
		dbManager.delete("ClassDynamicShowInfo", "uid=?", uids);
		dbManager.delete("DynamicPicsTemp", "uid = ?", uids);
		dbManager.delete("ClassDynamicAttentionInfo", "uid = ?", uids);
	}
	
	/**
	 * 上传视频服务器
	 */
	private void uploadVideoServer(ClassDynamicInfoRo classGroupInfoRo,Queue<LocalImageInfo> uploadFileList){
		// Uploads each queued file in its own request with flag "1", so no JSON parameter is sent.
		// error_count is reset for each file, so one progress or error message follows every file.
		// An exception ends the loop, and the remaining files keep flag '0'.
		Cursor cursor = null;
		try{
			if(NetworkHelper.isNetworkAvailable(this)){ //检测有网络
				if(uploadFileList != null && uploadFileList.size() > 0){
					while(uploadFileList.size() > 0){
						LocalImageInfo localImage = uploadFileList.poll();
						int error_count = 0;
						List<String> pathFileList = new ArrayList<String>();
						pathFileList.add(localImage.getPath());
						UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
						uploadFileParmVo.setPathFileList(pathFileList);
						uploadFileParmVo.setUid(classGroupInfoRo.getUid());
						ParmsEntity parms = new ParmsEntity();
						parms.setFlag(true);
						parms.setPathFileList(uploadFileParmVo.getPathFileList());
						String result = requestUploadServer(parms,"1");
						if(result != null && !"".equals(result)){
							// The reply is URL-decoded and parsed as a JSON array. Each element
							// with ret_code "0000" carries the network path in "original".
							JSONArray myArrays = JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));
							int count = myArrays.size();
							if(myArrays != null && count > 0){
								for(int i=0;i<count;i++){
									JSONObject jsonObj = myArrays.getJSONObject(i);
									if(jsonObj != null){
										String ret_code = jsonObj.getString("ret_code");
										if("0000".equals(ret_code)){
											// The row is looked up by _id, but createContentPics
											// takes only the _id from the result. The update
											// writes the network path and sets flag '1'; if
											// several elements succeed, the same row is updated
											// each time and the last "original" wins.
											String sql = "SELECT * FROM DynamicPicsTemp where _id=?";
											String[] selectionArgs = new String[1];
											selectionArgs[0] = new StringBuilder().append(localImage.get_id()).toString();
											cursor = dbManager.rawQuery(sql, selectionArgs);
											DynamicPicsTemp dynamicPicsTemp = new DynamicPicsTemp();
											while (cursor.moveToNext()) {
												dynamicPicsTemp.set_id(localImage.get_id());
												dynamicPicsTemp.setUid(classGroupInfoRo.getUid());
												dynamicPicsTemp.setOriginal_pic(cursor.getString(cursor
														.getColumnIndex("original_pic")));
												dynamicPicsTemp.setNetwork_pic(cursor.getString(cursor
														.getColumnIndex("network_pic")));
											}
											ContentValues dynamicTempPic = new ContentValues();
											createContentPics(dynamicTempPic,dynamicPicsTemp, jsonObj.getString("original"));
											String[] ids = { String.valueOf(localImage.get_id()) };
											dbManager.update("DynamicPicsTemp",dynamicTempPic, "_id=?", ids);
											cursor.close();
										}else{
											error_count++;
										}
									}
								}
							}
							// Sent after every non-empty response: -1 as "uploadCount" when every
							// ret_code was "0000", else the error count as "errorUploadCount".
							if(error_count > 0){
								Message uploadCountmsg= mHandler.obtainMessage(626068, error_count);
								mHandler.sendMessage(uploadCountmsg);
							}else{
								Message uploadCountmsg= mHandler.obtainMessage(626028, -1);
								mHandler.sendMessage(uploadCountmsg);
							}
						}else{
							// A null or empty reply is reported at once as one failed file.
							Message uploadCountmsg= mHandler.obtainMessage(626068, 1);
							mHandler.sendMessage(uploadCountmsg);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// Uploads each queued picture after operatePic has prepared it, with flag "0". Failed elements
	// and empty replies add to one error_count, which is reported once after the queue is drained.
	// An exception ends the loop and skips that final report.
	private void uploadFileServer(ClassDynamicInfoRo classGroupInfoRo,Queue<LocalImageInfo> uploadFileList){
		Cursor cursor = null;
		int error_count = 0;
		try{
			if(NetworkHelper.isNetworkAvailable(this)){ //检测有网络
				if(uploadFileList != null && uploadFileList.size() > 0){
					while(uploadFileList.size() > 0){
						LocalImageInfo localImage = uploadFileList.poll();
						UploadFileParmVo uploadFileParmVo = operatePic(classGroupInfoRo, localImage);
						ParmsEntity parms = new ParmsEntity();
						parms.setFlag(true);
						// The JSON from operatePic becomes the URL-encoded "param" query value in
						// requestUploadServer.
						parms.setJson(uploadFileParmVo.getJson());
						parms.setPathFileList(uploadFileParmVo.getPathFileList());
						String result = requestUploadServer(parms,"0");
						if(result != null && !"".equals(result)){
							JSONArray myArrays = JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));
							int count = myArrays.size();
							if(myArrays != null && count > 0){
								for(int i=0;i<count;i++){
									JSONObject jsonObj = myArrays.getJSONObject(i);
									if(jsonObj != null){
										String ret_code = jsonObj.getString("ret_code");
										if("0000".equals(ret_code)){
											String sql = "SELECT * FROM DynamicPicsTemp where _id=?";
											String[] selectionArgs = new String[1];
											selectionArgs[0] = new StringBuilder().append(localImage.get_id()).toString();
											cursor = dbManager.rawQuery(sql, selectionArgs);
											DynamicPicsTemp dynamicPicsTemp = new DynamicPicsTemp();
											while (cursor.moveToNext()) {
												dynamicPicsTemp.set_id(localImage.get_id());
												dynamicPicsTemp.setUid(classGroupInfoRo.getUid());
												dynamicPicsTemp.setOriginal_pic(cursor.getString(cursor
														.getColumnIndex("original_pic")));
												dynamicPicsTemp.setNetwork_pic(cursor.getString(cursor
														.getColumnIndex("network_pic")));
											}
											ContentValues dynamicTempPic = new ContentValues();
											createContentPics(dynamicTempPic,dynamicPicsTemp, jsonObj.getString("original"));
											String[] ids = { String.valueOf(localImage.get_id()) };
											dbManager.update("DynamicPicsTemp",dynamicTempPic, "_id=?", ids);
											cursor.close();
										}else{
											error_count++;
										}
									}
								}
							}
							// Reports the number of files still queued after each reply. For three
							// files this sends "2", "1" and "0", then the summary below.
							Message uploadCountmsg= mHandler.obtainMessage(626028, uploadFileList.size());
							mHandler.sendMessage(uploadCountmsg);
						}else{
							error_count++;
						}
					}
				}
				// The summary is code 626068 with the error total when anything failed; otherwise
				// it is 626028 with -1.
				if(error_count > 0){
					Message uploadCountmsg= mHandler.obtainMessage(626068, error_count);
					mHandler.sendMessage(uploadCountmsg);
				}else{
					Message uploadCountmsg= mHandler.obtainMessage(626028, -1);
					mHandler.sendMessage(uploadCountmsg);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// Fills the values only when all three arguments are non-null. _id is written as its own
	// value, so the row's key is unchanged.
	private void createContentPics(ContentValues dynamicTempPic,
			DynamicPicsTemp dynamicPicsTemp, String netWorkPath) {
		if (dynamicTempPic != null && dynamicPicsTemp != null
				&& netWorkPath != null) {
			dynamicTempPic.put("_id",
					new StringBuilder().append(dynamicPicsTemp.get_id())
							.toString());
			dynamicTempPic.put("network_pic", netWorkPath);
			dynamicTempPic.put("flag", "1");
		}
	}
	
	// Builds a multipart entity with one "file" part per non-null path. Flag "0" targets uploadImg
	// with the JSON parameter; any other flag targets uploadFlashImg with a fixed query. Returns
	// "" when there are no paths or an exception occurs before the upload returns, and otherwise
	// returns what uploadFile returns. Both callers treat null and "" alike.
	private String requestUploadServer(ParmsEntity parms,String flag){
		String result = null;
		try {
			result = "";
			if(parms != null && parms.getPathFileList() != null && parms.getPathFileList().size() > 0 ){
				MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
				for(int i=0;i<parms.getPathFileList().size();i++){
					if(parms.getPathFileList().get(i) != null){
						entitys.addPart("file", new FileBody(new File((String) parms.getPathFileList().get(i))));
					} 	
				}
				
				HttpEntity httpEntity = entitys.build();
				UploadFileHttpEntity uploadFileHttpEntity = new UploadFileHttpEntity(parms, httpEntity);
				String targetURL = null;
				if("0".equals(flag)){
					// A null JSON throws here, and the empty catch makes the method return "".
					targetURL="http://upload.example/uploadImg"+"?param="+URLEncoder.encode(parms.getJson().toString(),"UTF-8");
				}else{
					targetURL = "http://upload.example/uploadFlashImg?id=3&type=3&operate=screenshot";
				}
				UploadFileRequestRemoteServer uploadFileRequestRemoteServer = new UploadFileRequestRemoteServer();
				result = uploadFileRequestRemoteServer.uploadFile(targetURL, uploadFileHttpEntity);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	
	// Loads the cached dynamic for the current class, the given uid and the current user. "limit
	// 0,1" makes it at most one row, the oldest by dateline. Its attention rows are then attached
	// as member_ids maps. With no matching row, get(0) throws, the catch logs it and null is
	// returned, which onHandleIntent treats as nothing to upload.
	private ClassDynamicInfoRo organizeData(String testUid){
		Cursor cursor = null;
		Cursor attentionCursor = null;
		ClassDynamicInfoRo reClassDynamicInfoRo = null;
		try{
			List<ClassDynamicInfoRo> parmsList = new ArrayList<ClassDynamicInfoRo>();
			// The uid <> '' condition keeps rows with an empty uid out of the match.
			String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid =? and userid= ? and uid <>''  order by dateline asc limit 0,1 ";
			if(loginResponseInfo == null){
				loginResponseInfo = LoginState.getsLoginResponseInfo();
			}
			String classId = loginResponseInfo.getClassid();
			String[] selectionArgs = {new StringBuilder().append(classId).toString(),testUid,loginResponseInfo.getUserid()};
			cursor = dbManager.rawQuery(sql, selectionArgs);
			while(cursor.moveToNext()){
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
			if(parmsList != null){
				for(int i=0;i<parmsList.size();i++){
					String uid = parmsList.get(i).getUid();
					
					// The query returns at most one row, so this runs at most once;
					// attentionCursor is then closed in finally. Each attention row becomes a map
					// of member_id, is_teacher and member_name strings.
					String attentionSql = "SELECT * FROM ClassDynamicAttentionInfo where uid=?";
					String[] parmAttentionSql = { new StringBuilder().append(uid).toString() };
					attentionCursor = dbManager.rawQuery(attentionSql, parmAttentionSql);
					List<Map<String,String>> member_ids = new ArrayList<Map<String,String>>();
					while(attentionCursor.moveToNext()){
						Map<String,String> member = new HashMap<String,String>();
						member.put("member_id", attentionCursor.getString(attentionCursor
								.getColumnIndex("member_id")));
						member.put("is_teacher", attentionCursor.getString(attentionCursor
								.getColumnIndex("is_teacher")));
						member.put("member_name", attentionCursor.getString(attentionCursor
								.getColumnIndex("member_name")));
						member_ids.add(member);
					}
					parmsList.get(i).setMember_ids(member_ids);
				}
				reClassDynamicInfoRo = parmsList.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if(attentionCursor != null){
				attentionCursor.close();
			}
		}
		return reClassDynamicInfoRo;
	}
	
	// Chooses between uploading the original file and a re-encoded copy. A multiple above 1
	// decodes a downsampled bitmap, and a positive EXIF degree rotates either that bitmap or a
	// freshly loaded original. Any resulting bitmap is saved as a PNG under APP_DIR/cache and that
	// path is uploaded; otherwise the original path is used. An empty path leaves the list empty,
	// so requestUploadServer returns "" and the file counts as an error. Returns null only when
	// localImage is null.
	private UploadFileParmVo operatePic(ClassDynamicInfoRo classGroupInfoRo,LocalImageInfo localImage){
		List<String> pathFileList = new ArrayList<String>();
		UploadFileParmVo uploadFileParmVo = null;
		if (localImage != null) {
			String testPath = localImage.getPath();
			Bitmap bitmap = null;
			int degree = 0;
			if (testPath != null && !"".equals(testPath)) {
				int compressMul = TeacherOperateUtil
						.getCommpressMultiple(localImage.getPath(),
								1024.0F,
								1024.0F);
				if (compressMul > 1) {
					bitmap = TeacherOperateUtil.decodeUriAsBitmap(
							localImage.getPath(), compressMul);
				}
				degree = TeacherOperateUtil.readPictureDegree(localImage
						.getPath());
				if (degree > 0) {
					if (bitmap != null) {
						bitmap = TeacherOperateUtil.degreeBitmap(bitmap,
								degree);
					} else {
						bitmap = TeacherOperateUtil.degreeRealPathPic(
								localImage.getPath(), degree);
					}
				}
				if (bitmap != null) {
					String newPathFile = Constants.APP_DIR + File.separator
							+ "cache" + File.separator;
					File newDir = new File(newPathFile);
					// mkdir creates only the last directory level, so APP_DIR must already exist
					// for the save to land there.
					if (!newDir.exists()) {
						newDir.mkdir();
					}
					String tempFileName = TeacherOperateUtil.getUniqueKey()
							+ ".png";
					TeacherOperateUtil.saveMyBitmap(newPathFile + tempFileName,
							bitmap);
					pathFileList.add(newPathFile + tempFileName);
				} else {
					pathFileList.add(localImage.getPath());
				}
			}
			// The bitmap is recycled after it has been saved, to free its pixel memory before the
			// next file in the queue.
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			System.gc();
			// The prepared path list and the dynamic are handed to
			// OtherUtils.operateUploadMessage, which produces the path list and JSON that
			// uploadFileServer reads.
			uploadFileParmVo = OtherUtils.operateUploadMessage(pathFileList, classGroupInfoRo);
		}
		return uploadFileParmVo;
	}
	
	// Created without a Looper argument when the service is constructed, so it runs on the main
	// thread while the uploads run on the worker thread. It turns each message code into a
	// broadcast: 626032 sends "showPic" on the upload.show action, while 626028 and 626068 send
	// "uploadCount" and "errorUploadCount" on the upload action.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 626032: //第一次存入缓存就发送该消息
				ClassDynamicShowInfo classDynamicShowInfo = (ClassDynamicShowInfo)msg.obj;
				Intent intent = new Intent("com.jy.hejiaoyteacher.upload.show");
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("showPic", classDynamicShowInfo);
				intent.putExtras(mBundle);  
				sendBroadcast(intent);
				break;
			case 626028: //相片上传成功发送该消息
				Integer uploadCount = 0;
				// obj must be an Integer; callers pass int values, which are autoboxed. It is sent
				// as a string, so the -1 end-of-upload value arrives as "-1".
				Integer currentCount = (Integer)msg.obj;
				Intent intent1 = new Intent("com.jy.hejiaoyteacher.upload");
				Bundle mBundle1 = new Bundle();
				mBundle1.putSerializable("uploadCount", currentCount.toString());
				intent1.putExtras(mBundle1);  
				sendBroadcast(intent1);
				break;
			case 626068: //相片上传失败发送该消息
				Integer errorUploadCount = 0;
				// This message always comes from an upload helper with an int count: the errors
				// for one file in the video path, or the total errors in the picture path.
				Integer errorCurrentCount = (Integer)msg.obj;
				Intent intent2 = new Intent("com.jy.hejiaoyteacher.upload");
				Bundle mBundle2 = new Bundle();
				mBundle2.putSerializable("errorUploadCount", errorCurrentCount.toString());
				intent2.putExtras(mBundle2);  
				sendBroadcast(intent2);
				break;
			default:
				break;
			}
		}
	};
}
