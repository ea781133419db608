/*
 * Shows the logged-in teacher's students in two grids: those whose grow count reaches the template
 * count, and those still short of it. Tapping a student opens that student's personal grow book.
 * On create it checks the login state, asks the server for decoration material, and splits the
 * students from the shared login info into the two lists. Server replies arrive through update,
 * which matches each reply's action address, parses it with Gson and posts a message to mHandler;
 * the handler then updates the shared student records, rebuilds the lists or builds the
 * label-to-image map handed to the next screen. onResume re-requests progress only when the cache
 * flag marks it stale, and a separate template path saves its reply to a file under the app
 * directory that can be read back when offline.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.GrowBookStudentListAdapter;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.GrowReponse;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.PojoStudentGrowbookProgress;
import com.jy.hejiaoyteacher.common.pojo.PojoStudentGrowbookProgressResponse;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowMaterial;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowMaterialResult;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowTemplate;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.MyGridView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.RoundImageView;
import com.jy.hejiaoyteacher.utils.OtherUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * @describe 成长绘本
 * 
 */
public class GrowBookStudentListActivity extends BaseActivity implements
		View.OnClickListener, Observer {

	/**
	 * Loading dialog for the decoration material request; it is created once in
	 * requestGrowMaterial and closed through HANDLE_DISMISS_PROGRESS_DIALOG.
	 */
	private NetLoadingDialog mDailog;
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;

	@ViewInject(R.id.title)
	private TextView m_title;
	
	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;
	
	@ViewInject(R.id.collaboration)
	private TextView m_collaboration;

	@ViewInject(R.id.finishGrid)
	private MyGridView m_finishGrid;

	@ViewInject(R.id.unFinish)
	private MyGridView m_unFinish;
	/**
	 * Adapters are built on the first init call and afterwards only notified, since init refills
	 * the same two list objects they were given.
	 */
	private GrowBookStudentListAdapter finishGrowBookStudentListAdapter;
	private GrowBookStudentListAdapter unFinishGrowBookStudentListAdapter;
	/**
	 * Last parsed progress reply; update stores it on the network callback and mHandler reads it
	 * when handling HANDLE_UPDATE_PROGRESS.
	 */
	private PojoStudentGrowbookProgressResponse studentGrowbookProgressResponse;

	@ViewInject(R.id.finishTv)
	private TextView m_finishTv;
	@ViewInject(R.id.unFinishTv)
	private TextView m_unFinishTv;

	/**
	 * Students whose grow count divided by the template count is at least one; the finished grid's
	 * click positions index into this list.
	 */
	private List<StudentInfo> finishList = new ArrayList<StudentInfo>();
	private List<StudentInfo> unfinishList = new ArrayList<StudentInfo>();

	private LoginResponseInfo loginResponseInfo;
	private int pageIndex = 1;
	private int pageCount = 0;
	private String student_id;// 学生标识
	private String grow_id;
	private String teacher_id;
	/**
	 * Maps each label to its image address list, built by lableHashMap from the material reply; it
	 * stays null until that reply is handled and is passed as the MATERIAL extra either way.
	 */
	HashMap<String, ArrayList<String>> hashMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_student_list);
		// Fields marked with ViewInject are only bound after this call, so init and clickListener
		// must run after it.
		ViewUtils.inject(this);
		try {
			loginResponseInfo = LoginState.getsLoginResponseInfo();
			// Without login info there is nothing to list, so the activity closes itself and opens
			// the login screen instead.
			if (LoginState.isLogin()&& LoginState.getsLoginResponseInfo()!=null) {
				// Only the material request is sent here; its reply comes back later through
				// update, so taps made before it is handled carry no material map.
				searchGrowMaterialList();
				init();
				clickListener();
			}

			else {
				finish();
				Intent intent = new Intent(GrowBookStudentListActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Keeps the shared login info in the saved state; onRestoreInstanceState puts it back
			// into the field only, not into LoginState.
			outState.putSerializable("LoginResponseInfo",
					LoginState.getsLoginResponseInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			loginResponseInfo = (LoginResponseInfo) savedInstanceState
					.getSerializable("LoginResponseInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		try {
			// The template count is read from the first student and applied to every student, so
			// an empty or missing student list throws here and falls to the catch below.
			List<StudentInfo> allStudentList = loginResponseInfo.getStudents();
			int allGrowBookTemplateNum = Integer
					.parseInt(loginResponseInfo.getStudents().get(0)
							.getTemplist_nums());
			// Cleared and refilled in place rather than replaced, so adapters built from these
			// objects on the first call show the new split when notified.
			unfinishList.clear();
			finishList.clear();
			for (StudentInfo studentInfo : allStudentList) {
				int studentTemplateNum = 0;
				// A missing or non-numeric grow count leaves the student at zero, which puts them
				// in the unfinished list.
				try {
					studentTemplateNum = Integer.parseInt(studentInfo
							.getGrows_num());
				} catch (Exception e) {
				}
				// Integer division: with 6 templates, a count of 5 gives 0 (unfinished), while 6
				// gives 1 and 13 gives 2 (both finished). A template count of zero throws
				// ArithmeticException and ends in the catch below.
				if (((studentTemplateNum / allGrowBookTemplateNum) >= 1)) {
					finishList.add(studentInfo);
				} else {
					unfinishList.add(studentInfo);
				}
			}

			if (finishGrowBookStudentListAdapter == null) {
				finishGrowBookStudentListAdapter = new GrowBookStudentListAdapter(
						GrowBookStudentListActivity.this, finishList);
				m_finishGrid.setAdapter(finishGrowBookStudentListAdapter);
			} else {
				finishGrowBookStudentListAdapter.notifyDataSetChanged();
			}

			if (unFinishGrowBookStudentListAdapter == null) {
				unFinishGrowBookStudentListAdapter = new GrowBookStudentListAdapter(
						GrowBookStudentListActivity.this, unfinishList);
				m_unFinish.setAdapter(unFinishGrowBookStudentListAdapter);
			} else {
				unFinishGrowBookStudentListAdapter.notifyDataSetChanged();
			}
			// Each section's header and grid are hidden together when its list is empty and shown
			// together otherwise.
			if(finishList.size()==0){
				m_finishTv.setVisibility(View.GONE);
				m_finishGrid.setVisibility(View.GONE);
			}
			else{
				m_finishTv.setVisibility(View.VISIBLE);
				m_finishGrid.setVisibility(View.VISIBLE);
			}
			
			if(unfinishList.size()==0){
				m_unFinishTv.setVisibility(View.GONE);
				m_unFinish.setVisibility(View.GONE);
			}else {
				m_unFinish.setVisibility(View.VISIBLE);
				m_unFinishTv.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// On any failure above, the finished header and the unfinished grid are hidden; the
			// other two views keep their last visibility.
			m_finishTv.setVisibility(View.GONE);
			m_unFinish.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	private void clickListener() {
		m_back_bt.setOnClickListener(this);
		m_collaboration.setOnClickListener(this);
		m_finishGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoundImageView stuIcon = (RoundImageView) view
						.findViewById(R.id.stu_icon);
				PreferencesHelper.startAlphaAnimIn(stuIcon);
				try {
					Intent intent = new Intent(
							GrowBookStudentListActivity.this,
							StudentPersonalGrowBookActivity.class);
					// The position matches finishList because this grid's adapter was built from
					// that list; the student goes over as a Serializable extra.
					intent.putExtra("STUDENT", (Serializable)finishList.get(position));
					intent.putExtra("MATERIAL",  hashMap);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		m_unFinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoundImageView stuIcon = (RoundImageView) view
						.findViewById(R.id.stu_icon);
				PreferencesHelper.startAlphaAnimIn(stuIcon);
				try {
					Intent intent = new Intent(
							GrowBookStudentListActivity.this,
							StudentPersonalGrowBookActivity.class);
					// Same as the finished grid, but the position indexes unfinishList.
					intent.putExtra("STUDENT", (Serializable)unfinishList.get(position));
					intent.putExtra("MATERIAL",  hashMap);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * 初始化变量
	 */
	private void initVar() {
		// Builds a GrowReponse from the three ids and sends it through requestGrowTemplate; any
		// failure is only logged.
		try {

			student_id = "10654";
			grow_id = "59908";
			teacher_id = "7545";
			// 创建成长绘本请求参数对象
			GrowReponse growReponse = new GrowReponse(student_id, grow_id,
					teacher_id);
			requestGrowTemplate(growReponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取成长绘本模板
	 * 
	 * @param request
	 */
	private void requestGrowTemplate(Object request) {
		try {
			// Online, a new loading dialog is shown and the template post goes out with this
			// activity as observer; offline, the cached template file is read instead.
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mDialog = new NetLoadingDialog(this);
				mDialog.loading();
				HttpManager
						.getInstance()
						.post("http://api.example/api/server.php?action=grow:data_hb_stu_v2",
								request, this);
			} else {
				Toast.makeText(getApplicationContext(), "网络不可用！",
						Toast.LENGTH_LONG).show();
				operateStringToObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void operateStringToObject() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the template that update saved under the app directory in a file named
					// by grow_id; reading and parsing run on a new thread, not the caller's.
					String templateJson = OtherUtils.readTxtFile(Constants.APP_DIR+File.separator+grow_id);
					Gson gson = new Gson();
					GrowTemplate template = gson.fromJson(templateJson,
							GrowTemplate.class);
					System.out.println("test");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	/**
	 * Message codes for mHandler; the numeric codes handled further down in its switch are also
	 * sent by update.
	 */
	private static final int HANDLE_UPDATE_PROGRESS = 18;
	private static final int HANDLE_UPDATE_PROGRESS_ERROR = 19;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	
	private NetLoadingDialog mDialog ;
	
	/**
	 * Created as an activity field, so it is bound to the main thread's looper and every case
	 * below runs on the UI thread after update has posted the message.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
			switch(msg.what){
			case HANDLE_UPDATE_PROGRESS:
				// Copies each progress entry's count into the matching shared student record, then
				// init re-splits the lists from those records.
				List<PojoStudentGrowbookProgress> list = studentGrowbookProgressResponse.getDatalist();
				for (PojoStudentGrowbookProgress studentGrowbookProgress : list) {
					// A StudentInfo carrying only the id is used as the indexOf probe, so a match
					// depends on how StudentInfo defines equality; entries with no match are
					// skipped.
					StudentInfo emptyStudentInfo = new StudentInfo();
					emptyStudentInfo.setStudent_id(studentGrowbookProgress.getStudent_id());
					int pos = LoginState.getsLoginResponseInfo().getStudents().indexOf(
							 emptyStudentInfo);
					if(pos >= 0 && pos < LoginState.getsLoginResponseInfo().getStudents().size() ){
						LoginState.getsLoginResponseInfo().getStudents().get(pos).setGrows_num(
								 studentGrowbookProgress.getNums());
					}
				}
				// init runs once after every count is copied, so the two grids are rebuilt once
				// per reply.
				init();
				break;
			case HANDLE_UPDATE_PROGRESS_ERROR:
				
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG :
				if(mDailog != null){
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_NET_ERROR_PROMPT:
				break;
			
			// Shows the message text and closes mDialog, the dialog opened by requestGrowTemplate.
			case 626001:
				String logMessage = (String)msg.obj;
				Toast.makeText(GrowBookStudentListActivity.this, logMessage, 1).show();
				mDialog.dismissDialog();
				break;
			
			// Successful template reply: the parsed template is taken from the message and the
			// template dialog is closed.
			case 626041:
				GrowTemplate growTemplate = (GrowTemplate)msg.obj;
				System.out.println("test");
				mDialog.dismissDialog();
				break;
			case 626042:
				String errorMessage = (String)msg.obj;
				Toast.makeText(GrowBookStudentListActivity.this, errorMessage, 1).show();
				mDialog.dismissDialog();
				break;
				
			// Material list reply: rebuilds hashMap from its list; if getData or getList returns
			// null, the call throws, the catch below logs it, and hashMap keeps its old value.
			case 626043:
				GrowMaterialResult growMaterialResult = (GrowMaterialResult)msg.obj;
				List<GrowMaterial> material = growMaterialResult.getData().getList();
				hashMap = lableHashMap(material);
				break;
			// Takes a raw material list; a null list leaves hashMap unchanged.
			case 626045:
				List<GrowMaterial> material1 = (List<GrowMaterial>)msg.obj;
				if(material1!=null){
					hashMap = lableHashMap(material1);
				}
				
				break;
				
				default:
					break;
			}
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 观察者方法
	 */
	@Override
	public void update(Observable observable, Object data) {
		try {
			// The observable delivers an HttpHelper.HttpResponseContent, and its action string
			// tells which of the three posts this reply belongs to.
			HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
			
			if(responseContent != null && responseContent.getAction().equals("http://api.example/api/server.php?action=grow:data_hb_stu_v2")){
				if (responseContent.getStatusCode() == 200 ) {
					Gson gson = new Gson();
					GrowTemplate growTemplate = gson.fromJson(responseContent.getResponseText(),
							GrowTemplate.class);
					// Only a result of "0" is written to disk, so the offline fallback reads the
					// last successful template.
					if(growTemplate.getResult().equals("0")){
						
						File dirFile = new File(Constants.APP_DIR);
						if (!dirFile.exists()) {
							dirFile.mkdirs();
						}
						// The file name is grow_id, the same path operateStringToObject reads
						// back.
						OtherUtils.importFile(Constants.APP_DIR+File.separator+grow_id, responseContent.getResponseText());
						 
						Message msg = mHandler.obtainMessage(626041,growTemplate);
						mHandler.sendMessage(msg);
					}else{
						Message msg = mHandler.obtainMessage(626042,"请求报文异常");
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg = mHandler.obtainMessage(626001,"请求服务器异常");
					mHandler.sendMessage(msg);
				}
				
			}
			else if(responseContent.getAction().equals("http://api.example/api/server.php?action=grow:data_list")){
				if(responseContent.getStatusCode() == 200){
					Gson gson = null;
					try {
						gson = new Gson();
						studentGrowbookProgressResponse = gson.fromJson(responseContent.getResponseText(),
								PojoStudentGrowbookProgressResponse.class );
					// A missing result counts as failure and goes to HANDLE_UPDATE_PROGRESS_ERROR
					// with the server message.
					if(studentGrowbookProgressResponse.getResult() != null 
							&& studentGrowbookProgressResponse.getResult().equals("0")){
						mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
					}else{
						Message msg = mHandler.obtainMessage(HANDLE_UPDATE_PROGRESS_ERROR,studentGrowbookProgressResponse.getMessage());
						mHandler.sendMessage(msg);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Non-200 progress replies post HANDLE_NET_ERROR_PROMPT, which the handler
					// receives without further action.
					mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
				}
			}
			else if(responseContent.getAction().equals("http://api.example/api/server.php?action=grow:decoration_list")){
				try {
				
				if (responseContent.getStatusCode() == 200 ) {
					Gson gson = new Gson();
					// The result field is checked on the raw text before decoding; only then is
					// the full text URL-decoded as UTF-8 and parsed with Gson.
					JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
					String result = jsonObject.getString("result");
					if(result!=null && result.equals("0")){
						String responses = null;
						GrowMaterialResult growMaterialResult;
						try {
							// If decoding fails, responses stays null, Gson returns null for it,
							// and the following getData call throws into the outer catch; the
							// finally still queues the dialog dismissal.
							responses = URLDecoder.decode(responseContent.getResponseText(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						growMaterialResult = gson.fromJson(responses,
							GrowMaterialResult.class);
						
						if(growMaterialResult.getData()!=null && growMaterialResult.getData().getList()!=null){
							int m = growMaterialResult.getData().getList().size();
						}
						Message msg = mHandler.obtainMessage(626043,growMaterialResult);
						mHandler.sendMessage(msg);
						
						
					}else{
						// Failure replies reuse code 626042 with the server's own message text.
						String message = jsonObject.getString("message");
						Message msg = mHandler.obtainMessage(626042,message);
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg = mHandler.obtainMessage(626001,"请求服务器异常");
					mHandler.sendMessage(msg);
				}
				} finally {
				// This is queued after any result message, and also when parsing fails, so the
				// loading dialog closes only after the list or error message has been handled.
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Back closes this screen; collaboration opens CollaborationActivity without extras.
		switch(v.getId()){
		case R.id.back_bt:
			finish();
			break;
		case R.id.collaboration:
			Intent intent = new Intent(GrowBookStudentListActivity.this,
					CollaborationActivity.class);
			startActivity(intent);
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Progress is fetched only when the cache flag is set; the flag is cleared right after
		// posting, so later resumes skip the request until it is set again.
		if(Cache.isNeedUpdateGrowbookProgress()){
			String class_id = LoginState.getsLoginResponseInfo().getClassid();
			String term_id = LoginState.getsLoginResponseInfo().getTerm_id();
			// The JSON body is built by joining strings around class_id and term_id; the reply is
			// handled in update's data_list branch.
			HttpManager
					.getInstance()
					.post("http://api.example/api/server.php?action=grow:data_list",
							"{\"class_id\":\"" + class_id + "\",\"term_id\":\"" + term_id + "\"}",
							this);
			Cache.setNeedUpdateGrowbookProgress(false);
		}
	}


	/*** 装饰*/
	private void searchGrowMaterialList() {
		try {
			// Passes pageIndex, 500 and the logged-in user id to the GrowMaterialResult
			// constructor, and the resulting object is posted as the request.
			GrowMaterialResult growMaterialResult = new GrowMaterialResult(
					pageIndex, 500,
					LoginState.getsLoginResponseInfo().getUserid());
			requestGrowMaterial(growMaterialResult);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestGrowMaterial(Object request) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// The dialog is created and shown only on the first request, so repeated requests
			// reuse it rather than stacking dialogs.
			if(mDailog == null){
				mDailog = new NetLoadingDialog(this);
				mDailog.loading();
			}
			HttpManager
					.getInstance()
					.post("http://api.example/api/server.php?action=grow:decoration_list",
							request, this);
		} else {
			// Offline, no request is sent and no dialog appears, so hashMap stays null.
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
		}
	}
	
	// Groups material image urls by label; comma-separated labels add the image under each label
	private HashMap<String, ArrayList<String>> lableHashMap(List<GrowMaterial> list) {
		// Example: image u with label "a,b" gives a:[u] and b:[u]; a later image v labelled "a"
		// makes a:[u,v]. A label of just "," splits into no parts and adds nothing, and a null
		// label throws.
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		for(GrowMaterial growMaterial:list){
			String lableString = growMaterial.getLabel();
			String imageString = growMaterial.getImage_url();
			if(lableString.contains(",")){
				String[] lableArray = lableString.split(",");
				if(lableArray.length>0){
					for(int i=0;i<lableArray.length;i++){
						if(hashMap.containsKey(lableArray[i])){
							hashMap.get(lableArray[i]).add(imageString);
						}else{
							ArrayList<String> imageList = new ArrayList<String>();
							imageList.add(imageString);
							hashMap.put(lableArray[i], imageList);
						}
					}
				}
			}else{
				if(hashMap.containsKey(lableString)){
					hashMap.get(growMaterial.getLabel()).add(imageString);
				}else{
					ArrayList<String> imageList = new ArrayList<String>();
					imageList.add(imageString);
					hashMap.put(lableString, imageList);
				}
			}
		}
		return hashMap;
	}
}
