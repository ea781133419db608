/*
 * Shows a teacher's grow-book screen whose work is network requests plus an offline fallback, with
 * no views wired up beyond a back button. Each request method shows a NetLoadingDialog and posts
 * to HttpManager with this activity as the Observer, or runs GrowFileSave on a worker thread.
 * update() matches each response by its action string, checks the JSON "result" field and sends a
 * coded Message to mHandler, which shows a toast and dismisses the dialog on the main thread. When
 * the network is down, the material list is paged from the local GrowMaterial table, and the other
 * requests read the template response cached in a file named by grow_id. Image uploads are chained
 * one path at a time through the UploadFileMoreTaskListener callbacks.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.GrowReponse;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowBookSave;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowBookSetHelper;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowMaterial;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowMaterialResult;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowTemplate;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowTemplateSetHelper;
import com.jy.hejiaoyteacher.common.ro.UploadFileParmVo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.GrowFileSave;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;
import com.jy.hejiaoyteacher.index.interf.FileUploadMoreTask;
import com.jy.hejiaoyteacher.index.interf.UploadFileMoreTaskListener;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * Registered as the Observer for HTTP and file-save results and as the listener for multi-file
 * upload tasks, so every result enters through update() or uploadFileOperateResult().
 */
public class GrowBookStudentTemplateActivity extends BaseActivity implements
		View.OnClickListener, Observer, UploadFileMoreTaskListener {

	/**
	 * Read once in onCreate; organizeUploadMsg fetches it again if it is still null, but the other
	 * methods dereference it directly and rely on the catch blocks when it is missing.
	 */
	private LoginResponseInfo loginResponseInfo;

	/**
	 * One-based page number; searchLocalMaterial turns it into a row offset with a page size of
	 * 10.
	 */
	private int pageIndex = 1;
	/**
	 * Set by searchLocalMaterial from the row count, rounded up: 23 rows give 23/10+1 = 3 pages,
	 * while 20 rows give exactly 2.
	 */
	private int pageCount = 0;

	private String student_id;
	/**
	 * Doubles as the cache file name under Constants.APP_DIR, which update() writes and
	 * operateStringToObject reads; only searchStudentGrowBookList assigns it.
	 */
	private String grow_id;
	private String teacher_id;

	/**
	 * Queue of local image paths still to be sent; uploadFileOperateResult removes the head each
	 * time it starts the next upload.
	 */
	private List<String> allLocalImagePathList = new ArrayList<String>();
	/**
	 * Collects the "original" path from each upload response, in the order the responses arrive.
	 */
	private List<String> allNetImagePathFileList = new ArrayList<String>();

	private DBManager dbManager;

	/**
	 * Each request method assigns a fresh dialog here, and the handler cases dismiss whichever
	 * dialog this field holds when the message is handled.
	 */
	private NetLoadingDialog mDialog;
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so it is
	 * bound to the main looper, and worker threads and update() go through it for toasts and
	 * dialog changes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each sender pairs a code with a fixed obj type: a parsed result object, a message
			// String, or a List of GrowMaterial. The casts below rely on that pairing.
			switch (msg.what) {
			case 626041:
				GrowTemplate growTemplate=(GrowTemplate)msg.obj;
				System.out.println("test");
				// These cases dismiss without a null check because they are only reached after a
				// request method has created a dialog.
				mDialog.dismissDialog();
				break;
			case 626042:
				String growTemplateMsg=(String)msg.obj;
				//处理请求失败的逻辑
				Toast.makeText(GrowBookStudentTemplateActivity.this,growTemplateMsg,Toast.LENGTH_LONG).show();	
				mDialog.dismissDialog();
				break;
			case 626043:
				GrowMaterialResult growMaterialResult=(GrowMaterialResult)msg.obj;
				// By the time this message arrives, update() has already stored a non-empty list
				// in the GrowMaterial table.
				growMaterialResult.getData().getList();
				mDialog.dismissDialog();
				break;
			case 626049:
				String growSetHelperSuccessMsg=(String)msg.obj;
				Toast.makeText(GrowBookStudentTemplateActivity.this,growSetHelperSuccessMsg,Toast.LENGTH_LONG).show();	
				mDialog.dismissDialog();
				break;
			case 626050:
				GrowTemplateSetHelper growTemplateSetHelper=(GrowTemplateSetHelper)msg.obj;
				System.out.println("test");
				mDialog.dismissDialog();
				break;
			case 626001:
				String netFailMsg=(String)msg.obj;
				//网络不可用或服务器异常
				Toast.makeText(GrowBookStudentTemplateActivity.this,netFailMsg,Toast.LENGTH_LONG).show();	
				// Null-checked because uploadImage sends this code when offline without ever
				// creating a dialog.
				if(mDialog!=null) mDialog.dismissDialog();
				break;
			case 626046:
				String growSaveSuccessMsg=(String)msg.obj;
				Toast.makeText(GrowBookStudentTemplateActivity.this,growSaveSuccessMsg,Toast.LENGTH_LONG).show();	
				mDialog.dismissDialog();
				break;
			case 626047:
				String growSync8DhSuccessMsg=(String)msg.obj;
				Toast.makeText(GrowBookStudentTemplateActivity.this,growSync8DhSuccessMsg,Toast.LENGTH_LONG).show();	
				mDialog.dismissDialog();
				break;
			case 626045:
				List<GrowMaterial> growMaterialList=(List<GrowMaterial>)msg.obj;
				//本地素材查询结果
				System.out.println("test");
				// Null-checked because the offline material path can run before any dialog exists.
				if(mDialog!=null) mDialog.dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginResponseInfo = LoginState.getsLoginResponseInfo();

		dbManager=DBManager.getInstance(this);

		// Runs before the template-list request below and has no effect on it.
		setGrowBookHelper();


		// Issues the template-list request; its result comes back through update() as code 626050,
		// or, when offline, the cached grow_id file is read instead.
		searchSetGrowBookHelper();
	}

	/**
	 * Builds the request body from the logged-in class id and user id, and also sets teacher_id. A
	 * null login object throws here, and the catch only prints it.
	 */
	private void searchSetGrowBookHelper(){
		try {
			String class_id=loginResponseInfo.getClassid();
			teacher_id=loginResponseInfo.getUserid();
			GrowBookSetHelper growBookSetHelper=new GrowBookSetHelper(class_id, teacher_id);
			requestGrowSetTemplateHelper(growBookSetHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setGrowBookHelper(){
		List<String> template_ids=new ArrayList<String>();
		try{
			template_ids.add("77");
			template_ids.add("78");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void syncGrowBook(){
		try{
			int[]  teacher_ids=new int[]{1,2,3};
		}

		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The response is matched in update() by the sync action and turns into code 626047 or 626042.
	 * When offline, it shows a toast and falls back to the cached template file.
	 */
	private void requestSyncGrowBookSave(Object object){
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			mDialog = new NetLoadingDialog(this);
			mDialog.loading();
			HttpManager.getInstance().post(
					"http://manager.growbook.example/api/server.php?action=grow:data_hb_sync_v2", object, this);

		}else{
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
			operateStringToObject();
		}
	}




	/**
	 * Same pattern as the sync request; a successful response becomes code 626049.
	 */
	private void requestSetGrowBookHelper(Object object){
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			mDialog = new NetLoadingDialog(this);
			mDialog.loading();
			HttpManager.getInstance().post(
					"http://manager.growbook.example/api/server.php?action=grow:hb_allow_parent", object, this);

		}else{
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
			operateStringToObject();
		}
	}


	/**
	 * Nothing is sent when the network is down or the parameters are null. Offline, the code
	 * 626001 is posted so the failure still reaches the toast path.
	 */
	private void uploadImage(List<String> pathFileList){
		UploadFileParmVo uploadFileParmVo=null;

		try{

			uploadFileParmVo=organizeUploadMsg(pathFileList);

			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

				if(uploadFileParmVo!=null){
					FileUploadMoreTask task = new FileUploadMoreTask(
							GrowBookStudentTemplateActivity.this,																				 
							"http://upload.growbook.example/uploadImg",
							"0",
							"1000"
							);

					ParmsEntity parms = new ParmsEntity();
					parms.setFlag(true);
					parms.setJson(uploadFileParmVo.getJson());
					parms.setPathFileList(uploadFileParmVo.getPathFileList());

					// The task reports back through uploadResult and uploadFileOperateResult, and
					// the latter continues the upload chain.
					task.execute(parms);
				}
			}else{

				Message msg= mHandler.obtainMessage(626001,"网络不可用！");
				mHandler.sendMessage(msg);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the upload JSON with fixed id and type values, the user id as member_id and an empty
	 * img array. If an exception occurs, such as still-null login info, the partly filled vo is
	 * returned without its JSON or path list.
	 */
	private UploadFileParmVo organizeUploadMsg(List<String> pathFileList){
		UploadFileParmVo vo=new UploadFileParmVo();
		String userid;
		JSONObject json;
		try{

			json = new JSONObject();
			json.put("id",23);
			json.put("type",23);

			if(loginResponseInfo==null){
				loginResponseInfo= LoginState.getsLoginResponseInfo();
			}

			userid=loginResponseInfo.getUserid();
			json.put("member_id",userid);
			json.put("img", JSONArray.fromObject(new ArrayList()));

			vo.setJson(json);
			vo.setPathFileList(pathFileList);
			// The same uid string is passed to the FileUploadMoreTask constructor in uploadImage.
			vo.setUid("1000");

		}

		catch(Exception ex){
			ex.printStackTrace();
		}
		return vo;
	}

	private void saveGrowBook(){

		GrowBookSave growBookSave=new GrowBookSave("1001","100","00001","100001","001","01","1","/thumbnail/2015/5/22/5/1432272202339_2_160_160.png");

		growBookSave.getFilePathList().add("/thumbnail/2015/5/22/5/1432272202339_2_160_160.png");
		growBookSave.getFilePathList().add("/thumbnail/2015/5/22/5/1432272204607_3_160_160.png");
		growBookSave.getFilePathList().add("/thumbnail/2015/5/22/5/1432272206635_4_160_160.png");
		growBookSave.getFilePathList().add("/thumbnail/2015/5/22/5/1432272206635_4_160_160.png");

		try{

			PostMethod filePost = new PostMethod("http://manager.growbook.example/api/server.php?action=grow:hb_save_v2");

			// Stays 0 when the path list is null or empty, leaving only the eight fixed parts.
			int count=0;
			if(growBookSave.getFilePathList()!=null&&growBookSave.getFilePathList().size()>0){
				count=growBookSave.getFilePathList().size();
			}


			// 8 fixed fields followed by one part per source file
			int arrayCount=8+count;
			Part[] parts = new Part[arrayCount];

			parts[0] = new StringPart("grow_id", growBookSave.getGrow_id());
			parts[1] = new StringPart("templist_id", growBookSave.getTemplist_id());
			parts[2] = new StringPart("userid", growBookSave.getUserid());
			parts[3] = new StringPart("student_id", growBookSave.getStudent_id());
			parts[4] = new StringPart("class_id", growBookSave.getClass_id());
			parts[5] = new StringPart("school_id", growBookSave.getSchool_id());
			parts[6] = new StringPart("image_index", growBookSave.getTemplate_id());
			parts[7] = new StringPart("file", growBookSave.getNewFilePath());



			// Source files are numbered from 1. With four paths, arrayCount is 12 and i = 0..3
			// fill parts[8]..parts[11] as src_file1..src_file4. The same path added twice still
			// gets two parts.
			for(int i=0;i<count;i++){
				parts[8+i]=new StringPart("src_file"+(i+1), ((String)growBookSave.getFilePathList().get(i)).toString());
			}



			// The action string travels with the request so update() can recognise the
			// GrowFileUploadResponseContent by comparing getAction().
			requestGrowBookSave(filePost,parts,"http://manager.growbook.example/api/server.php?action=grow:hb_save_v2");

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The dialog is created on the calling thread, which must be the main thread. The network
	 * check and the blocking save run on a new thread, and the result comes back to update() as a
	 * GrowFileUploadResponseContent.
	 */
	private void requestGrowBookSave(final PostMethod filePost,final Part[] parts,final String action){
		mDialog = new NetLoadingDialog(GrowBookStudentTemplateActivity.this);
		mDialog.loading();		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {		    


						GrowFileSave growFileSaver = new GrowFileSave(filePost,parts,action,GrowBookStudentTemplateActivity.this);
						growFileSaver.saveGrowBook();	


					}else{
						// The dialog was already shown before the thread started, and code 626001
						// dismisses it.
						Message msg= mHandler.obtainMessage(626001,"网络不可用！");
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}






	/**
	 * Requests page pageIndex with a page size of 10. Nothing happens when no login info is
	 * present.
	 */
	private void searchGrowMaterialList(){
		try{
			if(loginResponseInfo!=null){
				String userId=loginResponseInfo.getUserid();
				GrowMaterialResult growMaterialRequest=new GrowMaterialResult(pageIndex,10,userId);
				requestGrowMaterial(growMaterialRequest);
			}

		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void searchStudentGrowBookList(){
		try{
			// Assigns grow_id here; later responses are cached, and offline reads are made, under
			// this value.
			student_id="10654";
			grow_id="59908";
			teacher_id="7545";
			GrowReponse growReponse=new GrowReponse(student_id,grow_id,teacher_id);
			requestGrowTemplate(growReponse);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}


	/**
	 * When offline, this falls back to the same page read from the local database instead of the
	 * cached file.
	 */
	private void requestGrowMaterial(Object object){
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			mDialog = new NetLoadingDialog(this);
			mDialog.loading();
			HttpManager.getInstance().post(
					"http://manager.growbook.example/api/server.php?action=grow:decoration_list", object, this);

		}else{
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
			searchLocalMaterial(pageIndex);
		}
	}



	private void requestGrowSetTemplateHelper(Object object){
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			mDialog = new NetLoadingDialog(this);
			mDialog.loading();
			HttpManager.getInstance().post(
					"http://manager.growbook.example/api/server.php?action=grow:template_list", object, this);

		}else{
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
			operateStringToObject();
		}
	}

	/**
	 * A successful response is parsed into a GrowTemplate and also written to the grow_id cache
	 * file in update().
	 */
	private void requestGrowTemplate(Object object){
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			mDialog = new NetLoadingDialog(this);
			mDialog.loading();
			HttpManager.getInstance().post(
					"http://manager.growbook.example/api/server.php?action=grow:data_hb_stu_v2", object, this);

		}else {
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
			operateStringToObject();
		}
	}

	/**
	 * Runs two queries on a worker thread, a count to set pageCount and then one page of rows, and
	 * posts the page to the handler as code 626045.
	 */
	public void searchLocalMaterial(final int tempPageIndex){		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					String userId=loginResponseInfo.getUserid();
					String sql="SELECT COUNT(*) FROM GrowMaterial where teacherId=?";
					String[] selectionArgs=new String[]{userId};
					Cursor cursor=dbManager.rawQuery(sql, selectionArgs);

					// If the count query returns no row, pageCount keeps its previous value.
					if(cursor!=null&&cursor.moveToNext()){
						int result=cursor.getInt(0);

						if(result%10==0){
							pageCount = result/10;
						}
						else{
							pageCount = result/10+1;
						}

					}

					// Converts the one-based page to a row offset: page 3 gives 20, and page 0
					// would give -10, which is clamped to 0 below.
					int currentRecordPostion=(tempPageIndex-1)*10;

					if(currentRecordPostion<0){
						currentRecordPostion=0;
					}


					// Newest rows come first by _id, and SQLite's LIMIT offset,count returns at
					// most 10 rows from that offset.
					sql="SELECT * FROM GrowMaterial where  teacherId =? order by _id desc limit ?,?";
					selectionArgs=new String [] {userId, String.valueOf(currentRecordPostion),"10"};

					cursor=dbManager.rawQuery(sql, selectionArgs);

					List<GrowMaterial> list = new ArrayList<GrowMaterial>();
					while (cursor.moveToNext()) {
						GrowMaterial growMaterial = new GrowMaterial();
						growMaterial.setTeacherId(userId);
						// The entity's id comes from the "id" column rather than the "_id" row
						// key, and teacherId is taken from the query argument, not from the row.
						growMaterial.setId(cursor.getString(cursor.getColumnIndex("id")));
						growMaterial.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						growMaterial.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
						growMaterial.setLabel(cursor.getString(cursor.getColumnIndex("label")));
						growMaterial.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
						list.add(growMaterial);

					}




					// Posted even when the list is empty, so the handler still dismisses any open
					// dialog.
					Message msg= mHandler.obtainMessage(626045,list);
					mHandler.sendMessage(msg);	

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads the response text cached by update() for the current grow_id and parses it with Gson
	 * on a worker thread. A missing file or bad JSON is only printed.
	 */
	public void operateStringToObject(){		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response=OtherUtils.readTxtFile(Constants.APP_DIR+File.separator+grow_id);
					Gson gson=new Gson();
					GrowTemplate growTemplate=gson.fromJson(response, GrowTemplate.class);
					System.out.println("test");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent httpResponseContent =null;
		GrowFileSave.GrowFileUploadResponseContent growFileUploadResponseContent=null;

		if(data.getClass().equals(HttpHelper.HttpResponseContent.class)){
			httpResponseContent=(HttpHelper.HttpResponseContent)data;
		}else{
			growFileUploadResponseContent=(GrowFileSave.GrowFileUploadResponseContent)data;
		}

		try{

			//处理能够公共处理的成长册的请求
			if(httpResponseContent !=null&&httpResponseContent.getAction().equals("http://manager.growbook.example/api/server.php?action=grow:data_hb_stu_v2")){
				if (httpResponseContent.getStatusCode() == 200) {
					JSONObject jsonObject = JSONObject.fromObject(httpResponseContent.getResponseText());
					String result = jsonObject.getString("result");
					if(result != null && result.equals("0")){
						Gson gson=new Gson();
						// Gson parses the URL-decoded text, while the cache file written below
						// keeps the text as received.
						String responses = URLDecoder.decode(httpResponseContent.getResponseText(), "UTF-8");
						GrowTemplate growTemplate=gson.fromJson(responses, GrowTemplate.class);

						// The directory is created first so importFile has a parent folder to
						// write into.
						File destDir = new File(Constants.APP_DIR);
						if (!destDir.exists())
							destDir.mkdirs();
						OtherUtils.importFile(Constants.APP_DIR+File.separator+grow_id, httpResponseContent.getResponseText());

						Message msg= mHandler.obtainMessage(626041,growTemplate);
						mHandler.sendMessage(msg);
					}
					else{
						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626042,message);
						mHandler.sendMessage(msg);	
					}

				}else{
					Message msg= mHandler.obtainMessage(626001,"请求服务器异常");
					mHandler.sendMessage(msg);	
				}

			}
			else if(httpResponseContent !=null&&httpResponseContent.getAction().equals("http://manager.growbook.example/api/server.php?action=grow:template_list")){
				if (httpResponseContent.getStatusCode() == 200) {
					JSONObject jsonObject = JSONObject.fromObject(httpResponseContent.getResponseText());
					String result = jsonObject.getString("result");
					if(result != null && result.equals("0")){
						Gson gson=new Gson();
						String responses = URLDecoder.decode(httpResponseContent.getResponseText(), "UTF-8");
						GrowTemplateSetHelper growTemplateSetHelper=gson.fromJson(responses,GrowTemplateSetHelper.class);

						Message msg= mHandler.obtainMessage(626050,growTemplateSetHelper);
						mHandler.sendMessage(msg);
					}
					else{
						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626042,message);
						mHandler.sendMessage(msg);	
					}

				}else{
					Message msg= mHandler.obtainMessage(626001,"请求服务器异常");
					mHandler.sendMessage(msg);	
				}

			}
			else if(httpResponseContent !=null&&httpResponseContent.getAction().equals("http://manager.growbook.example/api/server.php?action=grow:decoration_list")){
				if (httpResponseContent.getStatusCode() == 200) {
					Gson gson=new Gson();
					JSONObject jsonObject = JSONObject.fromObject(httpResponseContent.getResponseText());

					String result = jsonObject.getString("result");

					if(result != null && result.equals("0")){
						String responses = URLDecoder.decode(httpResponseContent.getResponseText(), "UTF-8");
						GrowMaterialResult growMaterialResult=gson.fromJson(responses, GrowMaterialResult.class);

						// The material list is written to the database on this callback's thread,
						// before the handler learns of the result.
						if(growMaterialResult.getData()!=null&&growMaterialResult.getData().getList()!=null&&growMaterialResult.getData().getList().size()>0){
							insertGrowMaterialInfo(growMaterialResult.getData().getList());
						}

						Message msg= mHandler.obtainMessage(626043,growMaterialResult);
						mHandler.sendMessage(msg);
					}
					else{

						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626042,message);
						mHandler.sendMessage(msg);	
					}

				}else{
					Message msg= mHandler.obtainMessage(626001,"请求服务器异常");
					mHandler.sendMessage(msg);	
				}

			}


			// These checks are separate ifs rather than else-ifs, but each compares against a
			// different action, so at most one branch runs for a given response.
			if(growFileUploadResponseContent!=null&&growFileUploadResponseContent.getAction().equals("http://manager.growbook.example/api/server.php?action=grow:hb_save_v2")){
				if (growFileUploadResponseContent.getStatusCode() == 200) {
					Gson gson=new Gson();
					JSONObject jsonObject = JSONObject.fromObject(growFileUploadResponseContent.getResponseText());
					String result = jsonObject.getString("result");

					if(result != null && result.equals("0")){

						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626046,message);
						mHandler.sendMessage(msg);

					}
					else{

						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626042,message);
						mHandler.sendMessage(msg);	
					}

				}else{
					Message msg= mHandler.obtainMessage(626001,"请求服务器异常");
					mHandler.sendMessage(msg);	
				}

			}
			
			if(httpResponseContent !=null&&httpResponseContent.getAction().equals("http://manager.growbook.example/api/server.php?action=grow:data_hb_sync_v2")){
				if (httpResponseContent.getStatusCode() == 200) {
					
					JSONObject jsonObject = JSONObject.fromObject(httpResponseContent.getResponseText());
					String result = jsonObject.getString("result");
					
					if(result != null && result.equals("0")){
						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626047,message);
						mHandler.sendMessage(msg);
					}
					else{
						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626042,message);
						mHandler.sendMessage(msg);	
					}
				}else{
					Message msg= mHandler.obtainMessage(626001,"请求服务器异常");
					mHandler.sendMessage(msg);	
				}
				
			}
			
			if(httpResponseContent !=null&&httpResponseContent.getAction().equals("http://manager.growbook.example/api/server.php?action=grow:hb_allow_parent")){
				if (httpResponseContent.getStatusCode() == 200) {
					
					JSONObject jsonObject = JSONObject.fromObject(httpResponseContent.getResponseText());
					String result = jsonObject.getString("result");
					
					if(result != null && result.equals("0")){
						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626049,message);
						mHandler.sendMessage(msg);
					}
					else{
						
						String message=jsonObject.getString("message");
						Message msg= mHandler.obtainMessage(626042,message);
						mHandler.sendMessage(msg);	
					}
				}else{
					Message msg= mHandler.obtainMessage(626001,"请求服务器异常");
					mHandler.sendMessage(msg);	
				}
				
			}

		}catch(Exception ex){
			ex.printStackTrace();
			Message msg= mHandler.obtainMessage(626001,"请求服务器异常");
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Deletes every existing row with the same id before inserting, so fetching the same material
	 * again replaces it instead of duplicating it. Two entries with the same id in one list still
	 * produce two rows.
	 */
	public void insertGrowMaterialInfo(final List<GrowMaterial> list){
		try{

			if(list!=null&&list.size()>0){


				for(int i=0;i<list.size();i++){
					// Rows are deleted by id alone, so a stored row with that id is removed
					// whatever its teacherId.
					DBManager.getInstance(this).delete("GrowMaterial", "id = ?", new String[] { list.get(i).getId() });
				}

				for(int i=0;i<list.size();i++){
					String userId=loginResponseInfo.getUserid();
					list.get(i).setTeacherId(userId);
					DBManager.getInstance(this).insert(list.get(i));
				}
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void uploadResult(ParmsEntity parm) {

	}

	/**
	 * Expects the response as URL-encoded JSON array text; an empty or null result skips parsing
	 * but still moves the upload queue forward.
	 */
	@Override
	public void uploadFileOperateResult(String result,String uid) {
		try{

			if(result!=null&&!"".equals(result)){
				JSONArray myArrays=JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));

				if(myArrays!=null&&myArrays.size()>0){

					for(int i=0;i<myArrays.size();i++){

						JSONObject obj=myArrays.getJSONObject(i);

						// Each array element must have an "original" key, or getString throws and
						// the rest of the method, including the next upload, is skipped.
						String imgPath=obj.getString("original");

						allNetImagePathFileList.add(imgPath);

					}
				}
			}


			// upload the remaining local images one at a time
			if(allLocalImagePathList!=null&&allLocalImagePathList.size()>0){
				List<String> array=new ArrayList<String>();
				array.add(allLocalImagePathList.get(0));
				uploadImage(array);

				// The path is dropped after the hand-off even when uploadImage sends nothing
				// because the device is offline. With three queued paths, three callbacks shrink
				// the queue 3→2→1→0.
				allLocalImagePathList.remove(0);
			}

		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		// Only the back button is handled, and it closes the screen; other ids are ignored.
		switch (v.getId()) {
		case R.id.back_bt:{
			finish();
			break;}
		default:
			break;
		}
	}
}
