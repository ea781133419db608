/*
 * Records one student's weekly home–school contact entry: a list of cards, each marked good ("1")
 * or bad ("2"), plus either a typed comment or an MP3 voice comment. On create, the student comes
 * from the login data at the intent's POSITION and the week from the locally stored week list;
 * cached cards are then shown or fetched. Server replies reach update(), which parses them and
 * posts Message codes to mHandler, so screen changes happen in handleMessage. Loading chains
 * load_card, then student data, then an optional recording download. Saving chains save, then a
 * comment upload, then local database writes; without a network, stored rows fill the cards
 * instead.
 */
package com.jy.hejiaoyteacher.index.parentcontact;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.HomeContactListAdpter;
import com.jy.hejiaoyteacher.adapter.SppinerAdapter;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.AttenceAllcResponse;
import com.jy.hejiaoyteacher.common.pojo.DbHomeContact;
import com.jy.hejiaoyteacher.common.pojo.LoadCardInfo;
import com.jy.hejiaoyteacher.common.pojo.RequestLoadcard;
import com.jy.hejiaoyteacher.common.pojo.RequestWorkStudent;
import com.jy.hejiaoyteacher.common.pojo.RequestWorkStudentSava;
import com.jy.hejiaoyteacher.common.pojo.StudentContactStateInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.ToUploadFile;
import com.jy.hejiaoyteacher.common.pojo.WeekDateInfo;
import com.jy.hejiaoyteacher.common.pojo.WeekLoadCardResponse;
import com.jy.hejiaoyteacher.common.pojo.WeekStudentResponse;
import com.jy.hejiaoyteacher.common.pojo.WorkStudenSavaInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.FileDownloader;
import com.jy.hejiaoyteacher.common.utils.FileUploader;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Listens to its own buttons and observes both HttpManager posts and FileUploader uploads, since
 * both are given `this`. It also handles touches on the overlay view that starts and stops
 * recording.
 */
public class HomeToContactActivity extends BaseActivity implements View.OnClickListener, Observer, View.OnTouchListener {
	
	private static final String TAG = HomeToContactActivity.class.getSimpleName();

	ListView spinnerListView;

	/**
	 * Rows read back from the local DbHomeContact table when the network is unavailable; filled in
	 * requestWeekloadCard.
	 */
	private List<DbHomeContact> mDbHomeContactList;
	String useridString;
	private ImageButton back;
	private MediaPlayer mMediaPlayer;
	private RequestWorkStudent mRequestWorkStudent;// 发送请求的类
	private RequestWorkStudentSava mRequestWorkStudentSava;// 保存上传的类
	private RequestLoadcard mRequestLoadcard;
	private String indexString;// 表示第几周的编号
	private String term_idString, class_idString;// 学期ID，班级ID
	private String stu_idString;// 表示学生的ID
	private TextView Re_Record;
	private Button mBtn, paly_studio;
	private TextView mStuName;// 学生姓名
	private TextView mSpinnerTextView;
	private TextView mSave, mNext;//保存，下一位
	private PopupWindow popupWindow;
	private View popView;
	private EditText mContent;
	/**
	 * Comment type reported by the server for the current week: EDIT ("0") means text, RECORD
	 * ("1") means voice; any other value falls back to record mode.
	 */
	private String type;
	private String mRecordPath;
	/**
	 * Shown when a recording exists (play and re-record controls); paly_studio is shown instead
	 * when there is none, and toggling one always hides the other.
	 */
	private LinearLayout topLayout;
	private RadioButton mRbRecord, mRbEdit;
	private ScrollView myScrollView;
	WeekStudentResponse weekStudentResponse;
	/**
	 * Built fresh by getData just before each save request, one entry per card in
	 * mLoadCardInfoList order.
	 */
	private List<WorkStudenSavaInfo> WorkStudenSavaInfoList;
	private List<WorkStudenSavaInfo> workStudenSavaList;
	private TextView moreComment;//更多评论
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private View view;
	private NetLoadingDialog netLoadingDialog;
	private WeekLoadCardResponse weekLoadCardResponse;
	private String defaultComment;
	private SppinerAdapter mSpinnerAdapter;
	
	/**
	 * Current voice comment. null at start, and new File("") is the "no recording" marker;
	 * saveData treats either as missing. It is set by the touch-up handler, GET_RECORD_PATH and
	 * the offline restore.
	 */
	private File mRecordfileDir = null;
	private HomeContactListAdpter mHomeContactListAdpter;
	private List<LoadCardInfo> mLoadCardInfoList;
	private View mTouchView;
	private StudentInfo studentInfo;
	private Dialog mDialog;
	private Mp3Recorder recorder;
	LayoutInflater inflater;
	// 已保存学生ID列表的Intent键
	public static final String POSTION_INT = "postion";
	// 网络载入失败
	public static final int HANDLE_SEND_NET_ERROR = 60;
	// 学生周数据请求失败
	public static final int HANDLE_WEEK_STUDNET_REQUEST_NO = 33;
	// 保存失败
	public static final int HANDLE_WEEK_STUDNET_SAVE_REQUEST_NO = 30;
	// 加载homeClss失败
	public static final int HANDLE_WEEK_LOAD_CARD_REQUEST_NO = 32;
	
	public static final int HANDLE_WEEK_LOAD_CARD_REQUEST_OK = 21;
	public static final int HANDLE_WEEK_STUDENT_REQUEST_OK = 22;
	public static final int HANDLE_WEEK_STUDENT_SAVE_REQUEST_OK = 23;
	public static final int HANDLE_WEEK_STUDENT_SAVE_RECORD_REQUEST_OK = 45;
	public static final int HANDLE_WEEK_STUDNET_SAVE_RECORD_REQUEST_NO = 46;
	public static final int HANDLE_WEEK_STUDENT_COMMENT_REQUEST_NO = 77;
	public static final int HANDLE_WEEK_STUDENT_COMMENT_REQUEST_OK = 78;
	/**
	 * Ids of students saved during this visit, handed back to the caller through setResult on each
	 * successful upload.
	 */
	private ArrayList<String> mStuIdList;
	/**
	 * Result code passed to setResult; it is a separate namespace from the Message codes above,
	 * which also use 77.
	 */
	public static final int STU_POSITION_CODE = 77;
	private List<WeekDateInfo> weekDateList;
	/**
	 * Index into weekDateList for the selected week; it is also a folder level in the recording
	 * path, and it is written to preferences only after a successful save.
	 */
	private int mindex;//用户当前的选择项 
	int mPopXPos, width, height;
	/**
	 * RECORD and GOOD share "1", but RECORD applies to comment types and GOOD to card marks, so
	 * they never meet in one field.
	 */
	public static final String RECORD = "1";
	public static final String GOOD = "1";
	public static final String EDIT = "0";
	public static final String BAD = "2";
	// 录音下载完成，返回本地路径
	public static final int GET_RECORD_PATH = 152;
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread; every reply from
	 * update() and the download callback is funnelled through here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_WEEK_LOAD_CARD_REQUEST_NO:// 加载卡片失败
				Toast.makeText(HomeToContactActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
				}
				break;
			case HANDLE_WEEK_STUDNET_REQUEST_NO:// 获取学生数据失败
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
				}
				Toast.makeText(HomeToContactActivity.this, "操作异常", Toast.LENGTH_LONG)
						.show();
				break;

			// Final step of a save. Return the saved ids, then write the per-card rows and the
			// state row locally, and remember the week.
			case HANDLE_WEEK_STUDENT_SAVE_RECORD_REQUEST_OK:
				Intent intent = new Intent();
				intent.putStringArrayListExtra(POSTION_INT, mStuIdList);
				// Duplicates are skipped, so saving the same student twice leaves one id in the
				// list.
				if(!mStuIdList.contains(stu_idString)){
					mStuIdList.add(stu_idString);
				}
				setResult(STU_POSITION_CODE, intent);
				netLoadingDialog.dismissDialog();
				saveToDb();
				savaCardState();
				// Persisting here means the next visit reopens on the week that was last saved,
				// not the last one merely browsed.
				editor.putInt("week_list_index", mindex);
				editor.commit();
				// "Save and next" moves to the following student in the login list. For example,
				// with 5 students at position 3 the counter becomes 4, which is < 5, so student 4
				// is loaded; at position 4 it becomes 5 and only the last-student toast is shown.
				if(isnextSave){
					// Clearing the recording stops the previous student's voice file from
					// satisfying saveData's record check for the new student.
					mRecordfileDir = new File("");
					mPositionStuID ++;
					if(mPositionStuID<LoginState.getsLoginResponseInfo().getStudents().size()){
						studentInfo = LoginState.getsLoginResponseInfo().getStudents().get(mPositionStuID);
						String unNameStr = studentInfo.getUname();
						Toast.makeText(HomeToContactActivity.this, "保存成功,跳向下一位学生:"+unNameStr, Toast.LENGTH_LONG).show();
						stu_idString = studentInfo.getStudent_id();
						mStuName.setText("学生姓名: " + unNameStr);
						// The new student keeps the same week; only the student id changes before
						// the cards are reloaded.
						indexString = weekDateList.get(mindex)
								.getWeek_index();
						isloadCardFromDb();
					}
					else{
						Toast.makeText(HomeToContactActivity.this, "已经是最后一位学生", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(HomeToContactActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				}
				break;
			case HANDLE_WEEK_STUDNET_SAVE_RECORD_REQUEST_NO:
				if(netLoadingDialog!=null){
					netLoadingDialog.dismissDialog();
				}
				Toast.makeText(HomeToContactActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HANDLE_WEEK_STUDENT_COMMENT_REQUEST_OK:
				Toast.makeText(HomeToContactActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case HANDLE_WEEK_STUDNET_SAVE_REQUEST_NO:
				if(netLoadingDialog!=null){
					netLoadingDialog.dismissDialog();
				}
				Toast.makeText(HomeToContactActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			// Download finished on the worker thread; the path arrives here so that the field is
			// written on the main thread.
			case GET_RECORD_PATH:
				mRecordfileDir = new File((String)msg.obj);
				if(netLoadingDialog!=null){
					netLoadingDialog.dismissDialog();
				}
				break;
			// The student request is posted before mLoadCardInfoList is assigned below. Its reply
			// is still handled after this because update() only queues messages, and this message
			// completes first.
			case HANDLE_WEEK_LOAD_CARD_REQUEST_OK:// 访问HomeCLass成功
				mRequestWorkStudent = new RequestWorkStudent(stu_idString, term_idString,
						indexString);
				requestWeekStudent(mRequestWorkStudent);
				weekLoadCardResponse = (WeekLoadCardResponse) msg.obj;
				mLoadCardInfoList = weekLoadCardResponse.getList();
				break;
			case HANDLE_WEEK_STUDENT_REQUEST_OK:// 获取学生的数据成功
				
				// Also assigned in update(); both refer to the same parsed object.
				weekStudentResponse = (WeekStudentResponse) msg.obj;
				mRecordfileDir = new File("");
				mHomeContactListAdpter = new HomeContactListAdpter(
						HomeToContactActivity.this, mLoadCardInfoList);
				mListView.setAdapter(mHomeContactListAdpter);
				// 先默认为"1"，再按学生数据覆盖
				for (int i = 0; i < mLoadCardInfoList.size(); i++) {
					mLoadCardInfoList.get(i).setSchool("1");
					String cardLoad_id = mLoadCardInfoList.get(i)
							.getCard_template_id();
					// For each card, scan the student's entries by template id. For example, if
					// card "7" has an entry ("7","2"), the mark becomes "2" and the scan stops. An
					// entry with "1" or no matching entry at all leaves the default "1".
					for (int j = 0; j < weekStudentResponse.getList().size(); j++) {
						String stuSchool = weekStudentResponse.getList().get(j)
								.getCard_template_id();
						if (cardLoad_id.equals(stuSchool)
								&& new String("1").equals(weekStudentResponse.getList()
										.get(j).getSchool())) {
							mLoadCardInfoList.get(i).setSchool("1");
							break;
						} else if (cardLoad_id.equals(stuSchool)
								&& new String("2").equals(weekStudentResponse.getList()
										.get(j).getSchool())) {
							mLoadCardInfoList.get(i).setSchool("2");
							break;
						} else {
							mLoadCardInfoList.get(i).setSchool("1");
						}
					}
				}
				mHomeContactListAdpter.notifyDataSetChanged();

				// The server's comment type decides which radio button is checked and whether the
				// play controls or the record button are shown.
				type = weekStudentResponse.getCard_school_comment_type();
				if (type != null) {
					if (type.equals(EDIT)) {
						mRbEdit.setChecked(true);
						mContent.setText(weekStudentResponse.getCard_school_content());
						topLayout.setVisibility(View.GONE);
						paly_studio.setVisibility(View.VISIBLE);
						if (netLoadingDialog != null) {
							netLoadingDialog.dismissDialog();
						}
					} else if (type.equals(RECORD)) {
						mRbRecord.setChecked(true);
						mContent.setText("");
						String path = weekStudentResponse.getCard_school_content();
						// A record-type comment with an empty path gets the play controls, but
						// mRecordfileDir stays the empty marker set above.
						if(path != null && !path.equals("")){
							Runnable runnable = new Runnable() {
								// Captured once when the Runnable is built, so the downloaded file
								// name and the path rebuilt in the callback carry the same
								// timestamp.
								String timeString = VoiceRecorder.getNowFormat();
								
								@Override
								public void run() {
									FileDownloader fileDownloader = new FileDownloader();
									
									fileDownloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
										@Override
										public void onDownloadOver() {
											// Rebuilds the exact path passed to downloadFile
											// below, from stu_idString, mindex and the shared
											// timestamp.
											String mTempPath = Constants.DIR_RECORD
													+ File.separator
													+ stu_idString+File.separator+mindex+File.separator + timeString
													+ ".mp3";
											Message msg = mHandler
													.obtainMessage(
															GET_RECORD_PATH,
															mTempPath);
											mHandler.sendMessage(msg);
										}
									});
									try {
										// The folder is emptied first, so each student/week folder
										// holds only the latest downloaded recording.
										FileUtil.getInstance().cleanUpFolder(Constants.DIR_RECORD
												+ File.separator
												+ stu_idString+File.separator+mindex);
										fileDownloader.downloadFile(path, Constants.DIR_RECORD
												+ File.separator
												+ stu_idString+File.separator+mindex, timeString+".mp3");
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							};
							new Thread(runnable).start();
						}
						// The play controls appear at once; mRecordfileDir stays empty until
						// GET_RECORD_PATH delivers the local file.
						topLayout.setVisibility(View.VISIBLE);
						paly_studio.setVisibility(View.GONE);
					} else {
						mRbRecord.setChecked(true);
						topLayout.setVisibility(View.GONE);
						paly_studio.setVisibility(View.VISIBLE);

					}
				} else {
					mContent.setText("");
					mRbRecord.setChecked(true);
					topLayout.setVisibility(View.GONE);
					paly_studio.setVisibility(View.VISIBLE);
				}
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
				}
				break;
			// The card marks are saved; the comment goes up next as a separate upload on a worker
			// thread, and its reply comes back through update() as a FileUploader notification.
			case HANDLE_WEEK_STUDENT_SAVE_REQUEST_OK:
			    Runnable uploadRunnable = new Runnable() {					
					@Override
					public void run() {
						FileUploader fileUploader = new FileUploader();
					    ToUploadFile toUploadFile = new ToUploadFile();
					
					    HashMap<String, String> extraData = new HashMap<String, String>();
					    extraData.put("student_id", stu_idString);
					    extraData.put("term_id", term_idString);
					    extraData.put("week_index", indexString);
					    extraData.put("Userid", useridString);
					    
						// With neither radio checked, no school_comment_type is sent and no file
						// is attached.
						if(mRbEdit.isChecked()){
							extraData.put("school_comment_type", EDIT);
							toUploadFile.setFile(null);
						}else if(mRbRecord.isChecked()){
							extraData.put("school_comment_type", RECORD);
							// In record mode saveData has already rejected a null or empty path,
							// so a real file path is sent here.
							toUploadFile.setFile(mRecordfileDir.getPath());
						}
						// Every space is removed, not only leading and trailing ones: "good job"
						// is uploaded as "goodjob".
						String conEdit = mContent.getText().toString().replaceAll(" ", "");
						extraData.put("content", conEdit);
						toUploadFile.setExtraData(extraData);
						fileUploader.uploadFile(toUploadFile,
								"http://server.school.example/api/server.php?action=work:comment", HomeToContactActivity.this);
					}
				};
				new Thread(uploadRunnable).start();
				
				break;
			// Code 12 is sent from update() whenever an HTTP status is not 200.
			case 12:// 网络错误
				netLoadingDialog.dismissDialog();
				Toast.makeText(HomeToContactActivity.this, getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partent_contact);
		// initView must run first because initVar writes into the views. bindView is skipped when
		// initVar has already called finish() for a logged-out user.
		initView();
		initVar();
		if (!isFinishing()) {
			bindView();
		}
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		moreComment = (TextView) findViewById(R.id.more);
		mStuName = (TextView) findViewById(R.id.home_stu_name);
		mListView = (ListView) findViewById(R.id.parent_con_List);
		mBtn = (Button) findViewById(R.id.bt_studio);
		mSpinnerTextView = (TextView) findViewById(R.id.home_date_spinner);
		mContent = (EditText) findViewById(R.id.home_conct_ed);
		topLayout = (LinearLayout) findViewById(R.id.paly_layout);
		paly_studio = (Button) findViewById(R.id.play_studio);
		Re_Record = (TextView) findViewById(R.id.bt_re);
		mSave = (TextView) findViewById(R.id.home_sava);
		mNext = (TextView) findViewById(R.id.next_home_sava);
		mRbRecord = (RadioButton) findViewById(R.id.rb_record);
		mRbEdit = (RadioButton) findViewById(R.id.rb_edit);
		back = (ImageButton) findViewById(R.id.home_paconat_back);
		myScrollView = (ScrollView)findViewById(R.id.myScroll);
	}

	/**
	 * Reads the POSITION extra, which must be a valid index into the login student list; the
	 * default -1 would fail the get below.
	 */
	private void initVar() {
		recorder = new Mp3Recorder();
		mMediaPlayer = new MediaPlayer();
		sharedPreferences = getSharedPreferences("userInfo", 0);
		editor = sharedPreferences.edit();
		Intent intent = getIntent();
		studentInfo = new StudentInfo();
		mPositionStuID = intent.getIntExtra("POSITION", -1);
		if (LoginState.isLogin()&&LoginState.getsLoginResponseInfo()!= null) {
			getWeekListFormDb();
			studentInfo = LoginState.getsLoginResponseInfo().getStudents().get(mPositionStuID);
			mStuIdList = new ArrayList<String>();
			class_idString = LoginState.getsLoginResponseInfo().getClassid();
			// The saved week index defaults to 0 and is used directly as an index into
			// weekDateList.
			mindex = sharedPreferences.getInt("week_list_index", 0);
			mStuName.setText("学生姓名: " + studentInfo.getUname());
			useridString = LoginState.getsLoginResponseInfo().getUserid();
			stu_idString = studentInfo.getStudent_id();
			term_idString = LoginState.getsLoginResponseInfo().getTerm_id();
			// With no stored weeks, indexString stays null and the week label keeps its layout
			// text.
			if (weekDateList.size() > 0) {
				indexString = weekDateList.get(mindex)
						.getWeek_index();
				String week_dateString = weekDateList.get(mindex).getTerm_name()
						+ weekDateList.get(mindex).getWeek_name();
				mSpinnerTextView.setText(week_dateString);
			}
			// The preference value, set elsewhere, overrides the string resource; it becomes the
			// hint here and the replacement text for an empty typed comment.
			defaultComment = sharedPreferences.getString("defaulHomeContact",
					this.getResources().getString(
							R.string.homcontact_comment));
		} else {
			finish();
			Intent intentt = new Intent(this, LoginActivity.class);
			startActivity(intentt);
		}
	}

	/**
	 * isloadCardFromDb runs before any listener is attached, so its first network request starts
	 * as soon as the screen opens.
	 */
	private void bindView() {
		isloadCardFromDb();
		mBtn.setOnClickListener(this);
		Re_Record.setOnClickListener(this);
		mSpinnerTextView.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mSave.setOnClickListener(this);
		back.setOnClickListener(this);
		moreComment.setOnClickListener(this);
		// A full-area overlay that receives raw touches; onTouch decides whether a press falls on
		// the record button.
		mTouchView = findViewById(R.id.view_touch);
		mTouchView.setOnTouchListener(this);
		mContent.addTextChangedListener(editWatcher);

	}

	@SuppressLint("NewApi")
	private void isloadCardFromDb() {
		try {
			mLoadCardInfoList = DBManager.getInstance(this).query(
					LoadCardInfo.class,
					null,
					"classid=? AND termid=?",
					new String[] {
							LoginState
									.getsLoginResponseInfo().getClassid(),
							LoginState
									.getsLoginResponseInfo()
									.getTerm_id() }, null,
					null, null);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// setScrollY is called only above SDK 11, which is why NewApi is suppressed on this
		// method.
		String sdkNumString = Build.VERSION.SDK;
		if(Integer.valueOf(sdkNumString)>11){
			myScrollView.setScrollY(0);
		}
		if (!studentInfo.getCardState().equals("1")) {
			mContent.setHint(defaultComment);
			mRbEdit.setChecked(true);
			if (mLoadCardInfoList.size() == 0) {
				mRequestLoadcard = new RequestLoadcard(class_idString,
						term_idString);
				requestWeekloadCard(mRequestLoadcard);
			} else {
				mHomeContactListAdpter = new HomeContactListAdpter(
						HomeToContactActivity.this, mLoadCardInfoList);
				mListView.setAdapter(mHomeContactListAdpter);
				mContent.setText("");
				topLayout.setVisibility(View.GONE);
				paly_studio.setVisibility(View.VISIBLE);
			}
		} else {
			mHomeContactListAdpter = new HomeContactListAdpter(
					HomeToContactActivity.this, mLoadCardInfoList);
			mListView.setAdapter(mHomeContactListAdpter);
			mRequestLoadcard = new RequestLoadcard(class_idString,
					term_idString);
			requestWeekloadCard(mRequestLoadcard);
		}
	}

	/**
	 * Loads the weeks for the logged-in school. If the reflective query throws, the empty list
	 * created first remains, so size checks still work.
	 */
	private void getWeekListFormDb() {
		weekDateList = new ArrayList<WeekDateInfo>();
		try {
			weekDateList = DBManager.getInstance(getApplicationContext())
					.query(WeekDateInfo.class,
							null,
							"school_id=?",
							new String[] { LoginState
									.getsLoginResponseInfo().getSchoolid() },
							null, null, null);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike isloadCardFromDb, this loads every cached card, with no class or term filter, and
	 * binds it to the list.
	 */
	private void loadcardFromDb() {
		try {
			mLoadCardInfoList = DBManager.getInstance(this).query(
					LoadCardInfo.class, null, null, null, null,
					null, null);
			mHomeContactListAdpter = new HomeContactListAdpter(
					HomeToContactActivity.this, mLoadCardInfoList);
			mListView.setAdapter(mHomeContactListAdpter);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs on-screen row i (getChildAt) with card i and reads its good/bad radio buttons into the
	 * save list.
	 */
	private void getData() {
		WorkStudenSavaInfoList = new ArrayList<WorkStudenSavaInfo>();
		for (int i = 0; i < mLoadCardInfoList.size(); i++) {
			WorkStudenSavaInfo workStudenSavaInfo = new WorkStudenSavaInfo();
			view = mListView.getChildAt(i);
			RadioButton good = (RadioButton) view.findViewById(R.id.home_contact_good);
			RadioButton bad = (RadioButton) view.findViewById(R.id.home_contact_bad);
			if (good.isChecked()) {
				workStudenSavaInfo.setCard_template_id(mLoadCardInfoList.get(i).getCard_template_id());
				workStudenSavaInfo.setSchool("1");
			} else if (bad.isChecked()) {
				workStudenSavaInfo.setCard_template_id(mLoadCardInfoList.get(i).getCard_template_id());
				workStudenSavaInfo.setSchool("2");
			} else {
				workStudenSavaInfo.setCard_template_id(mLoadCardInfoList.get(i).getCard_template_id());
				workStudenSavaInfo.setSchool("1");
			}
			WorkStudenSavaInfoList.add(workStudenSavaInfo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_paconat_back:
			finish();
			break;

		case R.id.home_date_spinner:

			MyPopWindons(mSpinnerTextView);
			break;
		case R.id.more:
			Intent i = new Intent(HomeToContactActivity.this,MoreCommentSelectListActivity.class);
			// Request code 0; only result code 1 from that screen is acted on, in
			// onActivityResult.
			startActivityForResult(i,0);
			break;
		case R.id.bt_studio:
			// Playback needs mounted external storage; otherwise only a toast is shown.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (mRecordfileDir != null) {
					if (mMediaPlayer != null) {
						VoiceRecorder.stopPlay(mMediaPlayer);
					}
					Toast.makeText(this, "开始播放...", Toast.LENGTH_LONG).show();
					// A fresh player is created for each play after stopping the previous one.
					mMediaPlayer = new MediaPlayer();
					VoiceRecorder.play(mRecordfileDir.getPath(), mMediaPlayer);
				} else {
					Log.e("VoiceRecorder", "null");
				}
			} else {
				Toast.makeText(this, "Sd卡不存在，请插入Sd卡", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.bt_re:
			// Re-record: drop the current recording, stop playback and empty this student/week
			// folder, then show the record button again.
			mRecordfileDir = new File("");
			if (mMediaPlayer != null) {
				VoiceRecorder.stopPlay(mMediaPlayer);
			}
			FileUtil.getInstance().cleanUpFolder(Constants.DIR_RECORD
					+ File.separator + stu_idString+File.separator+mindex);
			topLayout.setVisibility(View.GONE);
			paly_studio.setVisibility(View.VISIBLE);
			break;
		case R.id.home_sava:
			// The flag is read when the upload succeeds, to decide whether to advance to the next
			// student.
			isnextSave = false;
			saveData();
			break;
		case R.id.next_home_sava:
			isnextSave = true;
			saveData();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Index of the current student in the login student list; it is advanced by "save and next".
	 */
	int mPositionStuID;
	private Boolean isnextSave = false;
    
	/**
	 * Validates before sending. Record mode needs a recording. In edit mode, text over 200
	 * characters is refused, and text that is blank after removing spaces is replaced by
	 * defaultComment and then saved. In record mode any text is sent unchecked.
	 */
	private void saveData(){
		if (mRbRecord.isChecked()
				&& (mRecordfileDir == null || mRecordfileDir.getPath()
						.equals(""))) {

			Toast.makeText(HomeToContactActivity.this, "你选择的是录音评论，所以录音不能为空",
					Toast.LENGTH_LONG).show();
		} else {
			// 去除空格，长度不能超过200
			if ((mContent.getText().toString().replaceAll(" ", "").equals("")
					|| mContent.getText().toString().replaceAll(" ", "") == null
					|| mContent.getText().toString().length() > 200)
					&& mRbEdit.isChecked()) {
				// The length test counts spaces: 195 letters plus 10 spaces is 205 characters and
				// is refused, although the sent text would be 195.
				if (mContent.getText().toString().length() > 200) {
					Toast.makeText(this, "评论文字数量不可超过200",
							Toast.LENGTH_LONG).show();

				} else {
					mContent.setText(defaultComment);
					getData();
					mRequestWorkStudentSava = new RequestWorkStudentSava(
							stu_idString, term_idString, indexString,
							WorkStudenSavaInfoList);
					requestWorkSave(mRequestWorkStudentSava);
				}
			} else {
				getData();
				mRequestWorkStudentSava = new RequestWorkStudentSava(
						stu_idString, term_idString, indexString,
						WorkStudenSavaInfoList);
				requestWorkSave(mRequestWorkStudentSava);
			}
		}
	}
	
	
	/**
	 * The loading dialog opened here stays up through the comment upload and is closed by the
	 * upload's success or failure message.
	 */
	private void requestWorkSave(Object requestObject) {

		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			netLoadingDialog = new NetLoadingDialog(HomeToContactActivity.this);
			netLoadingDialog.loading();
			HttpManager.getInstance().post("http://server.school.example/api/server.php?action=work:save",
					requestObject, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Online, the cards are requested from the server. Offline, the rows saved for this week and
	 * student restore the card marks and the comment into the cached card list.
	 */
	private void requestWeekloadCard(Object request) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			netLoadingDialog = new NetLoadingDialog(HomeToContactActivity.this);
			netLoadingDialog.loading();
			HttpManager.getInstance().post("http://server.school.example/api/server.php?action=work:load_card",
					request, this);
		} else {
			try {
				mDbHomeContactList = new ArrayList<DbHomeContact>();
				mDbHomeContactList = DBManager.getInstance(this).query(
						DbHomeContact.class,
						null,
						"week_index=? AND student_Id=?",
						new String[] { indexString,
								stu_idString }, null, null,
						null);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Same matching rule as the online merge: a stored "2" for a card's template id marks
			// it bad, and anything else leaves it good.
			for (int i = 0; i < mLoadCardInfoList.size(); i++) {

				for (int j = 0; j < mDbHomeContactList.size(); j++) {
					if (mLoadCardInfoList.get(i).getCard_template_id()
							.equals(mDbHomeContactList.get(j).getCard_id())
							&& new String("1").equals(mDbHomeContactList
									.get(j).getSchool())) {
						mLoadCardInfoList.get(i).setSchool("1");
						break;
					} else if (mLoadCardInfoList.get(i).getCard_template_id()
							.equals(mDbHomeContactList.get(j).getCard_id())
							&& new String("2").equals(mDbHomeContactList
									.get(j).getSchool())) {
						mLoadCardInfoList.get(i).setSchool("2");
						break;
					} else {
						mLoadCardInfoList.get(i).setSchool("1");
					}
				}
			}
			mHomeContactListAdpter = new HomeContactListAdpter(
					HomeToContactActivity.this, mLoadCardInfoList);
			mListView.setAdapter(mHomeContactListAdpter);
			// saveToDb writes the same comment into every row, so the first row is enough to
			// restore it.
			if (mDbHomeContactList.size() > 0) {
				String commentType = mDbHomeContactList.get(0)
						.getComment_school_type();
				String commentContent = mDbHomeContactList.get(0)
						.getComment_school_content().replaceAll("''", "'");
				if (commentType.equals(EDIT)) {
					mRbEdit.setChecked(true);
					topLayout.setVisibility(View.GONE);
					paly_studio.setVisibility(View.VISIBLE);
					mContent.setText(commentContent);
				} else if (commentType.equals(RECORD)) {
					mRbRecord.setChecked(true);
					topLayout.setVisibility(View.VISIBLE);
					paly_studio.setVisibility(View.GONE);
					mRecordfileDir = new File(commentContent);
				} else {
					mRbRecord.setChecked(true);
					topLayout.setVisibility(View.GONE);
					paly_studio.setVisibility(View.VISIBLE);
				}

			}

			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * No dialog of its own; it relies on one opened by the caller and closes it when offline.
	 */
	private void requestWeekStudent(Object requestObject) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			HttpManager.getInstance().post("http://server.school.example/api/server.php?action=work:student",
					requestObject, this);
		} else {
			if (netLoadingDialog != null) {
				netLoadingDialog.dismissDialog();
			}
			Toast.makeText(getApplicationContext(), "网络不可用！",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void update(Observable observable, Object data) {

		try {
			if (observable instanceof FileUploader) {
				// Long notifications from the uploader are ignored; only the final response
				// content is handled.
				if (data instanceof Long) {
				} else if (data instanceof FileUploader.FileUploadResponseContent) {
					FileUploader.FileUploadResponseContent responseContent = (FileUploader.FileUploadResponseContent) data;
					if (200 == responseContent.getStatusCode()) {

						Gson gson = new Gson();
						AttenceAllcResponse fileUploadResponseInfo = gson
								.fromJson(responseContent.getResponseText(),
										AttenceAllcResponse.class);
						boolean isUploadSuccess = false;
						if (fileUploadResponseInfo.getResult().equals("0")) {
							isUploadSuccess = true;
						}
						if (isUploadSuccess) {
							Message msg = mHandler
									.obtainMessage(
											HANDLE_WEEK_STUDENT_SAVE_RECORD_REQUEST_OK,
											fileUploadResponseInfo.getMessage());
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler
									.obtainMessage(
											HANDLE_WEEK_STUDNET_SAVE_RECORD_REQUEST_NO,
											fileUploadResponseInfo.getMessage());
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(12);
					}
				}
			} else {
				// Any other observable is assumed to deliver HttpHelper content; a failed cast or
				// parse falls to the catch below.
				HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;

				if (responseContent
						.getAction()
						.equals("http://server.school.example/api/server.php?action=work:load_card")) {
					if (responseContent.getStatusCode() == 200) {
						Gson gson = new Gson();
						WeekLoadCardResponse weekLoadCardResponse = gson
								.fromJson(responseContent.getResponseText(),
										WeekLoadCardResponse.class);
						if (weekLoadCardResponse.getResult().equals("0")) {
							Message msg = mHandler
									.obtainMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_OK, weekLoadCardResponse);
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler
									.obtainMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_NO);
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = mHandler.obtainMessage(12);
						mHandler.sendMessage(msg);
					}

				} else if (responseContent.getAction().equals(
						"http://server.school.example/api/server.php?action=work:student")) {
					if (responseContent.getStatusCode() == 200) {
						Gson gson = new Gson();
						weekStudentResponse = gson.fromJson(
								responseContent.getResponseText(),
								WeekStudentResponse.class);
						if (weekStudentResponse.getResult().equals("0")) {
							Message msg = mHandler
									.obtainMessage(HANDLE_WEEK_STUDENT_REQUEST_OK,weekStudentResponse);
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler
									.obtainMessage(HANDLE_WEEK_STUDNET_REQUEST_NO);
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = mHandler.obtainMessage(12);
						mHandler.sendMessage(msg);
					}

				} else if (responseContent.getAction().equals(
						"http://server.school.example/api/server.php?action=work:save")) {
					if (responseContent.getStatusCode() == 200) {
						Gson gson = new Gson();
						AttenceAllcResponse worksavaResponse = gson.fromJson(
								responseContent.getResponseText(),
								AttenceAllcResponse.class);
						if (worksavaResponse.getResult().equals("0")) {
							Message msg = mHandler
									.obtainMessage(HANDLE_WEEK_STUDENT_SAVE_REQUEST_OK,
											worksavaResponse.getMessage());
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler
									.obtainMessage(HANDLE_WEEK_STUDNET_SAVE_REQUEST_NO,
											worksavaResponse.getMessage());
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = mHandler.obtainMessage(12);
						mHandler.sendMessage(msg);
					}
				}
			}
		}  catch (Exception e) {
			// Any parse or cast failure surfaces as the generic "operation error" toast via
			// HANDLE_WEEK_STUDNET_REQUEST_NO.
			e.printStackTrace();
			Message msg = mHandler.obtainMessage(
					HANDLE_WEEK_STUDNET_REQUEST_NO);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Warns on every change while the text is over 200 characters; it does not stop input, and
	 * saveData enforces the limit.
	 */
	private TextWatcher editWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (mContent.getText().toString().length() > 200) {
				Toast.makeText(HomeToContactActivity.this,
						"文字数量不可超过200,已超出一个文字", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Builds the week drop-down once and reuses it. Its width matches the label and its height is
	 * a third of the screen.
	 */
	private PopupWindow MyPopWindons(View view) {
		if (popupWindow == null) {
			popView = LayoutInflater.from(this).inflate(
					R.layout.dialog_spinner_local_floder, null);
			spinnerListView = (ListView) popView
					.findViewById(R.id.listView_floder);
			mSpinnerAdapter = new SppinerAdapter(this, weekDateList);
			spinnerListView.setAdapter(mSpinnerAdapter);
			mPopXPos = 0;
			width = mSpinnerTextView.getWidth();
			height = UIUtil.getsScreenHeight(this)/3;
			popupWindow = new PopupWindow(popView, width, height);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// An empty drawable is set so the popup has a background alongside outside-touchable
			// and focusable.
			BitmapDrawable background = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(background);
			Log.i("coder", "xPos:" + mPopXPos);

			spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(mMediaPlayer!=null){
						VoiceRecorder.stopPlay(mMediaPlayer);
					}
					// Choosing a week reloads only the student data for that week; the choice is
					// persisted later, on a successful save.
					mindex= position;
					mSpinnerTextView.setText(weekDateList.get(position).getTerm_name() + weekDateList.get(position).getWeek_name());
					if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
						netLoadingDialog = new NetLoadingDialog(HomeToContactActivity.this);
						netLoadingDialog.loading();
					}
					indexString = weekDateList.get(mindex).getWeek_index();
					mRequestWorkStudent = new RequestWorkStudent(stu_idString, term_idString, indexString);
					requestWeekStudent(mRequestWorkStudent);
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.showAsDropDown(view, mPopXPos, 0);
		return popupWindow;
	}
	
	// 删除文件
	private void mDeleteFile(String path) {
		File file = new File(path);
		if (!file.isDirectory()) {
			file.delete();
		} else {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				File delfile = new File(file + File.separator + filelist[i]);
				delfile.delete();
			}
		}
	}

	/**
	 * Replaces this student's rows for the week with one row per card, each carrying the card mark
	 * and the same comment.
	 */
	private void saveToDb() {
		DBManager.getInstance(this).delete("DbHomeContact",
				"week_index=? AND student_Id=?", new String[] { indexString,
						stu_idString });

		for (int i = 0; i < mLoadCardInfoList.size(); i++) {
			DbHomeContact dbHomeContact = new DbHomeContact();

			dbHomeContact.setWeek_index(weekDateList.get(mindex)
					.getWeek_index());
			dbHomeContact.setStudent_Id(studentInfo.getStudent_id());
			dbHomeContact.setCard_id(mLoadCardInfoList.get(i)
					.getCard_template_id());
			dbHomeContact.setCard_title(mLoadCardInfoList.get(i)
					.getCard_title());
			dbHomeContact.setSchool(mLoadCardInfoList.get(i).getSchool());
			if (mRbRecord.isChecked()) {
				dbHomeContact.setComment_school_type(RECORD);
				dbHomeContact.setComment_school_content(mRecordfileDir
						.getPath());
			} else if (mRbEdit.isChecked()) {
				dbHomeContact.setComment_school_type(EDIT);
				// Single quotes are doubled before storing, for example "it's" to "it''s";
				// requestWeekloadCard reverses this.
				dbHomeContact.setComment_school_content(mContent.getText()
						.toString().replaceAll("'", "''"));
			}
			// the row is looked for once its values are in (an empty row matches every row)
			if (!DBManager.getInstance(this).isExist(dbHomeContact)) {
				try {
					DBManager.getInstance(this).insert(dbHomeContact);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean ret = true;
		switch (view.getId()) {
		case R.id.view_touch:
			int[] location = new int[2];
			paly_studio.getLocationOnScreen(location);
			Log.v(TAG, "getLocationInWindow :" + location[0] + "," + location[1]);

			int[] onScreenXY = new int[2];
			mTouchView.getLocationOnScreen(onScreenXY);
			Log.v(TAG, "getLocationInWindow :" + onScreenXY[0] + "," + onScreenXY[1]);
			Log.v(TAG,"paly_studio size :" + paly_studio.getMeasuredWidth() + ","+ paly_studio.getMeasuredHeight());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Converts view-local coordinates to screen coordinates. For example, an overlay
				// at (0,300) with a touch at (50,40) gives (50,340), which lies inside a button at
				// (20,320) sized 100x60.
				int touchX = (int) (event.getX() + onScreenXY[0]);
				int touchY = (int) (event.getY() + onScreenXY[1]);
				Log.v(TAG, "touch down pos: " + touchX + " ," + touchY);
				// 按下点落在录音按钮范围内时开始录音
				if (paly_studio.getVisibility()==View.VISIBLE
						&&touchX > location[0]
						&& touchX < (location[0] + paly_studio.getMeasuredWidth())
						&& touchY > location[1]
						&& touchY < (location[1] + paly_studio.getMeasuredHeight())) {
					View layout = LayoutInflater.from(this).inflate(R.layout.record_dialog, null);
			        mDialog = new Dialog(this, R.style.loading_dialog);
			        mDialog.setContentView(layout);
			        mDialog.show();

					try {
						// Each recording writes to the same path under Constants.APP_DIR.
						File file = new File(Constants.APP_DIR+"AudioRecorder");
						recorder.setMp3File(file);
						recorder.startRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.v(TAG, "start recording");
					isRecording = true;
				} else {
					ret = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.v(TAG, "touch up isRecording : " + isRecording);
				if (isRecording) {
					try {
						// Recording continues 500 ms after the finger lifts, and the main thread
						// is blocked during that time.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mDialog.dismiss();
					isRecording = false;
	
					try {
						recorder.stopRecording();
						// The recorder's file becomes the current recording, which saveData then
						// accepts in record mode.
						mRecordfileDir = recorder.getMp3File();
					} catch (IOException e) {
						e.printStackTrace();
					}
					topLayout.setVisibility(View.VISIBLE);
					paly_studio.setVisibility(View.GONE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.v(TAG, "touch move");
				// Moves are kept only while recording, so the following up event still reaches
				// this listener.
				if (!isRecording) {
					ret = false;
				}
				break;
			default:
				ret = false;
				break;
			}
			break;
		default:
			ret = false;
			break;
		}

		return ret;
	}
	/**
	 * Copies both the home and school marks from the student response for matching template ids.
	 * Only the four combinations of "1" and "2" are handled; any other pair leaves the card
	 * unchanged.
	 */
	private void getLoadCardData() {
		for (int i = 0; i < mLoadCardInfoList.size(); i++) {
			String cardLoad_id = mLoadCardInfoList.get(i).getCard_template_id();
			for (int j = 0; j < weekStudentResponse.getList().size(); j++) {
				String stuHome = weekStudentResponse.getList().get(j).getHome();
				String stuSchool = weekStudentResponse.getList().get(j).getSchool();
				String stuTemID = weekStudentResponse.getList().get(j).getCard_template_id();
				if (cardLoad_id.equals(stuTemID) ) {
					if(stuSchool.equals("1")&&stuHome.equals("1")){
						mLoadCardInfoList.get(i).setHome("1");
						mLoadCardInfoList.get(i).setSchool("1");
						break;
					}else if (stuSchool.equals("2")&&stuHome.equals("2")){
						mLoadCardInfoList.get(i).setHome("2");
						mLoadCardInfoList.get(i).setSchool("2");
						break;
					}else if(stuSchool.equals("1")&&stuHome.equals("2")){
						mLoadCardInfoList.get(i).setHome("2");
						mLoadCardInfoList.get(i).setSchool("1");
						break;
					}else if(stuSchool.equals("2")&&stuHome.equals("1")){
						mLoadCardInfoList.get(i).setHome("1");
						mLoadCardInfoList.get(i).setSchool("2");
						break;
					}
					
				}
			}

		}
	}

	/**
	 * Set on a recording press and cleared on release; it gates both move handling and stopping
	 * the recorder.
	 */
	private boolean isRecording = false;
	/**
	 * Replaces this student's state row for the class, term and week with one whose card value is
	 * "1".
	 */
	private void savaCardState() {
		DBManager.getInstance(getApplicationContext()).delete(
				StudentContactStateInfo.class.getSimpleName(),
				"classid=? AND termid=? AND week_index=?AND student_id=?",
				new String[] {
						LoginState.getsLoginResponseInfo()
								.getClassid(),
						LoginState.getsLoginResponseInfo()
								.getTerm_id(), indexString,
						stu_idString });
		StudentContactStateInfo stateInfo = new StudentContactStateInfo();
		stateInfo.setClassid(LoginState.getsLoginResponseInfo().getClassid());
		stateInfo.setTermid(LoginState.getsLoginResponseInfo().getTerm_id());
		stateInfo.setWeek_index(indexString);
		stateInfo.setCard("1");
		stateInfo.setStudent_id(stu_idString);
		try {
			DBManager.getInstance(getApplicationContext()).insert(stateInfo);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stops any playback when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			VoiceRecorder.stopPlay(mMediaPlayer);
		}
	}
	/**
	 * Stops playback when the screen leaves the foreground; the recording stays selected.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mMediaPlayer != null) {
			VoiceRecorder.stopPlay(mMediaPlayer);
		}

	}

	/**
	 * Result code 1 means the default comment preference may have changed, so it is reloaded and
	 * put into the comment box.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			defaultComment = sharedPreferences.getString("defaulHomeContact",
					this.getResources().getString(
							R.string.homcontact_comment));
			mContent.setText(defaultComment);
			break;
		default:
			break;
		}
		
	}
}
