/*
 * Queues class-dynamic posts and publishes them one at a time from a background Android service.
 * uploadAnyFile takes the head of list and uploads its images one by one, or its single video,
 * through OtherFileUploadTask. uploadFileOperateResult collects the returned server paths and,
 * once none remain, sends the publish request with this service as observer. update parses that
 * response and posts a result code to mHandler, which starts the next queued post and reports
 * through callBackMain. The head entry is removed before each publish request, so the next
 * uploadAnyFile call sees the following post.
 */
package com.jy.hejiaoyteacher.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.TeacherOperateUtil;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;
import com.jy.hejiaoyteacher.index.interf.OtherUploadTaskListener;
import com.jy.hejiaoyteacher.index.task.OtherFileUploadTask;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;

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
 * 发布动态
 *
 */
public class UploadFileService extends Service implements Observer , OtherUploadTaskListener{
	private ClassDynamicInfoRo classGroupInfoRo;//班级动态信息
	/**
	 * Static handle to the running instance, set by the first onCreate and cleared only by that
	 * same instance's onDestroy.
	 */
	private static UploadFileService service;
	private JSONArray myArrays;

	/**
	 * Holds the ret_msg of the latest publish response; the notices sent through callBackMain are
	 * fixed strings, not this value.
	 */
	private String retMsg = "";

	/**
	 * These two defaults are reached only through their accessors; the upload path reads the video
	 * and no-photo flags from each queued post instead.
	 */
	private String videoFlag = "0";
	private String noPhotoFlag = "1";
	/**
	 * Upload queue whose index 0 is the post in progress. Entries are removed on publish, on a
	 * failed upload step or when the network is down, and setList can replace the whole queue.
	 */
	private List<ClassDynamicInfoRo> list = new ArrayList<ClassDynamicInfoRo>();


	/**
	 * Must be set before any upload starts, because mHandler and the upload thread call it without
	 * a null check.
	 */
	private ServiceCallBackMainListener callBackMain;
	/**
	 * Keeps the first registered instance; later calls are ignored while one is held.
	 */
	public static void setService(UploadFileService service) {
		if (UploadFileService.service == null) {
			UploadFileService.service = service;
		}
	}

	public static UploadFileService getService() {
		return service;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setService(this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * onCallBackMain receives the result flag and notice, onUploadMain receives the image count
	 * about to be uploaded, and onHideUploadFlag is called with "0" when a post's upload begins.
	 */
	public  interface ServiceCallBackMainListener{
		public void onCallBackMain(String flag, String notices);
		public void onHideUploadFlag(String s);
		public void onUploadMain(String s);
	}
	
	/**
	 * Turns result codes into UI callbacks. Each publish outcome first calls uploadAnyFile so the
	 * next queued post starts, then reports a flag from "-4" to "0" together with a fixed notice.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Non-200 status from the publish endpoint.
			case 626001:
				String flag = "-3";
				String notices = "\u53d1\u5e03\u52a8\u6001\uff0c\u8bf7\u6c42\u670d\u52a1\u5668\u5f02\u5e38";
				
				uploadAnyFile();
				
				callBackMain.onCallBackMain(flag, notices);
				break;
			// The response signature did not match the one computed locally.
			case 626002:
				flag = "-2";
				notices = "\u53d1\u5e03\u52a8\u6001\uff0c\u7b7e\u540d\u5f02\u5e38";

				uploadAnyFile();
				
				callBackMain.onCallBackMain(flag, notices);
				break;
			// The response body was null or empty, or an upload step returned nothing usable.
			case 626003:
				flag = "-1";
				notices = "\u53d1\u5e03\u52a8\u6001\uff0c\u54cd\u5e94\u6570\u636e\u8fd4\u56de\u7a7a"; 
				
				uploadAnyFile();
				
				callBackMain.onCallBackMain(flag, notices);
				break;
			// A non-success code with a valid signature, or any exception while handling a
			// response or upload result.
			case 626008:
				flag = "-4";
				notices = "\u53d1\u5e03\u52a8\u6001\uff0c\u54cd\u5e94\u6570\u636e\u5f02\u5e38";

				uploadAnyFile();
				
				callBackMain.onCallBackMain(flag, notices);
				break;
			case 626027:
				flag = "0";
				notices = "\u6210\u529f\u53d1\u5e03\uff0c\u8bf7\u5237\u65b0"; 
				
				uploadAnyFile();
				
				callBackMain.onCallBackMain(flag, notices);
				break;
			// Progress only: obj is the count as a string, passed on without starting another
			// upload.
			case 626028:
				String currentCount = (String)msg.obj;
				callBackMain.onUploadMain(currentCount);
				break;
			}
		}
	};

	/**
	 * Observer callback from NetrequestServer that handles only responses whose action is the
	 * publish endpoint. Each outcome sends one handler code; for example, status 200 with ret_code
	 * "0000" gives 626027, and status 500 gives 626001.
	 */
	@Override
	public void update(Observable o, Object obj) {
		ServerResponseContent responseContent = (ServerResponseContent) obj;
		JSONObject jsonObject = null;
		try {

			if (responseContent.getAction().equals(
					"http://dinterface.school.example/interface3.0/dynamic")) {
				if (responseContent.getStatusCode() == 200) {
					String responses = responseContent.getResponseText();

					if(responses == null || "".equals(responses)){
						Message msg = mHandler.obtainMessage(626003);
						mHandler.sendMessage(msg);	
					}else{
						jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						if("0000".equals(ret_code)){
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626027);
							mHandler.sendMessage(msg);	
						}else{
							// Only failed responses are checked. The signature recomputed from the
							// JSON by Md5Util.getSign must equal the signature field; otherwise
							// 626002 is sent and ret_msg is not read.
							String newSecret = Md5Util.getSign(jsonObject);
							String responseSecret = jsonObject.getString("signature");
							if (!newSecret.equals(responseSecret)) {
								Message msg = mHandler.obtainMessage(626002);
								mHandler.sendMessage(msg);	
								return;
							}
							retMsg = jsonObject.getString("ret_msg");	
							Message msg = mHandler.obtainMessage(626008);
							mHandler.sendMessage(msg);
						}
					}

				} else {
					Message msg = mHandler.obtainMessage(626001);
					mHandler.sendMessage(msg);					
				}
			}

		} catch (Exception e) {
			// A parse error, such as a non-JSON body or a missing ret_code key, is reported as
			// 626008.
			e.printStackTrace();
			mHandler.sendEmptyMessage(626008);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static handle only when it still points at this instance, so it never clears
		// one held by another instance.
		if (UploadFileService.service == this) {
			UploadFileService.service = null;
		}

	}

	/**
	 * Starts the head post only if its flag is "0"; a head already marked "1" is skipped, so
	 * repeated calls do not upload it twice. The progress count is posted before the thread
	 * starts: the number of chosen images for a photo post, "1" for a video, and nothing for a
	 * text-only post.
	 */
	public void uploadAnyFile(){
		if(list != null && list.size() > 0){
			if("0".equals(list.get(0).getFlag())){
				if("0".equals(list.get(0).getVideoFlag())){
					if("1".equals(list.get(0).getNoPhotoFlag())){
						int imgCount = 0;
						if(list.get(0).getsChosenLocalImageInfoList() != null && list.get(0).getsChosenLocalImageInfoList().size() > 0){
							imgCount = list.get(0).getsChosenLocalImageInfoList().size();
						}
						// Example: three chosen images give "3", while a photo post with a null
						// image list gives "0".
						Message msg = mHandler.obtainMessage(626028,imgCount+"");
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg = mHandler.obtainMessage(626028,"1");
					mHandler.sendMessage(msg);
				}
			}
		}
		// The upload runs on a new thread, so onHideUploadFlag is invoked from that thread, not
		// from the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(list != null && list.size() > 0){
						Looper.prepare();
						if("0".equals(list.get(0).getFlag())){
							callBackMain.onHideUploadFlag("0");
							if("0".equals(list.get(0).getVideoFlag())){
								// Marking the post "1" before the upload makes later uploadAnyFile
								// calls leave it alone until it is removed from the queue.
								list.get(0).setFlag("1");
								uploadFile(list.get(0));
							}else{
								list.get(0).setFlag("1");
								uploadVideoFile(list.get(0));	
							}
						}
						Looper.myLooper().quitSafely();
						Looper.loop(); 
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 上传动态视频
	 */
	public void uploadVideoFile(ClassDynamicInfoRo ro){
		// Sends the post's single video with task type "1"; uploadFileOperateResult then takes the
		// returned path. Without a network the head post is dropped and no callback is sent. A
		// null or empty video path starts nothing and leaves the post at the head.
		try {
			if(NetworkHelper.isNetworkAvailable(UploadFileService.this)){
				List<String> pathFileList = new ArrayList<String>();
				if (ro != null  && ro.getVideo() != null && !"".equals(ro.getVideo())) {
					pathFileList.add(ro.getVideo());
					OtherFileUploadTask task = new OtherFileUploadTask(this,
							"http://upload.school.example/uploadFlashImg","1");

					ParmsEntity parms = new ParmsEntity();
					parms.setFlag(true);
					parms.setPathFileList(pathFileList);
					task.execute(new ParmsEntity[] { parms });
				}	
			}else{
				list.remove(0);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			if(list != null && list.size() > 0){
				list.remove(0);
			}
		}
	}
	
	
	/**
	 * 上传班级动态文件
	 */
	public void uploadFile(ClassDynamicInfoRo ro )
	{
		// Uploads only the first entry of the chosen-image list per call; uploadFileOperateResult
		// removes that entry and calls back here until the list is empty. A text-only post
		// (noPhotoFlag "0") skips uploads and is published directly.
		try {
			if(NetworkHelper.isNetworkAvailable(UploadFileService.this)){
				if("0".equals(ro.getNoPhotoFlag())){
					String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicOnlyWordMsg(ro);	
					NetrequestServer requestServer = new NetrequestServer();
					// The head is removed before the request, so the uploadAnyFile call triggered
					// by the response starts the next post.
					if(list != null && list.size() > 0){
						list.remove(0);
					}
					requestServer.requestServer("http://dinterface.school.example/interface3.0/dynamic",
							requestAddClassGroupMsg, this);	
				}else{
					List<String> pathFileList = new ArrayList<String>();
					// With a null or empty image list no upload starts, and the post stays at the
					// head marked "1".
					if(ro.getsChosenLocalImageInfoList() != null && ro.getsChosenLocalImageInfoList().size() > 0){
						String testPath =  ro.getsChosenLocalImageInfoList().get(0).getPath();
						Bitmap bitmap = null;
						if(testPath != null && !"".equals(testPath)){
							// The image is decoded at reduced scale only when the multiple
							// computed against a 1024 by 1024 bound exceeds 1; otherwise bitmap
							// stays null.
							int commpressMul = TeacherOperateUtil.getCommpressMultiple(ro.getsChosenLocalImageInfoList().get(0).getPath(),1024.0F,1024.0F);
							if (commpressMul > 1) {
								bitmap = TeacherOperateUtil.decodeUriAsBitmap(ro.getsChosenLocalImageInfoList().get(0).getPath(), commpressMul);
							}
							// A positive rotation read from the file is applied to the scaled
							// bitmap if there is one, else to the image loaded from its path.
							int dgree =TeacherOperateUtil.readPictureDegree(ro.getsChosenLocalImageInfoList().get(0).getPath());
							if(dgree > 0){
								if(bitmap != null){
									bitmap = TeacherOperateUtil.degreeBitmap(bitmap, dgree);
								}else{
									bitmap = TeacherOperateUtil.degreeRealPathPic(ro.getsChosenLocalImageInfoList().get(0).getPath(), dgree);
								}
							}
							// A scaled or rotated bitmap is saved as a uniquely named PNG under
							// the app cache directory and that copy is uploaded; an untouched
							// image goes up from its original path.
							if(bitmap != null){
								String newPathFile = Constants.APP_DIR + File.separator + "cache" + File.separator;
								File newDir = new File(newPathFile);
								if (!newDir.exists()) {
									newDir.mkdir();
								}
								String tempFileName = TeacherOperateUtil.getUniqueKey()+".png";
								TeacherOperateUtil.saveMyBitmap(newPathFile + tempFileName,bitmap);
								pathFileList.add(newPathFile + tempFileName);
							}else{
								pathFileList.add(ro.getsChosenLocalImageInfoList().get(0).getPath());
							}
						}

						// Metadata sent with the image: id and type fixed at 2, the logged-in
						// user's id, and an img array holding the single string "160,160".
						JSONObject json = new JSONObject();
						json.put("id",2);
						json.put("type", 2);
						json.put("member_id",LoginState.getsLoginResponseInfo().getUserid());
						List list = new ArrayList();
						list.add("160,160");
						json.put("img",JSONArray.fromObject(list));
						OtherFileUploadTask task = new OtherFileUploadTask(this,
								"http://upload.school.example/uploadImg","0");

						ParmsEntity parms = new ParmsEntity();
						parms.setFlag(true);
						parms.setJson(json);
						parms.setPathFileList(pathFileList);
						task.execute(new ParmsEntity[] { parms });
					}
				}
			}else{
				// With no network the post is dropped silently, and the queue does not advance
				// until uploadAnyFile is called again.
				if(list != null && list.size() > 0){
					list.remove(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if(list != null && list.size() > 0){
				list.remove(0);
			}			
		}
	}

	@Override
	public void uploadResult(ParmsEntity parms) {

	}

	/**
	 * Receives the URL-encoded JSON array returned by the upload server. For a photo post, each
	 * returned original path is appended to imgs as both thumb and path; for a video post, the
	 * returned path is stored. It then either uploads the next image or publishes.
	 */
	@Override
	public void uploadFileOperateResult(String result) {
		String requestAddClassGroupMsg = "";
		try {
			if(list != null && list.size() > 0){
				if("0".equals(list.get(0).getVideoFlag())){
					if(result != null && !"".equals(result)){

						myArrays = JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));
						if(myArrays != null && myArrays.size() > 0){
							for(int i=0;i<myArrays.size();i++){
								JSONObject jsonObj = myArrays.getJSONObject(i);
								Map<String,String> img =new HashMap<String,String>();
								img.put("thumb", jsonObj.getString("original"));
								img.put("path", jsonObj.getString("original"));
								list.get(0).getImgs().add(img);
							}

							// Example: with three chosen images, the first result removes one,
							// broadcasts "2" and calls uploadFile again; the third result
							// broadcasts "0" and falls through to publish.
							if(list.get(0).getsChosenLocalImageInfoList() != null && list.get(0).getsChosenLocalImageInfoList().size() > 0){
								list.get(0).getsChosenLocalImageInfoList().remove(0);
								
								Intent intent = new Intent("com.jy.hejiaoyteacher.upload");
								Bundle mBundle = new Bundle();
								int count = list.get(0).getsChosenLocalImageInfoList().size();
								mBundle.putSerializable("uploadCount", count+"");
								intent.putExtras(mBundle);
								sendBroadcast(intent);
								
								if(list.get(0).getsChosenLocalImageInfoList() != null && list.get(0).getsChosenLocalImageInfoList().size() > 0){
									uploadFile(list.get(0));
									return ;
								}
								// All images are uploaded, so the publish message is built from
								// the post, including its collected imgs.
								requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicMsg(list.get(0));	
								NetrequestServer requestServer = new NetrequestServer();

								if(list != null && list.size() > 0){
									list.remove(0);
								}
								requestServer.requestServer("http://dinterface.school.example/interface3.0/dynamic",
										requestAddClassGroupMsg, this);	
							}
						}else{
							// An empty array drops the post and reports 626003, which also starts
							// the next queued post.
							list.remove(0);
							mHandler.sendEmptyMessage(626003);
						}

					}else{
						list.remove(0);
						mHandler.sendEmptyMessage(626003);
					}

				}else if("1".equals(list.get(0).getVideoFlag())){
					// A null or empty result for a video post leaves it at the head, and no
					// message is sent.
					if(result != null && !"".equals(result)){
						myArrays = JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));
						List<String> imgList = new ArrayList<String>();
						if(myArrays != null && myArrays.size() > 0){
							// When several entries come back, the path of the last one is kept.
							for(int i=0;i<myArrays.size();i++){
								JSONObject jsonObj = myArrays.getJSONObject(i);
								list.get(0).setVideo(jsonObj.getString("path"));
							}
						}
						requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicMsg(list.get(0));	
						NetrequestServer requestServer = new NetrequestServer();

						if(list != null && list.size() > 0){
							list.remove(0);
						}
						// Broadcasts "0" remaining so listeners see the video step as finished.
						Intent intent = new Intent("com.jy.hejiaoyteacher.upload");
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("uploadCount", "0");
						intent.putExtras(mBundle);
						sendBroadcast(intent);
						requestServer.requestServer("http://dinterface.school.example/interface3.0/dynamic",
								requestAddClassGroupMsg, this);	
					}
				}

			}
		}catch(Exception e){
			// Any failure here reports 626008 and drops the head post.
			e.printStackTrace();
			mHandler.sendEmptyMessage(626008);
			if(list != null && list.size() > 0){
				list.remove(0);
			}			
		}
	}

	public ClassDynamicInfoRo getClassGroupInfoRo() {
		return classGroupInfoRo;
	}

	public void setClassGroupInfoRo(ClassDynamicInfoRo classGroupInfoRo) {
		this.classGroupInfoRo = classGroupInfoRo;
	}

	public String getVideoFlag() {
		return videoFlag;
	}

	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}

	public String getNoPhotoFlag() {
		return noPhotoFlag;
	}

	public void setNoPhotoFlag(String noPhotoFlag) {
		this.noPhotoFlag = noPhotoFlag;
	}
	public ServiceCallBackMainListener getCallBackMain() {
		return callBackMain;
	}

	public void setCallBackMain(ServiceCallBackMainListener callBackMain) {
		this.callBackMain = callBackMain;
	}

	/**
	 * Returns the live queue rather than a copy, so posts added through it are the ones
	 * uploadAnyFile processes.
	 */
	public List<ClassDynamicInfoRo> getList() {
		return list;
	}

	public void setList(List<ClassDynamicInfoRo> list) {
		this.list = list;
	}


}
