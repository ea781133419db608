/*
 * Shows one student's grow-book template records in a two-column pull-to-refresh grid, and opens a
 * browser or editor screen when an item is clicked. Setup reads the student and a label-to-image
 * map from the launching intent, then posts the template request with this activity as the
 * Observer. update() receives HTTP results, parses and caches them, and passes them to mHandler,
 * which is the only place views and the adapter are touched. Material-list responses are written
 * to the GrowMaterial table keyed by the logged-in teacher, which searchLocalMaterial later pages
 * through ten rows at a time.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.GrowReponse;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowCreateRecord;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowMaterial;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowMaterialResult;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowTemplate;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.GrowFileSave;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.growbook.DataJsonInfo;
import com.jy.hejiaoyteacher.index.growbook.GrowBookInfo;
import com.jy.hejiaoyteacher.index.growbook.StudentGrowBookActivity;
import com.jy.hejiaoyteacher.index.growbook.adapter.GrowBookTempletAdapter;
import com.jy.hejiaoyteacher.utils.OtherUtils;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 学生成长本列表
 *
 */
public class StudentPersonalGrowBookActivity extends BaseActivity implements View.OnClickListener, Observer {
	
	private Context context;
	private Dialog mReMakeDialog;
	private ImageButton mBackButton;
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView mGridView;
	/** 标题 */
	private TextView mNameTextView;
	/**
	 * Each template response replaces this reference rather than refilling it; the click callbacks
	 * read the field at click time, so positions always index the latest list.
	 */
	private List<GrowCreateRecord> growTemplateList = new ArrayList<GrowCreateRecord>();
	private StudentInfo mStudentInfo;
	/**
	 * The key value ends in a space, so code reading this extra must use the constant rather than
	 * a retyped string.
	 */
	public static final String ALL_GROW_BOOK_INFO = "all_grow_book_info ";
	private GrowBookTempletAdapter growBookAdapter;
	private List<GrowBookInfo> mGrowBookInfoList;
	public static final int HANDLE_GROW_BOOK_INITIAL=13;
	/** 初始化错误*/
	public static final int HANDLE_GROW_BOOK_INITIAL_ERROR=14;
	public static final int HANDLE_NET_ERROR_PROMPT=12;
	/** 网络不可用提示*/
	public static final int HANDLE_NET_NOT_AVAILABLE=15;
	/**
	 * The tag comes from StudentGrowBookActivity, so log lines from this screen appear under that
	 * class's name.
	 */
	private static final String TAG = StudentGrowBookActivity.class.getSimpleName();
	private static final int HANDLE_VAR_INITIALIZED=11;
	/**制作成长本的请求码*/
	public static final int REQUEST_MAKE_GROW_BOOK=11;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	/**成功*/
	private static final int HANDLE_ACTION_SUCCESS = 17;
	/**失败和错误*/
	private static final int HANDLE_ACTION_ERROR = 16;
	private String mStudentId;
	private String mGrowUpId;
	private String mTeacherId;
	private NetLoadingDialog mDailog;
	private DBManager dbManager;
	/**
	 * searchLocalMaterial sets pageCount from the row count, using ten rows per page.
	 */
	private int pageIndex = 1;
	private int pageCount = 0;
	
	/**
	 * Arrives as the MATERIAL extra and is forwarded as the same extra to every screen opened from
	 * the grid.
	 */
	HashMap<String, ArrayList<String>> hashMap;
	
	private DataJsonInfo dataJsonInfo;
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread; update() and worker threads post here instead of touching views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(StudentPersonalGrowBookActivity.this, "请连接网络", 1).show();
				break;

			case 626042: // 服务器返回错误信息
				String messages = (String) msg.obj;
				Toast.makeText(StudentPersonalGrowBookActivity.this, messages, 1).show();
				// mDailog is already set here, because requestGrowTemplate creates it before any
				// request is sent.
				mDailog.dismissDialog();
				break;
				
			case 626041: // 成长本模板列表获取成功
				GrowTemplate growTemplate = (GrowTemplate) msg.obj;
				growTemplateList.clear();
				growTemplateList = growTemplate.getDatalist();
				if (growTemplateList == null) {
					growTemplateList = new ArrayList<GrowCreateRecord>();
				}
				
				// The first response builds the adapter and attaches it to the grid; later
				// responses only swap its data and refresh.
				if (growBookAdapter == null) {
					growBookAdapter = new GrowBookTempletAdapter(context, growTemplateList);
					growBookAdapter.setOnClicKGrowListener(new GrowBookTempletAdapter.OnClicKGrowListener() {
						
						@Override
						public void makeImageOnClick(int Position) {
							
							GrowCreateRecord growBookInfo = growTemplateList.get(Position);
							if (growBookInfo != null) {
								Intent mIntent = new Intent(context, GrowBookPhotoBrowser.class);
								mIntent.putExtra("index", Position);
								mIntent.putExtra("student", (Serializable) mStudentInfo);
								// The cast depends on the list's runtime class being Serializable,
								// which the intent needs to carry it.
								mIntent.putExtra(ALL_GROW_BOOK_INFO, (Serializable) growTemplateList);
								mIntent.putExtra("MATERIAL", hashMap);
								startActivity(mIntent);
							}
						}
						
						@Override
						public void makeButtonOnClick(int Position) {
							Intent mIntent = new Intent(StudentPersonalGrowBookActivity.this,MakeGrowBookActivity.class);
							mIntent.putExtra("TempLateInfo", (Serializable) growTemplateList.get(Position));
							mIntent.putExtra("student", (Serializable) mStudentInfo);
							mIntent.putExtra("index", Position);
							mIntent.putExtra("MATERIAL", hashMap);
							startActivity(mIntent);
						}
					});
					mGridView.setAdapter(growBookAdapter);
				}else {
					growBookAdapter.setData(growTemplateList);
					growBookAdapter.notifyDataSetChanged();
				}
				System.out.println("test");
				mDailog.dismissDialog();
				break;
				
			case 626001: // 服务器返回异常
				String erroMessage = (String) msg.obj;
				Toast.makeText(StudentPersonalGrowBookActivity.this, erroMessage, 1).show();
				mDailog.dismissDialog();
				break;
				
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(StudentPersonalGrowBookActivity.this);
				}
				mDailog.loading();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_student_grow_book);
		try {
			dbManager = DBManager.getInstance(this);
			initVar();
			initView();
			bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initView() throws Exception{
		mNameTextView = ((TextView)findViewById(R.id.tlt_name));
		if (mStudentInfo != null) {
			mNameTextView.setText(mStudentInfo.getUname());	
		}
		mBackButton = ((ImageButton)findViewById(R.id.btn_back));
		pullToRefreshGridView = ((PullToRefreshGridView)findViewById(R.id.list_grow_book));
		mGridView = pullToRefreshGridView.getRefreshableView();
		mBackButton.setOnClickListener(this);
		// The pull indicator is closed as soon as the request is sent; the grid itself updates
		// later through the handler.
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				Log.v(TAG, "--- onRefresh ---");
				requestGrowTemplate();
				pullToRefreshGridView.onRefreshComplete();
			}
		});
		mGridView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(this), false, false));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		boolean isToRefresh = intent.getBooleanExtra("refresh", false);
		if (isToRefresh) {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				requestGrowTemplate();
			}else {
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}
	}
	private void initVar() throws Exception{
		// If the STUDENT extra is missing, getStudent_id throws. onCreate catches it and skips
		// initView and bindView.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			mStudentInfo = (StudentInfo) getIntent().getSerializableExtra("STUDENT");
			hashMap = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("MATERIAL");
			mStudentId = mStudentInfo.getStudent_id();
			mGrowUpId = mStudentInfo.getGrow_id();
			mTeacherId = LoginState.getsLoginResponseInfo().getUserid();
			requestGrowTemplate();
		}else {
			// finish() does not stop this method or onCreate; the later setup steps still run
			// before the activity closes.
			finish();
			Intent mIntent = new Intent(StudentPersonalGrowBookActivity.this,
					LoginActivity.class);
			startActivity(mIntent);
		}
	}
	
	private void bindView() throws Exception{
		// Two columns with three 10 px gaps: a 720 px screen gives (720 - 30) / 2 = 345 px per
		// column.
		final int width = (UIUtil.getScreenWidth(context)-3*10)/2;
		mGridView.setColumnWidth(width);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		
		HttpHelper.HttpResponseContent responseContent = null;
		GrowFileSave.GrowFileUploadResponseContent fileResponseContent = null;
		if (data.getClass().equals(HttpHelper.HttpResponseContent.class)) {
			responseContent = (HttpHelper.HttpResponseContent)data;
		}else {
			fileResponseContent = (GrowFileSave.GrowFileUploadResponseContent)data;
		}
		
		try {
			if (responseContent != null && responseContent.getAction().equals("http://api.example/api/server.php?action=grow:data_hb_stu_v2")) { // 请求成长本模板列表
				if (responseContent.getStatusCode() == 200) { // 服务器没有异常
					// A result of "0" means success. Any other value shows the server's message
					// field. Parse failures and missing keys throw and are only logged by the
					// catch below.
					JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
					String result = jsonObject.getString("result");
					
					if (result != null && result.equals("0")) {
						
						Gson gson = new Gson();
						// The success check uses the raw text, but Gson parses the URL-decoded
						// text.
						String responses = URLDecoder.decode(responseContent.getResponseText(), "UTF-8");
						GrowTemplate growTemplate = gson.fromJson(responses, GrowTemplate.class);
						
						File dirFile = new File(Constants.APP_DIR);
						if(!dirFile.exists()){
							dirFile.mkdirs();
						}
						// Caches the raw, undecoded response in a file named after the grow id
						// with a .txt suffix; APP_DIR is created first if it is absent.
						OtherUtils.importFile(Constants.GROW_SRC_IMAGE_PATH + File.separator + mGrowUpId  + ".txt", responseContent.getResponseText());
						
						Message msg = mHandler.obtainMessage(626041, growTemplate);
						mHandler.sendMessage(msg);
						
					}else { // 提交信息错误
						String message = jsonObject.getString("message");
						Message msg = mHandler.obtainMessage(626042, message);
						mHandler.sendMessage(msg);
					}
				}else {
					Message msg = mHandler.obtainMessage(626001, "请求服务器异常");
					mHandler.sendMessage(msg);
				}
			}else if (responseContent != null && responseContent.getAction().equals("http://api.example/api/server.php?action=grow:decoration_list")) { // 请求装饰素材列表
				if (responseContent.getStatusCode() == 200) { // 服务器没有异常
					
					Gson gson = new Gson();
					JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
					String result = jsonObject.getString("result");
					
					if (result != null && result.equals("0")) {
						
						String responses = URLDecoder.decode(responseContent.getResponseText(), "UTF-8");
						GrowMaterialResult growMaterialResult = gson.fromJson(responses, GrowMaterialResult.class);
						
						// Only a non-empty material list is written to the database.
						if (growMaterialResult.getData() != null && growMaterialResult.getData().getList() != null && growMaterialResult.getData().getList().size() > 0) {
							// growMaterialList存入数据库
							insertGrowMaterialInfo(growMaterialResult.getData().getList());
						}
						
						Message msg = mHandler.obtainMessage(626043, growMaterialResult);
						mHandler.sendMessage(msg);
						
					}else { // 提交信息错误
						String message = jsonObject.getString("message");
						Message msg = mHandler.obtainMessage(626042, message);
						mHandler.sendMessage(msg);
					}
				}else {
					Message msg = mHandler.obtainMessage(626001, "请求服务器异常");
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All incoming ids are deleted first and the rows are then re-inserted, so downloading the
	 * same material again replaces rows instead of duplicating them. Each row is stamped with the
	 * current teacher id, which searchLocalMaterial filters on.
	 */
	public void insertGrowMaterialInfo(List<GrowMaterial> list){
		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					DBManager.getInstance(this).delete("GrowMaterial","id = ?", new String[] { list.get(i).getId() });
				}
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setTeacherId(mTeacherId);
					DBManager.getInstance(this).insert(list.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_MAKE_GROW_BOOK:{
				if (resultCode == RESULT_OK) {
					String savePath = data != null ? data.getStringExtra("intent_data_file_path") : null;
					Intent over_intent = new Intent(context, MakeGrowbookOverActivity.class);
					over_intent.putExtra("intent_data_file_path", savePath);
					startActivity(over_intent);
				}
			}
			default:
				break;
		}
	}
	
	/**
	 * When online, shows the loading dialog and posts the student, grow and teacher ids; the reply
	 * arrives in update(). When offline, it shows a prompt and reads the cached copy instead.
	 */
	private void requestGrowTemplate(){
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			
			if (mDailog == null) {
				mDailog = new NetLoadingDialog(this);
			}
			mDailog.loading();
			
			GrowReponse growReponse = new GrowReponse(mStudentId, mGrowUpId, mTeacherId);
			HttpManager.getInstance().post("http://api.example/api/server.php?action=grow:data_hb_stu_v2", growReponse, this);
		}else {
			mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			operateStringToObject();
		}
	}
	
	public void operateStringToObject(){
		// Runs on a new thread so reading and parsing the cache file stays off the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String strGrowJson = OtherUtils.readTxtFile(Constants.GROW_SRC_IMAGE_PATH + File.separator + mGrowUpId + ".txt");
					Gson gson = new Gson();
					GrowTemplate opetate = gson.fromJson(strGrowJson, GrowTemplate.class);
					System.out.println("test");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/**
	 * Loads one ten-row page of this teacher's materials, newest _id first, and posts the list as
	 * message 626045. pageCount is rounded up: 23 rows give 3 pages.
	 */
	public void searchLocalMaterial(final int tempPageIndex){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					String teacherId = LoginState.getsLoginResponseInfo().getUserid();
					
					String _sql = "SELECT COUNT(*) FROM GrowMaterial where teacherId="+ "?";
					String[] sq = new String[] {teacherId};
					Cursor c = dbManager.rawQuery(_sql, sq); 
					
					if (c != null && c.moveToNext()) {
						int count = c.getInt(0);
						
						if (count % 10 == 0) {
							pageCount = count / 10;
						} else {
							pageCount = (count / 10) + 1;
						}
					}
					
					// Page 3 starts at offset 20. Page 0 or a negative page would give a negative
					// offset, which is clamped to the first row.
					int currentRecordPostion = (tempPageIndex - 1) * 10;
					
					if (currentRecordPostion < 0) {
						currentRecordPostion = 0;
					}
					
					String querySql = "SELECT * FROM GrowMaterial where  teacherId ="+ "? order by _id desc limit ?,?";
					String[] selectionArgs = new String[] {teacherId, currentRecordPostion+"", 10+""};
					if (c != null) {
						c.close();
					}
					c = dbManager.rawQuery(querySql, selectionArgs);
					
					List<GrowMaterial> growMaterialList = new ArrayList<GrowMaterial>();
					while (c.moveToNext()) {
						GrowMaterial growMaterial = new GrowMaterial();
						growMaterial.setTeacherId(teacherId);
						growMaterial.setId(c.getString(c.getColumnIndex("id")));
						growMaterial.setTitle(c.getString(c.getColumnIndex("title")));
						growMaterial.setImage_url(c.getString(c.getColumnIndex("image_url")));
						growMaterial.setLabel(c.getString(c.getColumnIndex("label")));
						growMaterial.setCreate_time(c.getString(c.getColumnIndex("create_time")));
						growMaterialList.add(growMaterial);
					}
					
					c.close();
					
					Message msg = mHandler.obtainMessage(626045, growMaterialList);
					mHandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Groups image URLs by label, and a comma-separated label files the image under each part:
	 * label "a,b" with url u gives a→[u], b→[u]. A repeated part adds the image twice, and a null
	 * label throws.
	 */
	private HashMap<String, ArrayList<String>> lableHashMap(List<GrowMaterial> stuTemplateList){
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		
		for (GrowMaterial growMaterial : stuTemplateList) {
			String strLable = growMaterial.getLabel();
			String strImage = growMaterial.getImage_url();
			if (strLable.contains(",")) {// 含有,
				
				String[] strArray = strLable.split(",");
				if (strArray.length>0) {
					for (int i = 0; i < strArray.length; i++) {
						if (hashMap.containsKey(strArray[i])) {// 如果存在
							hashMap.get(strArray[i]).add(strImage);
						} else {
							ArrayList<String> stringList = new ArrayList<String>();
							stringList.add(strImage);
							hashMap.put(strArray[i], stringList);
						}
					}
				}
			}else {
				if (hashMap.containsKey(strLable)) {// 如果存在
					hashMap.get(growMaterial.getLabel()).add(strImage);
				} else {
					ArrayList<String> stringList = new ArrayList<String>();
					stringList.add(strImage);
					hashMap.put(strLable, stringList);
				}
			}
		}
		return hashMap;
	}
	
}
