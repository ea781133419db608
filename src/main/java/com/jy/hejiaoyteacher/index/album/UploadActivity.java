/*
 * Shows the logged-in teacher's class albums in a pull-to-refresh list and lets the user add,
 * rename, delete and upload photos to them. At startup a worker thread runs loadLocalData and then
 * initVar. loadLocalData fills the list from the local database cache. initVar starts and binds
 * the upload service and posts the activity:list action, passing this activity as the observer.
 * Replies reach update, which parses JSON with Gson, rewrites the database cache and posts message
 * codes to mHandler; only the handler touches views. mAlbumName is the shared "current album" that
 * long presses, popup buttons, menu callbacks and the delete reply all read.
 */
package com.jy.hejiaoyteacher.index.album;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.add.UploadService;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddActivity;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.AlbumNameInte;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.ClassAlbumRequest;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.pojo.ResponseInfo;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.pojo.ToUploadRecord;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.ClassActivityDialog;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so it can be passed to HttpManager.post and receive replies in update.
 * Implements OnClickListener so the title buttons and the popup menu buttons share one onClick
 * switch keyed by view id.
 */
public class UploadActivity extends BaseActivity implements View.OnClickListener, Observer {
	private static final String TAG = UploadActivity.class.getSimpleName();

	/**
	 * Set true in update after a successful edit or add reply. Once the stored "first" flag is
	 * true, the album-initial step prompts only when this is true and exactly one album is listed.
	 */
	private Boolean isAddBoolean = false;
	private Boolean isCreat = false;// 是否第一次创建名字

	private PopupWindow popupWindow; // 长按弹出菜单
	private ListView mDynamicListView; // 班级相册列表
	private ImageButton mBackButton; // 返回
	private ImageButton mAddButton; // 添加
	private LinearLayout mMainLayout; // 父布局
	private Button mUploadImgButton; // 上传图片
	private Button mRenameButton; // 重命名
	private Button mDeleteButton;
	private Button mCancelButton; // 按钮取消
	private NewClassAlbumAdapter mNameAdapter;
	/**
	 * Album that the next delete, rename or upload acts on. It is set by a long press or a menu
	 * callback and read later, when a dialog button is pressed or the delete reply arrives. It
	 * must still point at the same album when the delete reply comes back, or a different row is
	 * removed.
	 */
	private AlbumInfo mAlbumName;
	private AlertDialog mRenameDialog; // 重命名
	private AlertDialog mDeteteDialog; // 删除相册
	private Dialog dialog;
	private AlertDialog mAddAlbumDialog;
	/**
	 * Written by loadLocalData on a worker thread or by update, and read by the
	 * HANDLE_CLASS_ALBUM_INITIAL case; each writer assigns it before posting that message.
	 */
	private ClassAlbumInfo classAlbumInfo; // 班级相册
	private NetLoadingDialog mDailog;
	private PullToRefreshListView pToRefreshListView;
	/**
	 * Computed once, when showWindow first builds the popup; only the y value is passed to
	 * showAtLocation.
	 */
	int mPopXPos = 0;
	int mPopYPos = 0;
	/**
	 * The same list instance is handed to every NewClassAlbumAdapter, so clearing, refilling or
	 * removing from it in place changes what the adapter shows once the adapter is notified or
	 * replaced.
	 */
	private List<AlbumNameInte> albumNameInteList = new ArrayList<AlbumNameInte>(); // 相册列表
	/**
	 * Holds the "first" flag that the album-initial step reads; editor.commit writes it
	 * synchronously each time the prompt step runs.
	 */
	private SharedPreferences sharedPreferences;// 共享参数！
	private SharedPreferences.Editor editor;//共享参数编辑器！
	/**
	 * Kept across calls by the menu-callback delete, so later deletes only retitle it and create a
	 * fresh dialog; the popup delete path uses its own local builder.
	 */
	AlertDialog.Builder builder;

	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	private static final int HANDLE_VAR_INITIALIZED = 11;
	public static final int HANDLE_CLASS_ALBUM_INITIAL = 13;
	public static final int HANDLE_CLASS_ALBUM_INITIAL_ERROR = 14;
	public static final int HANDLE_NET_NOT_AVAILABLE = 15;
	private static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_ACTION_SUCCESS = 17;
	/**
	 * Shares the value 21 with HANDLE_SHOW_PROGRESS_DIALOG, but the two never meet: this one is
	 * compared only with onActivityResult's requestCode, the other only with Message.what.
	 */
	public static final int REQUEST_CODE_CHOOSE_PICTURE = 21;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	private UploadService mUploadService;
	/**
	 * Assigned from bindService's result in initVar, which can run on a worker thread, and read in
	 * onDestroy on the main thread; volatile makes that write visible there.
	 */
	private volatile boolean mServiceBound = false;

	// 更多的回调
	NewClassAlbumAdapter.MenuClickCallback menuClickCallback = new NewClassAlbumAdapter.MenuClickCallback() {

		// 上传图片
		@Override
		public void upload(int pos) {
			// Opens the photo-adding screen for the row at pos. Unlike the popup path, it reads
			// the album from the list by position and passes getDisplayName as the name. An
			// out-of-range pos is caught below and only printed.
			try {
				AlbumNameInte albumInfo = albumNameInteList.get(pos);

				Intent i = new Intent(UploadActivity.this,
						ClassAlbumAddActivity.class);

				i.putExtra("Upload_ClassActivity", true);
				i.putExtra("albumId", albumInfo.getAlbum_id());
				i.putExtra("albumName", albumInfo.getDisplayName());
				i.putExtra("hidden_flag", "1");
				startActivity(i);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 删除相册
		@Override
		public void delete(int pos) {
			try {
				// The cast assumes each list element is an AlbumInfo; a failed cast lands in the
				// catch and no dialog appears.
				mAlbumName = (AlbumInfo) albumNameInteList.get(pos);
				// 确定删除相册
				if (mDeteteDialog == null || builder == null) {
					builder = new AlertDialog.Builder(UploadActivity.this);
					builder.setTitle(
							"确定删除" + mAlbumName.getAlbum_name() + "吗?")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											ClassAlbumDeleteRequest mClassAlbumDeleteRequest = new ClassAlbumDeleteRequest();
											mClassAlbumDeleteRequest
													.setUserid(LoginState.getsLoginResponseInfo()
															.getUserid());
											mClassAlbumDeleteRequest
													.setAlbum_id(mAlbumName
															.getAlbum_id());
											// Offline, no request is sent and only a toast
											// appears. Online, the progress dialog stays up until
											// update handles the delete reply and sends
											// HANDLE_DISMISS_PROGRESS_DIALOG.
											if (NetworkHelper
													.isNetworkAvailable(getApplicationContext())) {
												HttpManager
														.getInstance()
														.post("http://manager.school.example/api/server.php?action=activity:delete",
																mClassAlbumDeleteRequest,
																UploadActivity.this);
												mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);

											} else {
												mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
											}
										}
									}).setNegativeButton("取消", null);
					mDeteteDialog = builder.create();
				} else {
					builder.setTitle(
							"确定删除" + mAlbumName.getAlbum_name() + "吗?");
					mDeteteDialog = builder.create();
				}
				mDeteteDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 重命名
		@Override
		public void raname(int pos) {
			// The dialog is built once and reused, and its listeners read mAlbumName when pressed,
			// so later renames target the newly chosen album.
			mAlbumName = (AlbumInfo) albumNameInteList.get(pos);
			if (mRenameDialog == null) {
				final EditText view = (EditText) LayoutInflater
						.from(UploadActivity.this).inflate(
								R.layout.dialog_edit_text, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UploadActivity.this);
				builder.setTitle("请输入新名称")
						.setView(view)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										String albumName = view.getText()
												.toString();

										// Blank or whitespace-only input takes the else branch and
										// keeps the dialog open; otherwise the name is sent
										// trimmed.
										if (albumName != null
												&& !albumName.trim().equals("")) {
											try {
												// Sets Dialog's private mShowing flag back to true
												// so the dismiss below really closes the dialog,
												// undoing a false left by an earlier blank entry.
												// The field is reached through getSuperclass because
												// mRenameDialog is an AlertDialog and mShowing is
												// declared in Dialog. If the field is absent, the
												// exception is printed and the flag stays as it was.
												Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(mRenameDialog, true);
												} catch (NoSuchFieldException e)
												{
												e.printStackTrace();
												} catch (IllegalArgumentException e) {
												e.printStackTrace();
												} catch (IllegalAccessException e)
												{
												e.printStackTrace();
												}
											ClassAlbumNameEditRequest mClassAlbumNameEditRequest = new ClassAlbumNameEditRequest();
											mClassAlbumNameEditRequest
													.setUserid(LoginState
															.getsLoginResponseInfo()
															.getUserid());
											mClassAlbumNameEditRequest
													.setAlbum_name(albumName.trim());
											mClassAlbumNameEditRequest
													.setClass_id(LoginState
															.getsLoginResponseInfo()
															.getClassid());
											mClassAlbumNameEditRequest
													.setAlbum_id(mAlbumName
															.getAlbum_id());
											if (NetworkHelper
													.isNetworkAvailable(getApplicationContext())) {
												HttpManager
														.getInstance()
														.post("http://manager.school.example/api/server.php?action=activity:edit",
																mClassAlbumNameEditRequest,
																UploadActivity.this);
												mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
											} else {
												mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
											}
											// Cleared so the reused dialog opens empty next time.
											view.setText("");
											mRenameDialog.dismiss();
										} else {
											Toast.makeText(UploadActivity.this,
													"请输入相册名", Toast.LENGTH_SHORT)
													.show();

											try {
												// With mShowing forced to false, the automatic
												// dismiss that follows a button click sees the
												// dialog as already hidden, so it stays on screen
												// for another attempt.
												Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(mRenameDialog, false);
												} catch (NoSuchFieldException e)
												{
												e.printStackTrace();
												} catch (IllegalArgumentException e) {
												e.printStackTrace();
												} catch (IllegalAccessException e)
												{
												e.printStackTrace();
												}

										}
									}

								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										view.setText("");
										
										try {
											// Cancel restores mShowing to true first, since a
											// prior blank entry may have left it false and dismiss
											// would then do nothing.
											Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");
											field.setAccessible(true);
											field.set(mRenameDialog, true);
											} catch (NoSuchFieldException e)
											{
											e.printStackTrace();
											} catch (IllegalArgumentException e) {
											e.printStackTrace();
											} catch (IllegalAccessException e)
											{
											e.printStackTrace();
											}
										mRenameDialog.dismiss();
									}
								});
				mRenameDialog = builder.create();
			}
			mRenameDialog.show();
		}
	};

	/**
	 * Built with the no-argument Handler constructor while the activity is being constructed, so
	 * it is tied to the main thread's looper. Every view change requested by the worker threads
	 * and by update goes through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, so posting any message here also ends a pull-to-refresh
			// animation in progress.
			pToRefreshListView.onRefreshComplete();
			try {
				switch (msg.what) {
				case HANDLE_NET_NOT_AVAILABLE:
					Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
					break;
				case HANDLE_SHOW_PROGRESS_DIALOG:
					if (mDailog == null) {
						mDailog = new NetLoadingDialog(UploadActivity.this);
					}
					mDailog.loading();
					break;
				case HANDLE_DISMISS_PROGRESS_DIALOG:
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					break;
				case HANDLE_VAR_INITIALIZED:
					bindView();
					break;
				case HANDLE_NET_ERROR_PROMPT:
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
					break;
				case HANDLE_CLASS_ALBUM_INITIAL:
					// Refills the list in place from classAlbumInfo, whichever source filled it,
					// casting each album to AlbumNameInte. For example, three albums from the
					// server replace whatever rows were shown before.
					albumNameInteList.clear();
						for (int i = 0; i < classAlbumInfo.getAlbums().size(); i++) {
								albumNameInteList.add((AlbumNameInte) classAlbumInfo.getAlbums().get(i));
						}
					// The existing adapter is reused only when it is a ClassAlbumAdapter;
					// otherwise a new NewClassAlbumAdapter is set. In both cases the adapter's
					// data is albumNameInteList itself.
					ListAdapter adapter = mDynamicListView.getAdapter();
					if (adapter != null && adapter instanceof ClassAlbumAdapter) {
						mNameAdapter = (NewClassAlbumAdapter) adapter;
					} else {
						mNameAdapter = null;
					}
					if (mNameAdapter == null) {
						mNameAdapter = new NewClassAlbumAdapter(
								UploadActivity.this, albumNameInteList,
								menuClickCallback);
						mDynamicListView.setAdapter(mNameAdapter);
					} else {
						mNameAdapter.setData(albumNameInteList);
						mNameAdapter.notifyDataSetChanged();
					}

					// Prompt rule: with at least one album, a missing or false "first" flag
					// prompts and stores true. Once the flag is true, prompting also needs
					// isAddBoolean and exactly one album. For example, after the first album is
					// added the size is 1 and the prompt runs again; with a second album (size 2)
					// it does not.
					if(albumNameInteList.size() > 0) {
						
						if (sharedPreferences.contains("first")) {
							if(sharedPreferences.getBoolean("first", false)){
								if (isAddBoolean) {
									if (albumNameInteList.size() == 1) {
										displayPrompt();
										editor.putBoolean("first", true);
										editor.commit();
									}
								}
							} else {
								displayPrompt();
								editor.putBoolean("first", true);
								editor.commit();
							}
						} else {
							displayPrompt();
							editor.putBoolean("first", true);
							editor.commit();
						}
						
					}
					// 长按
					mDynamicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long arg3) {
									showWindow(mMainLayout);
									mAlbumName = (AlbumInfo) parent.getAdapter().getItem(position);
									return true;
								}
							});

					break;

				case HANDLE_CLASS_ALBUM_INITIAL_ERROR:
					// msg.obj carries the server's message string, put there by update.
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				// 操作失败
				case HANDLE_ACTION_ERROR:
					Toast.makeText(getApplicationContext(),
							"操作失败," + (String) msg.obj, Toast.LENGTH_SHORT)
							.show();
					break;
					// 操作成功
				case HANDLE_ACTION_SUCCESS:
					// Replaces the adapter with a new one over the current list. After a delete
					// the list already lacks the removed album; after an edit or add, the re-fetch
					// started by initVar refreshes it later through HANDLE_CLASS_ALBUM_INITIAL.
					mNameAdapter = new NewClassAlbumAdapter(UploadActivity.this,
							albumNameInteList, menuClickCallback);
					mDynamicListView.setAdapter(mNameAdapter);
						Toast.makeText(getApplicationContext(), "操作成功",Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		
		sharedPreferences = this.getSharedPreferences("userInfo", MODE_PRIVATE);// 存在程序的私有目录下，名为userInfo.xml
		editor = sharedPreferences.edit();

		try {
			// 后台线程读取本地数据并初始化，完成后通知绑定视图
			new Thread(new Runnable() {
				public void run() {
					if (LoginState.getsLoginResponseInfo() != null)
						loadLocalData();
					initVar();
					// Sent last, so the pull-to-refresh listener is attached only after the
					// initial fetch has been started.
					mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
				}
			}).start();
			initView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Online, the refresh listener posts the list request and leaves the indicator running until
	 * the reply's first handler message ends it; offline, it shows a toast and ends the indicator
	 * at once.
	 */
	private void bindView() {
		try {
			// 下拉
			pToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				public void onRefresh() {
					// 请求网络
					if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
						// 班级相册
						ClassAlbumRequest mClassAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo().getUserid(),
							LoginState.getsLoginResponseInfo().getClassid());
						HttpManager.getInstance().post("http://manager.school.example/api/server.php?action=activity:list", mClassAlbumRequest, UploadActivity.this);
					} else {
						Toast.makeText(UploadActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
						pToRefreshListView.onRefreshComplete();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Needs a logged-in user with login info; otherwise it finishes this screen and opens
	 * LoginActivity. Offline, a toast is queued and cached albums are loaded again on another
	 * thread. update also calls it after a successful add or edit, which repeats the start, the
	 * bind and the list request.
	 */
	private void initVar() {
		try {
			if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
				// Starting the service before binding keeps it running after onDestroy unbinds.
				startService(new Intent(getApplicationContext(), UploadService.class));
				mServiceBound = bindService(new Intent(getApplicationContext(), UploadService.class), mConnection, Context.BIND_AUTO_CREATE);
				if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
					// Dismissed when update handles the list reply.
					mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG); 
					ClassAlbumRequest mClassAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo().getUserid(),
						LoginState.getsLoginResponseInfo().getClassid());
					HttpManager.getInstance().post("http://manager.school.example/api/server.php?action=activity:list", mClassAlbumRequest,UploadActivity.this);
				} else {
					mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadLocalData();
						}
					}).start();
					
				}
			} else {
				finish();
				Intent i = new Intent(UploadActivity.this,
						LoginActivity.class);
				startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the albums for the current user and class, attaches each album's photos by album_id,
	 * stores the result in classAlbumInfo and posts HANDLE_CLASS_ALBUM_INITIAL. LoginState must
	 * hold login info for the query arguments. Only the two reflection exceptions are caught here.
	 */
	private void loadLocalData() {
		// 班级相册
		classAlbumInfo = new ClassAlbumInfo();
		try {
			List<AlbumInfo> albums = DBManager
					.getInstance(getApplicationContext()).query(
							AlbumInfo.class,
							null,
							"userid = ? and classid = ? ",
							new String[] {
									LoginState.getsLoginResponseInfo()
											.getUserid(),
									LoginState.getsLoginResponseInfo()
											.getClassid() }, null, null, null);
			classAlbumInfo.setAlbums(albums);
			// Runs one extra query per album; three albums mean four queries in all.
			for (AlbumInfo albumInfo : albums) {
				List<PhotoInfo> photoInfoList = DBManager.getInstance(
						getApplicationContext()).query(PhotoInfo.class, null,
						"album_id = ? ", new String[] { albumInfo.getAlbum_id() },
						null, null, null);
				albumInfo.setPhoto(photoInfoList);
			}
			mHandler.sendEmptyMessage(HANDLE_CLASS_ALBUM_INITIAL);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}
	
	// 初始化view
	private void initView() {
		// mDynamicListView is the inner ListView of the pull-to-refresh wrapper; adapters and the
		// long-click listener are set on it.
		try {
			mBackButton = (ImageButton) findViewById(R.id.btn_back);
			mAddButton = (ImageButton) findViewById(R.id.btn_add);
			mMainLayout = (LinearLayout) findViewById(R.id.layout_main);
			pToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
			mDynamicListView = pToRefreshListView.getRefreshableView();
	
			mBackButton.setOnClickListener(this);
			mAddButton.setOnClickListener(this);
	
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}

	@Override
	public void onClick(View v) {

		// The popup cases rely on mAlbumName, which the long press that opened the popup has set.
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		// 新增相册
		case R.id.btn_add:
            //自定义对话框
            new ClassActivityDialog(this, new ClassActivityDialog.MyListener() {
                @Override
                public void getClassName(String className) {
                    ClassAlbumNameAddRequest classAlbumNameAddRequest = new ClassAlbumNameAddRequest();
                    classAlbumNameAddRequest.setUserid(LoginState.getsLoginResponseInfo().getUserid());
                    classAlbumNameAddRequest.setAlbum_name(className.trim());
                    classAlbumNameAddRequest.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
                    
    				if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
    					isCreat = false;
    					HttpManager.getInstance().post("http://manager.school.example/api/server.php?action=activity:add", classAlbumNameAddRequest, UploadActivity.this);
    					mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
       				} else {
    					mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
    				}
                }
            });

			break;
		// 删除相册
		case R.id.btn_delete:
			// 先消失掉popwindow，再弹出对话框
			popupWindow.dismiss();
			// 确定删除相册
			if (mDeteteDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UploadActivity.this);
				builder.setTitle(
						"确定删除" + mAlbumName.getAlbum_name() + "吗?")
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ClassAlbumDeleteRequest mClassAlbumDeleteRequest = new ClassAlbumDeleteRequest();
										mClassAlbumDeleteRequest
												.setUserid(LoginState
														.getsLoginResponseInfo()
														.getUserid());
										mClassAlbumDeleteRequest
												.setAlbum_id(mAlbumName
														.getAlbum_id());
										if (NetworkHelper
												.isNetworkAvailable(getApplicationContext())) {
											HttpManager
													.getInstance()
													.post("http://manager.school.example/api/server.php?action=activity:delete",
															mClassAlbumDeleteRequest,
															UploadActivity.this);
											mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
										} else {
											mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
										}
									}
								}).setNegativeButton("取消", null);
				mDeteteDialog = builder.create();
			}
			mDeteteDialog.setTitle("确定删除" + mAlbumName.getAlbum_name() + "吗?");
			mDeteteDialog.show();
			break;
		// 上传图片
		case R.id.btn_upload_img:
			popupWindow.dismiss();
			Intent i = new Intent(
					UploadActivity.this,
					ClassAlbumAddActivity.class);
			i.putExtra("Upload_ClassActivity", true);
			// Passes getAlbum_name as the album name, while the menu-callback upload passes
			// getDisplayName.
			i.putExtra("albumId", mAlbumName.getAlbum_id());
			i.putExtra("albumName", mAlbumName.getAlbum_name());
			i.putExtra("hidden_flag", "1");
			startActivity(i);
			break;
		// 重命名
		case R.id.btn_rename:
			// 先消失掉popwindow，再弹出对话框
			popupWindow.dismiss();
			// 确定修改名字
			if (mRenameDialog == null) {
				final EditText view = (EditText) LayoutInflater
						.from(UploadActivity.this).inflate(
								R.layout.dialog_edit_text, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UploadActivity.this);
				builder.setTitle("请输入新名称")
						.setView(view)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										String albumName = view.getText().toString();
										if (albumName != null && !albumName.trim().equals("")) {
											try {
												// As in the menu-callback rename: set to true here
												// so the dismiss below closes the dialog.
												Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(mRenameDialog, true);
												} catch (NoSuchFieldException e)
												{
												e.printStackTrace();
												} catch (IllegalArgumentException e) {
												e.printStackTrace();
												} catch (IllegalAccessException e) {
												e.printStackTrace();
												}
											
											
											ClassAlbumNameEditRequest mClassAlbumNameEditRequest = new ClassAlbumNameEditRequest();
											mClassAlbumNameEditRequest
													.setUserid(LoginState
															.getsLoginResponseInfo()
															.getUserid());
											mClassAlbumNameEditRequest
													.setAlbum_name(albumName.trim());
											mClassAlbumNameEditRequest
													.setAlbum_id(mAlbumName
															.getAlbum_id());
											if (NetworkHelper
													.isNetworkAvailable(getApplicationContext())) {
												HttpManager
														.getInstance()
														.post("http://manager.school.example/api/server.php?action=activity:edit",
																mClassAlbumNameEditRequest,
																UploadActivity.this);
												mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
											} else {
												mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);

											}
											view.setText("");
											mRenameDialog.dismiss();
										} else {
											Toast.makeText(UploadActivity.this,
													"请输入相册名", Toast.LENGTH_SHORT)
													.show();
											
											try {
												// False keeps the dialog up after the blank-name
												// toast.
												Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(mRenameDialog, false);
												} catch (NoSuchFieldException e)
												{
												e.printStackTrace();
												} catch (IllegalArgumentException e) {
												e.printStackTrace();
												} catch (IllegalAccessException e)
												{
												e.printStackTrace();
												}

										}
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										view.setText("");
										
										try {
											// Restored to true so the dismiss below takes effect
											// after an earlier blank entry.
											Field field = mRenameDialog.getClass().getSuperclass().getDeclaredField("mShowing");
											field.setAccessible(true);
											field.set(mRenameDialog, true);
											} catch (NoSuchFieldException e)
											{
											e.printStackTrace();
											} catch (IllegalArgumentException e) {
											e.printStackTrace();
											} catch (IllegalAccessException e)
											{
											e.printStackTrace();
											}
										
										
										mRenameDialog.dismiss();
									}
								});
				mRenameDialog = builder.create();

			}
			mRenameDialog.show();
			break;
		// 取消
		case R.id.btn_cancel:
			// 取消
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		}
	}

	private void showWindow(View parent) {
		try {
			// Built once and reused: it spans the display width with content height, and it is
			// focusable and outside-touchable with a background drawable set, so a touch outside
			// it can close it.
			if (popupWindow == null) {
				View popView = LayoutInflater.from(UploadActivity.this).inflate(
						R.layout.menu_class_dynamic, null);
				// 上传图片
				mUploadImgButton = (Button) popView
						.findViewById(R.id.btn_upload_img);
				// 重命名
				mRenameButton = (Button) popView.findViewById(R.id.btn_rename);
				// 删除相册
				mDeleteButton = (Button) popView.findViewById(R.id.btn_delete);
				// 取消
				mCancelButton = (Button) popView.findViewById(R.id.btn_cancel);

				mUploadImgButton.setOnClickListener(this);
				mRenameButton.setOnClickListener(this);
				mDeleteButton.setOnClickListener(this);
				mCancelButton.setOnClickListener(this);

				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

				popupWindow = new PopupWindow(popView, windowManager
						.getDefaultDisplay().getWidth(),
						LinearLayout.LayoutParams.WRAP_CONTENT);

				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				// For example, on a 1080-pixel-wide display with the popup also 1080 wide, x is
				// 540 - 540 = 0. The y offset from the top equals the full display height, which
				// pushes the popup toward the bottom edge.
				mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2
						- popupWindow.getWidth() / 2;
				Log.i("coder", "xPos:" + mPopXPos);
				mPopYPos = windowManager.getDefaultDisplay().getHeight();
			}

			popupWindow.showAtLocation(parent, Gravity.TOP, 0, mPopYPos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// create a bond service
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mUploadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to UploadService.LocalBinder, so the service must run in this
			// process. mUploadService stays null until this runs, and onActivityResult calls it.
			UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
			mUploadService = binder.getService();
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		try {
			// 班级相册
			if (responseContent
					.getAction()
					.equals("http://manager.school.example/api/server.php?action=activity:list")) {

				Log.v(TAG,"class album :" + responseContent.getStatusCode());
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				// A status other than 200 shows the generic network error. A 200 whose result
				// field is not "0" shows the server's message instead.
				if (responseContent.getStatusCode() == 200) {
					Gson gson = new Gson();
					classAlbumInfo = gson.fromJson(
							responseContent.getResponseText(),
							ClassAlbumInfo.class);
					if (classAlbumInfo.getResult() != null
							&& classAlbumInfo.getResult().equals("0")) {
						// 班级相册初始化
						mHandler.sendEmptyMessage(HANDLE_CLASS_ALBUM_INITIAL);
						final String userid = LoginState.getsLoginResponseInfo()
								.getUserid();
						final String classid = LoginState.getsLoginResponseInfo()
								.getClassid();

						// 删除相册
						DBManager.getInstance(getApplicationContext()).delete(
								AlbumInfo.class.getSimpleName(),
								"userid = ? and classid = ?",
								new String[] { userid, classid });

						List<AlbumInfo> toSaveAlbumInfoList = classAlbumInfo
								.getAlbums();
						// 保存相册
						for (AlbumInfo albumInfo : toSaveAlbumInfoList) {
							albumInfo.setUserid(userid);
							albumInfo.setClassid(classid);
							try {
								DBManager.getInstance(getApplicationContext())
										.insert(albumInfo);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
							DBManager.getInstance(getApplicationContext())
									.delete(PhotoInfo.class.getSimpleName(), "album_id = ? ",
											new String[] { albumInfo.getAlbum_id() });
							List<? extends PhotoInfo> toSavePhotoInfoList = albumInfo
									.getPhoto();
							// 保存图片
							for (PhotoInfo photoInfo : toSavePhotoInfoList) {
								photoInfo.setAlbum_id(albumInfo
										.getAlbum_id());
								try {
									DBManager.getInstance(
											getApplicationContext()).insert(
											photoInfo);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
							}

						}

					} else {
						Message msg = mHandler.obtainMessage(
								HANDLE_CLASS_ALBUM_INITIAL_ERROR,
								classAlbumInfo.getMessage());
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
				}
			
			} else if (responseContent
					.getAction()
					.equals("http://manager.school.example/api/server.php?action=activity:edit")

					|| responseContent
							.getAction()
							.equals("http://manager.school.example/api/server.php?action=activity:delete")
					|| responseContent
					.getAction()
					.equals("http://manager.school.example/api/server.php?action=activity:add")

			) {
				// 重命名、删除、新增相册
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				if (responseContent.getStatusCode() == 200) {
					Gson gson = new Gson();
					ResponseInfo mResponseInfo = gson.fromJson(
							responseContent.getResponseText(),
							ResponseInfo.class);
					// On success a delete removes mAlbumName from the list locally, while edit and
					// add re-fetch the whole list through initVar; both then post
					// HANDLE_ACTION_SUCCESS.
					if (mResponseInfo.getResult().equals("0")) {
						// 删除相册成功！
						if (responseContent
								.getAction()
								.equals("http://manager.school.example/api/server.php?action=activity:delete")) {
							albumNameInteList.remove(mAlbumName);
						} else {
							// isCreat is only ever assigned false in this class, so every
							// successful edit or add sets isAddBoolean, which feeds the one-album
							// prompt rule in the handler.
							if (!isCreat) {
								isAddBoolean = true;
							}
							initVar();
						}
						mHandler.sendEmptyMessage(HANDLE_ACTION_SUCCESS);
					} else {
						Message message = mHandler.obtainMessage(HANDLE_ACTION_ERROR, mResponseInfo.getMessage());
						mHandler.sendMessage(message);
					}
				} else {
					mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Builds one ToUploadRecord holding a ToUploadFile for each chosen image path in
		// Cache.sChosenLocalImageInfoList. All the files share one extraData map with the user id,
		// mAlbumName's album id and type "0". The record goes to the bound upload service, so
		// mUploadService must already be connected.
		case REQUEST_CODE_CHOOSE_PICTURE:
			try {
				if (resultCode == RESULT_OK) {
					boolean isNetAvailable = NetworkHelper.isNetworkAvailable(getApplicationContext());
					if (isNetAvailable) {
						ToUploadRecord toUploadRecord = new ToUploadRecord();
						List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
						// extra data
						HashMap<String, String> extraData = new HashMap<String, String>();
						extraData.put("userid", LoginState.getsLoginResponseInfo()
								.getUserid());
						extraData.put("album_id", mAlbumName.getAlbum_id());
						extraData.put("type",
								"0");

						for (LocalImageInfo imageInfo : Cache.sChosenLocalImageInfoList) {
							ToUploadFile toUploadFile = new ToUploadFile();
							toUploadFile.setExtraData(extraData);
							toUploadFile.setFile(imageInfo.getPath());
							toUploadFileList.add(toUploadFile);
						}
						toUploadRecord.setToUploadFileList(toUploadFileList);
						toUploadRecord
								.setTargetUrl("http://manager.school.example/api/server.php?action=activity:upload");
						mUploadService.addUploadRecord(toUploadRecord);
					} else {
						// 网络不可用
						mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
					}
				}
				// Runs whatever the result code or network state, so a cancelled or offline pick
				// still clears the chosen albums' check flags and both shared selection lists.
				for (AlbumNameInte inte : Cache.sChosenAlbumNameInteList) {
					inte.setCheck(false);
				}
				Cache.sChosenAlbumNameInteList.clear();
				Cache.sChosenLocalImageInfoList.clear();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 626:

			// The request code and the result code must both be 626; then, when online, the album
			// list is fetched again with no progress dialog shown.
			if ((626 == resultCode)) {
				if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
					// 请求网络
					ClassAlbumRequest mClassAlbumRequest = new ClassAlbumRequest(
							LoginState.getsLoginResponseInfo().getUserid(),
							LoginState.getsLoginResponseInfo().getClassid());
					HttpManager.getInstance().post(
							"http://manager.school.example/api/server.php?action=activity:list",
							mClassAlbumRequest, UploadActivity.this);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");
		// Unbinds only if bindService reported success; the service started in initVar is not
		// stopped here.
		if (mConnection != null && mServiceBound)
			unbindService(mConnection);
		if (mUploadService != null)
			mUploadService = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Has no body, so the prompt branches in HANDLE_CLASS_ALBUM_INITIAL only record the "first"
	 * flag.
	 */
	private void displayPrompt() {
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
}
