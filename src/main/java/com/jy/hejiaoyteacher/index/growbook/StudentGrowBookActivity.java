/*
 * Shows one student's grow-book template pages in a pull-to-refresh grid and opens the page editor
 * when a page is tapped. onCreate starts a worker thread that picks the student from the login
 * state and reads the template's data.json into dataJsonInfo. It then loads the filled pages,
 * either from the server when the network is up or from the local database when it is not. Server
 * replies arrive in update(), and every UI change goes through mHandler, which attaches each page
 * record to its template slot and refreshes the grid.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.grow.MakeGrowbookOverActivity;
import com.jy.hejiaoyteacher.index.growbook.adapter.GrowBookTempletAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 制作成长册界面的填充
 */
public class StudentGrowBookActivity extends BaseActivity 
	implements View.OnClickListener, Observer{
	
	private static final String TAG = StudentGrowBookActivity.class.getSimpleName();
	
	/**
	 * Request code checked in onActivityResult; it shares the value 11 with
	 * HANDLE_VAR_INITIALIZED, but the two are used in separate places, so they never meet.
	 */
	public static final int REQUEST_MAKE_GROW_BOOK = 11;
	private static final int HANDLE_VAR_INITIALIZED = 11;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_GROW_BOOK_INITIAL = 13;
	public static final int HANDLE_GROW_BOOK_INITIAL_ERROR = 14;
	public static final int HANDLE_NET_NOT_AVAILABLE = 15;
	private static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_ACTION_SUCCESS = 17;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	
	/**
	 * Parsed template description; its coor list holds one entry per template page, and the grid
	 * positions index straight into that list.
	 */
	private DataJsonInfo dataJsonInfo;
	
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView mGridView;
	private ImageButton mBackButton;
	private TextView mNameTextView;
	private GrowBookTempletAdapter growBookAdapter;
	
	private StudentInfo mStudentInfo;
	/**
	 * Page records for the current student, replaced wholesale by either the server reply or the
	 * offline database query before HANDLE_GROW_BOOK_INITIAL is sent.
	 */
	private List<GrowBookInfo> mGrowBookInfoList;
	private Dialog mReMakeDialog;
	
	private int mTempletPosition = 0;
	private NetLoadingDialog mDailog;
	
	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity, so
	 * worker threads and update() post here to touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if(mDailog == null){
					mDailog = new NetLoadingDialog(StudentGrowBookActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if(mDailog != null){
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(
					getApplicationContext(), 
					"网络异常", 
					Toast.LENGTH_LONG
				).show();
				if(growBookAdapter == null){
					mGridView.setAdapter(growBookAdapter);
				}else{
					growBookAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLE_GROW_BOOK_INITIAL:

				// Pairs each fetched record with the template slot whose template index equals the
				// record's image index; indexOf relies on TempletPicInfo.equals, and records with
				// no matching slot are dropped.
				if(dataJsonInfo != null) for(GrowBookInfo growBookInfo : mGrowBookInfoList){
					TempletPicInfo templetPicInfo = new TempletPicInfo();
					templetPicInfo.setTemplate_index(growBookInfo.getImage_index());
					int index = dataJsonInfo.getCoor().indexOf(templetPicInfo);
					if(index >= 0 && index < dataJsonInfo.getCoor().size()){
						dataJsonInfo.getCoor().get(index).setGrowBookInfo(growBookInfo);
					}
				}
				
				if(growBookAdapter == null){
					mGridView.setAdapter(growBookAdapter);
				}else{
					growBookAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLE_GROW_BOOK_INITIAL_ERROR:
				Toast.makeText(
					getApplicationContext(), 
					"数据获取失败 " + (String)msg.obj, 
					Toast.LENGTH_SHORT
				).show();
				if(growBookAdapter == null){
					mGridView.setAdapter(growBookAdapter);
				}else{
					growBookAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLE_ACTION_ERROR:
				Toast.makeText(
					getApplicationContext(), 
					"操作失败," + (String)msg.obj, 
					Toast.LENGTH_SHORT
				).show();
				break;
			case HANDLE_ACTION_SUCCESS:
				Toast.makeText(
					getApplicationContext(), 
					"操作成功", 
					Toast.LENGTH_SHORT
				).show();
				break;
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(
					getApplicationContext(), 
					"网络不可用！", 
					Toast.LENGTH_LONG
				).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_grow_book);
		
		// initVar does file and database work, so it runs off the UI thread; bindView waits for
		// HANDLE_VAR_INITIALIZED so that dataJsonInfo exists before any item click reads it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initVar();
				mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
			}
		}).start();
		
		// Runs at the same time as the worker, so initView must not depend on anything initVar
		// sets.
		initView();
	}
	
	private void initView(){
		mNameTextView = (TextView)findViewById(R.id.tlt_name);
		mBackButton = (ImageButton)findViewById(R.id.btn_back);
		
		pullToRefreshGridView = (PullToRefreshGridView)findViewById(R.id.list_grow_book);
		mGridView = pullToRefreshGridView.getRefreshableView();
		
		mBackButton.setOnClickListener(this);
		
		// The refresh spinner is closed at once, while the loading dialog covers the request and
		// is dismissed in update().
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.v(TAG, "--- onRefresh ---");
				if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
					mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
					HttpManager.getInstance().post(
						"http://manager.example/api/server.php?action=grow:data_hb_stu", mStudentInfo, StudentGrowBookActivity.this);
				}else{
					mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
				}
				pullToRefreshGridView.onRefreshComplete();
			}	
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent with refresh=true reloads the data; setIntent is not called, so
		// getIntent() still returns the launching intent.
		boolean isToRefresh = intent.getBooleanExtra("refresh", false);
		if(isToRefresh){
			if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				HttpManager.getInstance().post(
					"http://manager.example/api/server.php?action=grow:data_hb_stu", mStudentInfo, StudentGrowBookActivity.this);
			}else{
				mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
			}
		}
	}
	
	/**
	 * 变量的初始化
	 */
	private void initVar(){
		// Position into the logged-in account's student list, defaulting to the first student.
		int index = getIntent().getIntExtra("INDEX", 0);
		if(LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null){
			mStudentInfo = LoginState.getsLoginResponseInfo().getStudents().get(index);
		}else{
			// With no login, the activity finishes and opens the login screen; mStudentInfo stays
			// null, and bindView checks for that.
			finish();
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			return ;
		}
		
		// The template folder is named after the student's template list id, with data.json inside
		// it.
		String dataJsonPath = Constants.DIR_TEMPLET
				+ File.separator
				+ mStudentInfo.getTemplist_id()
				+ File.separator
				+ "data.json";
		File datajsonFile = new File(dataJsonPath);
		InputStream streamIn = null;
		ByteArrayOutputStream toByte = null;
		try {
			streamIn = new FileInputStream(datajsonFile);
			toByte = new ByteArrayOutputStream();  
            // The file is copied in 1024-byte chunks into memory and decoded with the platform
            // default charset by toString().
            byte[] bb = new byte[1024];  
            int ch;  
            while ((ch = streamIn.read(bb)) != -1) {  
                toByte.write(bb, 0, ch);  
            }  
            String datajson = toByte.toString();
            Gson gson = new Gson();
            dataJsonInfo = gson.fromJson(datajson, DataJsonInfo.class);
            
            // Fill in placeholder entries for template pages missing from data.json
            int count = Integer.parseInt(dataJsonInfo.getTemplate_count());
            // Example: template_count "4" with coor indexes "1" and "3". Index "2" is inserted at
            // position 1, giving 1,2,3, and index "4" at position 3, giving 1,2,3,4, so positions
            // follow page order. A missing or non-numeric count throws NumberFormatException,
            // which the catches below do not handle.
            if(count > dataJsonInfo.getCoor().size()){
            	for (int i = 0; i < count; i++) {
            		TempletPicInfo tempT = new TempletPicInfo();
            		tempT.setTemplate_index(String.valueOf(i + 1));
					if(!dataJsonInfo.getCoor().contains(tempT)){
						dataJsonInfo.getCoor().add(i, tempT);
					}
				}
            }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{  
            if (toByte!=null) {  
                if (streamIn != null) {  
                    try {streamIn.close();} catch (IOException e) {e.printStackTrace();}  
                }  
                try {toByte.close();} catch (IOException e) {e.printStackTrace();}  
            }  
        }  
		
		// Online, the server is the source and update() handles the reply; offline, the cached
		// rows stored by a previous successful fetch are used.
		if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
			mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
			HttpManager.getInstance().post(
				"http://manager.example/api/server.php?action=grow:data_hb_stu", mStudentInfo, StudentGrowBookActivity.this);
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Reads only the rows saved for this student and this grow book, matching
						// the filter update() uses when it deletes and rewrites them.
						mGrowBookInfoList = DBManager.getInstance(getApplicationContext()).query(
								GrowBookInfo.class, 
								null, 
								" student_id = ? and grow_id = ? ", 
								new String[]{mStudentInfo.getStudent_id(), mStudentInfo.getGrow_id()}, 
								null, 
								null, 
								null);
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL);
					} catch (InstantiationException e) {
						mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
						e.printStackTrace();
					}
				}
			}).start();
			// Posted at once, so the "network unavailable" toast appears while the offline query
			// is still running.
			mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
		}
	}
	
	private void bindView(){
		if(mStudentInfo != null) mNameTextView.setText(mStudentInfo.getUname());
		// Two columns with 30 px subtracted for spacing; for example, a 1080 px screen gives (1080
		// - 30) / 2 = 525 px per item.
		int itemWidth = (UIUtil.getScreenWidth(this) - 30) / 2;
		mGridView.setColumnWidth(itemWidth);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions match coor indexes, so the tapped position selects its template
				// page directly.
				if(dataJsonInfo == null) return;
				TempletPicInfo templetPicInfo = dataJsonInfo.getCoor().get(position);
				mTempletPosition = position;
				
				// A page counts as unmade when it has no record or the record has no thumbnail; it
				// opens the editor right away, while a made page asks for confirmation to redo it.
				if(templetPicInfo.getGrowBookInfo() == null || 
						templetPicInfo.getGrowBookInfo().getImage_thumb() == null){
					// The template and this activity are left in static Cache fields for the
					// editor screen rather than put into the intent.
					Cache.sDataJsonInfo = dataJsonInfo;
					Cache.sActivityStack.add(StudentGrowBookActivity.this);
					Intent intent = new Intent(StudentGrowBookActivity.this, CopyOfMakeGrowBookActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("student",  (java.io.Serializable) mStudentInfo);
					startActivity(intent);
				}else{
					// The dialog is built once and reused; its confirm button reads
					// mTempletPosition when clicked, so later taps open the page tapped last.
					if(mReMakeDialog == null){
						AlertDialog.Builder builder = new AlertDialog.Builder(StudentGrowBookActivity.this);
						builder.setTitle("提示")
						.setMessage("确认要重做吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Cache.sDataJsonInfo = dataJsonInfo;
								Cache.sActivityStack.add(StudentGrowBookActivity.this);
								Intent intent = new Intent(StudentGrowBookActivity.this, CopyOfMakeGrowBookActivity.class);
								intent.putExtra("index", mTempletPosition);
								intent.putExtra("student",  (java.io.Serializable) mStudentInfo);
								startActivity(intent);
							}
						});
						mReMakeDialog = builder.create();
					}
					mReMakeDialog.show();
				}
			}
		});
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
		// Any notification is cast to HttpResponseContent, then ignored unless its action matches
		// the grow-book request sent by this activity.
		HttpHelper.HttpResponseContent httpResponseContent = (HttpHelper.HttpResponseContent) data;
		if(httpResponseContent.getAction().equals("http://manager.example/api/server.php?action=grow:data_hb_stu")){
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if(httpResponseContent.getStatusCode() == 200){
				Gson gson = new Gson();
				StudentGrowBookResponse studentGrowBookResponse;
				try{
					// A reply that cannot be parsed is reported with a JSON error text, and
					// nothing is stored.
					studentGrowBookResponse = gson.fromJson(httpResponseContent.getResponseText(), StudentGrowBookResponse.class);
				}catch(Exception e){
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(HANDLE_GROW_BOOK_INITIAL_ERROR, "Json 错误");
					mHandler.sendMessage(msg);
					return ;
				}
				// A result of "0" means success; any other or missing result shows the
				// load-failure toast with no detail text.
				if(studentGrowBookResponse.getResult() != null && studentGrowBookResponse.getResult().equals("0")){
					mGrowBookInfoList = studentGrowBookResponse.getDatalist();
					mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Replaces the cached copy: this student's rows for this grow book are
							// deleted first, so repeated refreshes do not pile up duplicates.
							DBManager.getInstance(getApplicationContext()).delete(
								GrowBookInfo.class.getSimpleName(), 
								" student_id = ? and grow_id = ? ", 
								new String[]{mStudentInfo.getStudent_id(), mStudentInfo.getGrow_id()}
							);
							for (GrowBookInfo growBookInfo : mGrowBookInfoList) {
								// Server records are stamped with the local student and grow ids
								// so the offline query can find them later.
								growBookInfo.setGrow_id(mStudentInfo.getGrow_id());
								growBookInfo.setStudent_id(mStudentInfo.getStudent_id());
								// An insert that fails is logged and skipped, and the remaining
								// records are still saved.
								try {
									DBManager.getInstance(getApplicationContext()).insert(growBookInfo);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}else{
					Message msg = mHandler.obtainMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
					mHandler.sendMessage(msg);
				}
			}else{
				Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
				mHandler.sendMessage(msg);
			}
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        switch (requestCode) {
		case REQUEST_MAKE_GROW_BOOK:
			if(resultCode == RESULT_OK){
				// The path is read from the intent that started this activity, not from the result
				// data, and is passed on to the completion screen.
				String temImgPath = getIntent().getStringExtra("intent_data_file_path");
				Intent i = new Intent(this, MakeGrowbookOverActivity.class);
				i.putExtra("intent_data_file_path", temImgPath);
				startActivity(i);
			}
			break;
		default:
			break;
		}
    }  
}
