/*
 * Shows the logged-in teacher's students in a pull-to-refresh grid with each student's growth-book
 * count, and on a tap either opens that student's growth book or fetches, downloads and unzips the
 * template it needs first. Requests go out through HttpManager and their replies come back through
 * the Observer callback `update`, which parses the JSON with Gson, stores it in a field and posts
 * a message code to `mHandler`. `mHandler` does all view work, reading the stored responses. A
 * TimeStampInfo built from the login data is compared with the row kept in the database to decide
 * whether a template already on disk is stale. The adapter is only created when
 * HANDLE_VAR_INITIALIZED is handled, so progress updates rely on that message having been handled
 * first.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.PojoStudentGrowbookProgress;
import com.jy.hejiaoyteacher.common.pojo.PojoStudentGrowbookProgressResponse;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.TimeStampInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.FileDownloader;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.ZipUtils;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.index.growbook.adapter.GrowBookProgressAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipException;

/**
 * 成长册首页
 */
public class GrowBookProgressActivity extends BaseActivity implements View.OnClickListener, Observer {

	private static final String TAG = GrowBookProgressActivity.class.getSimpleName();
	/**
	 * Message codes for `mHandler`, each picking one case in handleMessage; codes that carry text
	 * pass it in `msg.obj`, and HANDLE_UPDATE_DOWN_PROGRESS passes the download position and total
	 * in `arg1` and `arg2`.
	 */
	private static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_ACTION_SUCCESS = 17;
	private static final int HANDLE_UPDATE_PROGRESS = 18;
	private static final int HANDLE_UPDATE_PROGRESS_ERROR = 19;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	private static final int HANDLE_UPDATE_DOWN_PROGRESS = 23;
	private static final int HANDLE_DISMISS_DOWN_PROGRESS = 24;
	private static final int HANDLE_DECOMPRESS_START = 25;
	private static final int HANDLE_DECOMPRESS_OVER = 26;
	private final static int HANDLE_VAR_INITIALIZED = 11;
	public final static int HANDLE_NET_ERROR_PROMPT = 12;
	public final static int HANDLE_TEMPLET_INITIAL = 13;
	public final static int HANDLE_TEMPLET_INITIAL_ERROR = 14;
	public final static int HANDLE_NET_NOT_AVAILABLE = 15;

	private PullToRefreshGridView pullToRefreshGridView;
	private GridView mGridView;
	private ImageButton mBackButton;
	private GrowBookProgressAdapter mGrowBookProgressAdapter;
	/**
	 * Written by `update` just before it posts HANDLE_UPDATE_PROGRESS, and read by that handler
	 * case.
	 */
	private PojoStudentGrowbookProgressResponse studentGrowbookProgressResponse;
	/**
	 * Latest template-download reply; the download dialog and its worker thread read it when they
	 * run, so a newer reply replaces the template they act on.
	 */
	private GrowBookTempletResponse mGrowBookTempletResponse;
	private AsyncImageDisplayManager mAsyncImageDisplayManager;
	private NetLoadingDialog mDailog;
	private ProgressDialog progressDialog = null;
	private Dialog mDownloadAskDialog = null;
	/**
	 * Views inside the download dialog, looked up once when the dialog is first built and refilled
	 * on each later show.
	 */
	private ImageView mTempletThumbImageView = null;
	private TextView mTempletNameTextView = null;
	/**
	 * Built in onCreate from the login data; it is both the key for queryStampInfo and the row
	 * written after a template is unpacked.
	 */
	private TimeStampInfo tempTimeStampInfo = new TimeStampInfo();
	/**
	 * Set on each grid tap: true when no stored stamp was found or it differs from
	 * `tempTimeStampInfo`, which forces a fresh template download.
	 */
	private boolean timeStampFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growbook_progress);

		// Posting from another thread queues bindView on the main looper, so it runs only after
		// onCreate (and so initView) has returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
			}
		}).start();

		initView();

		// 获取时间戳
		LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
		// Only the first student's timestamp is used; with an empty student list the stamp stays
		// unset while the school, class and term ids are still filled in.
		if (loginResponseInfo != null) {
			List<StudentInfo> studentList = loginResponseInfo.getStudents();
			if (studentList != null && studentList.size() > 0) {
				tempTimeStampInfo.setTimeStamp(studentList.get(0).getTimeStamp());
			}
			tempTimeStampInfo.setSchool_id(loginResponseInfo.getSchoolid());
			tempTimeStampInfo.setClass_id(loginResponseInfo.getClassid());
			tempTimeStampInfo.setTrim_id(loginResponseInfo.getTerm_id());
		}
	}

	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.list_student);
		mGridView = pullToRefreshGridView.getRefreshableView();

		mBackButton.setOnClickListener(this);
		// A pull sends the progress-list request; the reply arrives in `update`, and every handled
		// message ends the refresh animation.
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.v(TAG, "--- onRefresh ---");
				// 请求成长册数据列表
				String class_id = LoginState.getsLoginResponseInfo().getClassid();
				String term_id = LoginState.getsLoginResponseInfo().getTerm_id();
				HttpManager
						.getInstance()
						.post("http://api.school.example/api/server.php?action=grow:data_list",
								"{\"class_id\":\"" + class_id + "\",\"term_id\":\"" + term_id + "\"}",
								GrowBookProgressActivity.this);
			}
		});
		mGridView.setOnItemClickListener(new GridViewLister());
	}

	private void bindView() {
		// The adapter shares the login's own student list, which the HANDLE_UPDATE_PROGRESS case
		// edits in place, so notifyDataSetChanged shows the new counts; without a login the screen
		// closes and the login screen opens.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			mGrowBookProgressAdapter = new GrowBookProgressAdapter(GrowBookProgressActivity.this,
					LoginState.getsLoginResponseInfo().getStudents());
			mGridView.setAdapter(mGrowBookProgressAdapter);
		} else {
			finish();
			Intent intent = new Intent(GrowBookProgressActivity.this, LoginActivity.class);
			startActivity(intent);
		}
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

		// The request URL doubles as the action key telling the two replies apart; replies with
		// any other action are ignored.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals("http://api.school.example/api/server.php?action=grow:template_down")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				mGrowBookTempletResponse = gson.fromJson(responseContent.getResponseText(),
						GrowBookTempletResponse.class);
				// A result of "0" means success; any other value, including a missing one, shows
				// the server's message in a toast.
				if (mGrowBookTempletResponse.getResult() != null && mGrowBookTempletResponse.getResult().equals("0")) {
					mHandler.sendEmptyMessage(HANDLE_TEMPLET_INITIAL);
				} else {
					Message msg = mHandler.obtainMessage(HANDLE_TEMPLET_INITIAL_ERROR,
							mGrowBookTempletResponse.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
				mHandler.sendMessage(msg);
			}
		} else if (responseContent.getAction().equals("http://api.school.example/api/server.php?action=grow:data_list")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				studentGrowbookProgressResponse = gson.fromJson(responseContent.getResponseText(),
						PojoStudentGrowbookProgressResponse.class);
				if (studentGrowbookProgressResponse.getResult() != null
						&& studentGrowbookProgressResponse.getResult().equals("0")) {
					mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
				} else {
					Message msg = mHandler.obtainMessage(HANDLE_UPDATE_PROGRESS_ERROR,
							studentGrowbookProgressResponse.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}
	}

	/**
	 * Created while the activity is constructed, so it uses the main looper; the HTTP and download
	 * threads reach the UI only through the messages sent here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_VAR_INITIALIZED:

				bindView();

				break;
			case HANDLE_ACTION_ERROR:
				Toast.makeText(getApplicationContext(), "操作失败," + (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_ACTION_SUCCESS:
				Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_TEMPLET_INITIAL_ERROR:
				Toast.makeText(getApplicationContext(), "获取模板信息失败 " + (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
				break;
			case HANDLE_UPDATE_PROGRESS:

				// 进度状态
				List<PojoStudentGrowbookProgress> list = studentGrowbookProgressResponse.getDatalist();

				// Each server entry is matched to a student through indexOf, which uses
				// StudentInfo.equals, so the probe object carries only the student id; entries
				// without a match are skipped.
				for (PojoStudentGrowbookProgress studentGrowbookProgress : list) {

					StudentInfo emptyStudentInfo = new StudentInfo();
					emptyStudentInfo.setStudent_id(studentGrowbookProgress.getStudent_id());

					int pos = LoginState.getsLoginResponseInfo().getStudents().indexOf(emptyStudentInfo);
					if (pos >= 0 && pos < LoginState.getsLoginResponseInfo().getStudents().size()) {
						LoginState.getsLoginResponseInfo().getStudents().get(pos)
								.setGrows_num(studentGrowbookProgress.getNums());
					}
				}
				mGrowBookProgressAdapter.notifyDataSetChanged();
				break;
			case HANDLE_UPDATE_PROGRESS_ERROR:
				Toast.makeText(getApplicationContext(), "操作失败," + (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_SHOW_PROGRESS_DIALOG:
				// The loading dialog is created on first use and reused afterwards.
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(GrowBookProgressActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_TEMPLET_INITIAL:

				// The confirm dialog is built once; later template replies only change its name
				// and thumbnail before it is shown again, and "取消" just closes it.
				if (mDownloadAskDialog == null) {
					mAsyncImageDisplayManager = new AsyncImageDisplayManager();
					LayoutInflater factory = LayoutInflater.from(GrowBookProgressActivity.this);
					View view = factory.inflate(R.layout.dialog_ask_download_templet, null);
					mTempletThumbImageView = (ImageView) view.findViewById(R.id.img_templet_thumb);
					mTempletNameTextView = (TextView) view.findViewById(R.id.tlt_templet_name);

					AlertDialog.Builder builder = new AlertDialog.Builder(GrowBookProgressActivity.this);
					builder.setTitle("提示").setView(view).setMessage("请先下载模板,需要先下载吗?(建议在wifi下进行)")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									// progressDialog 初始化
									if (progressDialog == null) {
										// Created once and non-cancelable, so the back key cannot
										// hide the bar while the worker thread is still
										// downloading.
										progressDialog = new ProgressDialog(GrowBookProgressActivity.this);
										progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式为水平进度条
										progressDialog.setTitle("下载进度");
										progressDialog.setProgress(1);
										progressDialog.setIndeterminate(false);// 设置是否为显示进度
										progressDialog.setCancelable(false);
									}
									progressDialog.show();

									// 子线程里面下载
									new Thread(new Runnable() {
										@Override
										public void run() {
											final FileDownloader downloader = new FileDownloader();
											// The cache file name is derived from the download URL
											// and passed to downloadFile, so the finished listener
											// deletes and unzips the same file that was written.
											final File cachFile = FileUtil.getInstance().getCacheFile(
													mGrowBookTempletResponse.getDown_url(), Constants.DIR_CACHE);
											// 下载结束后的响应
											downloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
												@Override
												public void onDownloadOver() {
													Log.v(TAG, "--- onDownloadOver ---");
													mHandler.sendEmptyMessage(HANDLE_DISMISS_DOWN_PROGRESS);

													try {
														mHandler.sendEmptyMessage(HANDLE_DECOMPRESS_START);
														// 解压, 到目标文件夹
														ZipUtils.uncompressZipFile(cachFile, Constants.DIR_TEMPLET
																+ File.separator
																+ mGrowBookTempletResponse.getTemplist_id());
														// 删除缓存文件
														cachFile.delete();
														// Reflection errors from the database are only
														// logged; the unzip still counts as done and
														// HANDLE_DECOMPRESS_OVER is still sent.
														try {
															if (!DBManager.getInstance(GrowBookProgressActivity.this)
																	.isExist(mGrowBookTempletResponse)) {
																DBManager.getInstance(GrowBookProgressActivity.this)
																		.insert(mGrowBookTempletResponse);
															}
														} catch (IllegalAccessException e) {
															e.printStackTrace();
														} catch (IllegalArgumentException e) {
															e.printStackTrace();
														} catch (InvocationTargetException e) {
															e.printStackTrace();
														}
														mHandler.sendEmptyMessage(HANDLE_DECOMPRESS_OVER);
													} catch (ZipException e) {
														cachFile.delete();
														mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ACTION_ERROR, "解压失败"));
														e.printStackTrace();
													} catch (IOException e) {
														cachFile.delete();
														mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ACTION_ERROR, "解压失败"));
														e.printStackTrace();
													}
												}
											});
											// 下载时进度变化
											downloader.setmOnDownloadingListerner(new FileDownloader.OnDownloadingListerner() {
												@Override
												public void onDownloading(int decompressIndex, int sum) {
													// The downloader's current position and total travel
													// as arg1 and arg2 so the handler can turn them into
													// a percentage.
													Message msg = mHandler.obtainMessage(HANDLE_UPDATE_DOWN_PROGRESS,
															decompressIndex, sum);
													mHandler.sendMessage(msg);
												}
											});
											// 开始下载
											try {
												downloader.downloadFile(mGrowBookTempletResponse.getDown_url(),
														Constants.DIR_CACHE, cachFile.getName());
											} catch (IOException e) {
												// A download I/O failure closes the bar and shows
												// the network error; neither unzip message is sent.
												mHandler.sendEmptyMessage(HANDLE_DISMISS_DOWN_PROGRESS);
												mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
												e.printStackTrace();
											}
										}
									}).start();
								}
							}).setNegativeButton("取消", null);
					mDownloadAskDialog = builder.create();
				}
				mTempletNameTextView.setText(mGrowBookTempletResponse.getName());
				mAsyncImageDisplayManager.displayImage(mTempletThumbImageView, mGrowBookTempletResponse.getThumb(), 0, 0,
						null);
				mDownloadAskDialog.show();
				break;

			case HANDLE_UPDATE_DOWN_PROGRESS:
				final int decompressIndex = msg.arg1;
				final int sum = msg.arg2;
				// Float division avoids integer truncation: 512 of 2048 gives 0.25 × 100 = 25.
				// With a total of 0 the cast gives 0 for 0/0 and Integer.MAX_VALUE for a positive
				// position.
				int percent = (int) ((float) decompressIndex / sum * 100);
				Log.v(TAG, "percent :" + percent);
				progressDialog.setProgress(percent);

				break;

			case HANDLE_DISMISS_DOWN_PROGRESS:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;

			case HANDLE_DECOMPRESS_START:
				Toast.makeText(getApplicationContext(), "开始解压 ", Toast.LENGTH_SHORT).show();
				break;

			case HANDLE_DECOMPRESS_OVER:
				Toast.makeText(getApplicationContext(), "解压完成 ", Toast.LENGTH_SHORT).show();

				// Writes the current login stamp over the stored one so the next tap sees matching
				// stamps and opens the book directly; queryStampInfo inserts a row when none
				// exists, so the null branch is reached only when its query throws.
				TimeStampInfo localTimeStampInfo = queryStampInfo();
				try {
					if (localTimeStampInfo == null) {
						DBManager.getInstance(getApplicationContext()).insert(tempTimeStampInfo);
					} else {
						if (tempTimeStampInfo != null) {
							// 删除本地数据库时间戳
							DBManager.getInstance(getApplicationContext()).delete(localTimeStampInfo);
							// 插入最新数据库时间戳
							DBManager.getInstance(getApplicationContext()).insert(tempTimeStampInfo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;

			}
			// Runs after every message, ending the pull animation whether or not a refresh was in
			// progress.
			if (pullToRefreshGridView != null) {
				pullToRefreshGridView.onRefreshComplete();
			}
		}
	};

	private void requestCrowBookUpdate() {

		if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress list is reloaded only when the shared Cache flag asks for it, and the flag
		// is cleared so later resumes do not repeat the request.
		if (Cache.isNeedUpdateGrowbookProgress()) {

			// 请求成长册数据列表
			String class_id = LoginState.getsLoginResponseInfo().getClassid();
			String term_id = LoginState.getsLoginResponseInfo().getTerm_id();
			HttpManager
					.getInstance()
					.post("http://api.school.example/api/server.php?action=grow:data_list",
							"{\"class_id\":\"" + class_id + "\",\"term_id\":\"" + term_id + "\"}", this);

			Cache.setNeedUpdateGrowbookProgress(false);
		}
	}

	/**
	 * 列表响应
	 * 
	 */
	public class GridViewLister implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The grid position indexes straight into the login's student list, the same list the
			// adapter shows.
			final StudentInfo studentInfo = LoginState.getsLoginResponseInfo().getStudents().get(position);

			// 查询时间戳
			TimeStampInfo localTimeStampInfo = queryStampInfo();
			// Because queryStampInfo stores and returns `tempTimeStampInfo` when no row exists, a
			// first tap compares the stamp with itself and leaves the flag false.
			if (tempTimeStampInfo != null) {
				if (localTimeStampInfo != null) {
					if (localTimeStampInfo.getTimeStamp().equals(tempTimeStampInfo.getTimeStamp())) {
						timeStampFlag = false;
					} else {
						timeStampFlag = true;
					}
				} else {
					timeStampFlag = true;
				}
			}

			String jsonPath = Constants.DIR_TEMPLET + File.separator + studentInfo.getTemplist_id() + File.separator
					+ "data.json";
			File jsonFile = new File(jsonPath);

			String tempGrowUpPath = Constants.DIR_TEMPLET + File.separator + studentInfo.getTemplist_id();
			File growUoTempFile = new File(tempGrowUpPath);

			// 是否存在
			if (jsonFile.exists() && jsonFile.length() >= 100 && !timeStampFlag) {
				// The activity is pushed onto the shared activity stack before
				// StudentGrowBookActivity starts with the tapped position as "INDEX".
				Cache.sActivityStack.add(GrowBookProgressActivity.this);
				Intent intent = new Intent(GrowBookProgressActivity.this, StudentGrowBookActivity.class);
				intent.putExtra("INDEX", position);
				startActivity(intent);
			} else {
				if (growUoTempFile.exists()) {
					FileUtil.getInstance().deleteFile(growUoTempFile);
				}
				HttpManager.getInstance().post("http://api.school.example/api/server.php?action=grow:template_down",
						studentInfo, GrowBookProgressActivity.this);
			}
		}
	}

	/**
	 * Looks up the stored stamp by the school, term and class ids of `tempTimeStampInfo` and
	 * returns the first row; if none exists it inserts `tempTimeStampInfo` and returns it, and if
	 * the query throws it returns null.
	 */
	public TimeStampInfo queryStampInfo() {
		List<TimeStampInfo> timeStampInfoList = new ArrayList<TimeStampInfo>();
		TimeStampInfo timeStampInfo = null;
		try {
			// 查询本地时间戳
			timeStampInfoList = DBManager
					.getInstance(getApplicationContext())
					.query(TimeStampInfo.class,
							null,
							"school_id=? AND trim_id=? AND class_id=?",
							new String[] { tempTimeStampInfo.getSchool_id(), tempTimeStampInfo.getTrim_id(),
									tempTimeStampInfo.getClass_id() }, null, null, null);

			if (timeStampInfoList != null && timeStampInfoList.size() > 0) {
				timeStampInfo = timeStampInfoList.get(0);
			} else {
				DBManager.getInstance(getApplicationContext()).insert(tempTimeStampInfo);
				timeStampInfo = tempTimeStampInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStampInfo;
	}
}
