/*
 * Shows the class's students in a grid for one school week and marks the students whose contact
 * card value is "1" for that week. The teacher can pick the week from a drop-down or pull the grid
 * to refresh. onCreate either reads the weeks and week states from the local database, once the
 * "first_to_homeContact" flag is set, or asks the server for the week list. Server replies reach
 * update(), which caches them in the database and posts messages to mHandler. The handler's
 * week-list branch picks the saved week and requests that week's data. Its data branch copies card
 * states onto the logged-in students that the grid adapter shows. The chosen week position is kept
 * in SharedPreferences under "week_list_index". When the network is down, both requests read the
 * same cached rows instead.
 */
package com.jy.hejiaoyteacher.index.parentcontact;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.LoginActivity;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.AttRecordAdtpter;
import com.jy.hejiaoyteacher.adapter.SppinerAdapter;
import com.jy.hejiaoyteacher.common.pojo.RequsetWeekDataList;
import com.jy.hejiaoyteacher.common.pojo.RequsetWeekList;
import com.jy.hejiaoyteacher.common.pojo.StudentContactStateInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.pojo.WeekDataResponse;
import com.jy.hejiaoyteacher.common.pojo.WeekDateInfo;
import com.jy.hejiaoyteacher.common.pojo.WeekListResponse;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.HttpHelper;
import com.jy.hejiaoyteacher.common.utils.HttpManager;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WeeklyInteractionActivity extends BaseActivity implements View.OnClickListener, Observer {
	private PullToRefreshGridView pullToRefreshGridView;
	private ImageView back;
	private TextView mSpinnerTextView;
	private List<StudentInfo> mStuInfoList;
	private AttRecordAdtpter mStudentListAdtpter;
	private GridView mGridView;
	private List<StudentContactStateInfo> mStudentStateList;
	private NetLoadingDialog mDailog;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private RequsetWeekList requsetWeekList;
	private WeekListResponse weekListResponse;
	private List<WeekDateInfo> weekDateList;
	private RequsetWeekDataList requsetWeekDataList;
	private WeekDataResponse weekDataResponse;
	private List<StudentContactStateInfo> stateInfoList;
	private String index;
	private int sendindex;
	public static final int HANDLE_WEEK_REQUEST_OK = 2;
	public static final int HANDLE_WEEK_REQUEST_NO = 3;
	public static final int HANDLE_WEEK_DATA_REQUEST_OK = 4;
	public static final int HANDLE_WEEK_DATA_REQUEST_NO = 5;
	public static final int HANDLE_WEEK_DATA_NET_ON = 8;
	public static final int HANDLE_WEEK_DATA_STATE = 9;
	private int mPopXPos;
	private PopupWindow popupWindow;
	private int width;
	private int height;
	View popView;
	LayoutInflater inflater;
	private SppinerAdapter mSpinnerAdapter;
	private ListView spinnerListView;

	/**
	 * Built as a field initializer, so it is bound to the looper of the thread that creates the
	 * activity. Results from update() and from the database paths are applied to the views here,
	 * by message code.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HANDLE_WEEK_REQUEST_OK:
					int size = weekDateList.size();
					// With nothing saved, the default of size - 1 picks the last week. For
					// example, with 20 weeks and no saved value, pos is 19. A saved value of 25 is
					// past the end and is reset to 0.
					int pos = sharedPreferences.getInt("week_list_index", size -1);
					// With an empty week list, no week is chosen and no data request is made.
					if (size != 0) {
						if (pos >= size) {
							pos = 0;
						}
						index = weekDateList.get(pos).getWeek_index();
						mSpinnerTextView.setText(weekDateList.get(pos).getTerm_name() + weekDateList.get(pos).getWeek_name() );
						sendindex = pos;
						editor.putInt("week_list_index", sendindex);
						editor.commit();
						// The data request pairs the chosen week's index with the class and term
						// of the logged-in user. requesetWeekData later uses the same three keys
						// for its cache queries.
						requsetWeekDataList = new RequsetWeekDataList(index, LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id());
						requesetWeekData(requsetWeekDataList);
					} 
					break;
				case HANDLE_WEEK_REQUEST_NO:
					Toast.makeText(WeeklyInteractionActivity.this, msg.obj != null ? (String)msg.obj : "获取数据失败", Toast.LENGTH_LONG).show();
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					break;
				case HANDLE_WEEK_DATA_REQUEST_OK:
					// Each student is first set to "0" and then set to "1" if any state row with
					// the same student id has card "1". For example, rows {A, card "0"} and {A,
					// card "1"} leave A at "1". The students list is the same list handed to the
					// adapter in onCreate, so notifyDataSetChanged redraws the grid with the new
					// states.
					for (int i = 0; i < LoginState.getsLoginResponseInfo().getStudents().size(); i++) {
						LoginState.getsLoginResponseInfo().getStudents().get(i).setCardState("0");
						for (int j = 0; j < stateInfoList.size(); j++) {
							if(stateInfoList.get(j).getStudent_id().equals(LoginState.getsLoginResponseInfo().getStudents().get(i).getStudent_id()) && 
									"1".equals(stateInfoList.get(j).getCard())) {
								LoginState.getsLoginResponseInfo().getStudents().get(i).setCardState("1");
								break;
							}else {
								LoginState.getsLoginResponseInfo().getStudents().get(i).setCardState("0");
							}
						}
					}
					mStudentListAdtpter.notifyDataSetChanged();
					// Once this flag is set, later visits load weeks and states from the database
					// through isFirstTOWeekActivity instead of asking the server for the week
					// list.
					editor.putBoolean("first_to_homeContact", true);
					editor.commit();
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					break;
				// Posted by update() when the week list or week data request returns a status
				// other than 200.
				case HANDLE_WEEK_DATA_NET_ON:
				case 12:
					Toast.makeText(WeeklyInteractionActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					if (mDailog != null) {
						mDailog.dismissDialog();
					}
					break;
				default:
					break;
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_interaction);
        initView();
        back.setOnClickListener(this);
        // Mode 0 is Context.MODE_PRIVATE. The editor made next is reused for every write of
        // "week_list_index" and the first-visit flag.
        sharedPreferences = getSharedPreferences("userInfo", 0);
        editor = sharedPreferences.edit();

    	mStuInfoList = new ArrayList<StudentInfo>();
    	if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			mStuInfoList = LoginState.getsLoginResponseInfo().getStudents();
			// Any message this posts is handled only after onCreate returns, and by then
			// mStudentListAdtpter below has been set. The handler's data branch calls that
			// adapter.
			isFirstTOWeekActivity();
			// Pauses the image loader while the grid scrolls or flings, so scrolling does not
			// trigger bitmap loads.
			mGridView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(this), true, true));
			mStudentListAdtpter = new AttRecordAdtpter(WeeklyInteractionActivity.this,mStuInfoList,true,false);
			mGridView.setAdapter(mStudentListAdtpter);
			pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Refreshes the week currently held in index, which was set by whichever path
					// last chose a week.
					requsetWeekDataList = new RequsetWeekDataList(index, LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id());
					mDailog = new NetLoadingDialog(WeeklyInteractionActivity.this);
					mDailog.loading();
					requesetWeekData(requsetWeekDataList);
					// The pull indicator is closed at once. The loading dialog shows progress
					// until the handler dismisses it.
					pullToRefreshGridView.onRefreshComplete();
				}
			});
			mGridView.setOnItemClickListener(new GridViewLister());
			mSpinnerTextView.setOnClickListener(this);
		}else {
			this.finish();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
    }
    
    private void initView() {
    	// Starts with an empty list, so the isEmpty check in onActivityResult and the popup
    	// adapter have a list before any reply arrives.
    	weekDateList = new ArrayList<WeekDateInfo>();
    	pullToRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.weekly_list);
    	back = (ImageView) this.findViewById(R.id.weekly_back);
    	mSpinnerTextView = (TextView) findViewById(R.id.weekly_date_spinner);
    	mGridView = pullToRefreshGridView.getRefreshableView();
    	inflater = LayoutInflater.from(WeeklyInteractionActivity.this);
		popView = inflater.inflate(R.layout.dialog_spinner_local_floder, null);
		spinnerListView = (ListView)popView.findViewById(R.id.listView_floder);
    }
    
    /**
     * When online, posts the request with this activity as the observer, and the reply comes back
     * through update(). When offline, reads the cached states for the current class, term and
     * index, then posts the data message so the grid reflects the cache. The field index must
     * already hold a week.
     */
    private void requesetWeekData(Object request) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			HttpManager.getInstance().post("http://api.example/api/server.php?action=work:data", request, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
			if (mDailog != null) {
				mDailog.dismissDialog();
			}
			try {
				stateInfoList = (List<StudentContactStateInfo>) DBManager.getInstance(getApplicationContext()).query(StudentContactStateInfo.class, null,
						"classid=? AND termid=? AND week_index=?", new String[] {
								LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id(), index },
						null, null, null);
				android.os.Message msg = mHandler.obtainMessage(HANDLE_WEEK_DATA_REQUEST_OK);
				mHandler.sendMessage(msg);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * When offline, reads the cached weeks for the school and posts the week-list message. The
     * handler then calls requesetWeekData, which also finds no network and reads cached states.
     */
    private void requestWeekList(Object request) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// This dialog is dismissed on the week data success path, after the week list has
			// led to a week data request, or when a request fails.
			mDailog = new NetLoadingDialog(WeeklyInteractionActivity.this);
			mDailog.loading();
			HttpManager.getInstance().post("http://api.example/api/server.php?action=work:week_list", request, this);
		} else {
			try {
				weekDateList = (List<WeekDateInfo>) DBManager.getInstance(getApplicationContext()).query(WeekDateInfo.class, null,
						"school_id=?", new String[] { LoginState.getsLoginResponseInfo().getSchoolid() }, null, null, null);
				android.os.Message msg = mHandler.obtainMessage(HANDLE_WEEK_REQUEST_OK);
				mHandler.sendMessage(msg);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
		}
    }

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals("http://api.example/api/server.php?action=work:week_list")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				weekListResponse = gson.fromJson(responseContent.getResponseText(), WeekListResponse.class);
				android.os.Message msg ;
				// A result of "0" is handled as success. Any other result goes to the failure code
				// with no message.
				if (weekListResponse.getResult().equals("0")) {	
					weekDateList = weekListResponse.getList();
					msg = mHandler.obtainMessage(HANDLE_WEEK_REQUEST_OK);
					// Rewrites this school's cached weeks by deleting them and inserting copies
					// that carry school_id. Offline queries select weeks by school_id, so each
					// copy needs it. A failed insert is logged, and the loop moves on to the next
					// week.
					DBManager.getInstance(this).delete("WeekDateInfo",
							"school_id=?", new String[] { LoginState.getsLoginResponseInfo().getSchoolid() });
					for (int i = 0; i < weekDateList.size(); i++) {
						WeekDateInfo mWeekDateInfo = new WeekDateInfo();
						mWeekDateInfo.setSchool_id(LoginState.getsLoginResponseInfo().getSchoolid());
						mWeekDateInfo.setTerm_name(weekDateList.get(i).getTerm_name());
						mWeekDateInfo.setWeek_index(weekDateList.get(i).getWeek_index());
						mWeekDateInfo.setWeek_name(weekDateList.get(i).getWeek_name());
						try {
							DBManager.getInstance(this).insert(mWeekDateInfo);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
					// Sent only after the cache is rewritten, so the handler's follow-up request
					// works on the new weeks.
					mHandler.sendMessage(msg);
				} else {
					msg = mHandler.obtainMessage(HANDLE_WEEK_REQUEST_NO);
					mHandler.sendMessage(msg);
				}
			} else {
				android.os.Message msg = mHandler.obtainMessage(12);
				mHandler.sendMessage(msg);
			}
		}
		if (responseContent.getAction().equals("http://api.example/api/server.php?action=work:data")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				weekDataResponse = gson.fromJson(responseContent.getResponseText(), WeekDataResponse.class);
				// Takes the list before the result is checked. The handler only reads it after a
				// success code.
				stateInfoList = weekDataResponse.getList();
				android.os.Message msg;
				if (weekDataResponse.getResult().equals("0")) {
					msg = mHandler.obtainMessage(HANDLE_WEEK_DATA_REQUEST_OK, weekDataResponse);
					// Replaces the cached rows for this class, term and week. Each new row is
					// stamped with the same keys, using index as it stands when the reply arrives.
					DBManager.getInstance(getApplicationContext()).delete(
							StudentContactStateInfo.class.getSimpleName(),
							"classid=? AND termid=? AND week_index=?",
							new String[] { LoginState.getsLoginResponseInfo().getClassid(),
									LoginState.getsLoginResponseInfo().getTerm_id(), index });
					for (StudentContactStateInfo stateInfo : stateInfoList) {
						try {
							stateInfo.setClassid(LoginState.getsLoginResponseInfo().getClassid());
							stateInfo.setTermid(LoginState.getsLoginResponseInfo().getTerm_id());
							stateInfo.setWeek_index(index);
							DBManager.getInstance(getApplicationContext()).insert(stateInfo);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
					mHandler.sendMessage(msg);
				} else {
					// A failed week data result uses the week list failure code, and the handler
					// shows the server's message.
					msg = mHandler.obtainMessage(HANDLE_WEEK_REQUEST_NO, weekDataResponse.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				// The handler treats this code like a non-200 week list reply.
				android.os.Message msg = mHandler.obtainMessage(HANDLE_WEEK_DATA_NET_ON);
				mHandler.sendMessage(msg);
			}
		}
	} 
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Request code 9 is the one the grid click passes to startActivityForResult. Result 77
		// comes from HomeToContactActivity.
		if (requestCode == HANDLE_WEEK_DATA_STATE && resultCode == 77 && !weekDateList.isEmpty()) {
			// Unlike the other readers of this key, this one defaults to 0.
			int pos = sharedPreferences.getInt("week_list_index", 0);
			index = weekDateList.get(pos).getWeek_index();
			try {
				stateInfoList = (List<StudentContactStateInfo>) DBManager.getInstance(getApplicationContext()).query(StudentContactStateInfo.class, null,
						"classid=? AND termid=? AND week_index=?", new String[] {
								LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id(), index },
						null, null, null);
				mSpinnerTextView.setText(weekDateList.get(pos).getTerm_name() + weekDateList.get(pos).getWeek_name());
				// With more than one cached row, students whose ids are in the "postion" extra are
				// set to "1". The data message is then posted, and its handler recomputes every
				// card state from stateInfoList. With zero or one row, the week's data is
				// requested again.
				if (stateInfoList.size() > 1) {
					List<String> stuIdList = data.getStringArrayListExtra("postion");
					for (int i = 0; i < mStuInfoList.size(); i++) {
						for (int j = 0; j < stuIdList.size(); j++) {
							if (mStuInfoList.get(i).getStudent_id().equals(stuIdList.get(j))) {
								mStuInfoList.get(i).setCardState("1");
								break;
							}
						}
					}
					android.os.Message msg = mHandler.obtainMessage(HANDLE_WEEK_DATA_REQUEST_OK);
					mHandler.sendMessage(msg);
				} else {
					requsetWeekDataList = new RequsetWeekDataList(index, LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id());
					requesetWeekData(requsetWeekDataList);
				}
			
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * listItem条目的监听
	 *
	 */
	public class GridViewLister implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(WeeklyInteractionActivity.this, HomeToContactActivity.class);
			intent.putExtra("POSITION", position);
			// Request code 9 equals HANDLE_WEEK_DATA_STATE, the code onActivityResult checks. The
			// grid position is passed as "POSITION".
			startActivityForResult(intent, 9);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.weekly_back:
				this.finish();
				break;
			case R.id.weekly_date_spinner:
				MyPopWindons(mSpinnerTextView);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The popup is built once and reused; the spinner adapter is set again on each show, so it
	 * follows weekDateList even when that list is replaced.
	 */
	private PopupWindow MyPopWindons(View parent) {
		// The size is taken on the first show only. The width matches the spinner text and the
		// height is a third of the screen.
		if (popupWindow == null) {
			popView = inflater.inflate(R.layout.dialog_spinner_local_floder, null);
			spinnerListView = (ListView) popView.findViewById(R.id.listView_floder);

			mPopXPos = 0;
			width = mSpinnerTextView.getWidth();
			height = UIUtil.getsScreenHeight(WeeklyInteractionActivity.this) / 3;

			popupWindow = new PopupWindow(popView, width, height);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Setting a background drawable lets outside touches dismiss the popup on older
			// Android releases.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			Log.i("coder", "xPos:" + mPopXPos);

		    spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position tapped in the list indexes weekDateList, since the adapter is
					// built from that same list on each show.
					index = weekDateList.get(position).getWeek_index();
					sendindex = position;
					editor.putInt("week_list_index", sendindex);
					editor.commit();
					mSpinnerTextView.setText(weekDateList.get(position).getTerm_name() + weekDateList.get(position).getWeek_name() );
					// The dialog is shown only when online. Offline, requesetWeekData answers from
					// the database right away and dismisses any dialog it finds.
					if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
						mDailog = new NetLoadingDialog(WeeklyInteractionActivity.this);
						mDailog.loading();
					}
					requsetWeekDataList = new RequsetWeekDataList(index, LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id());
					requesetWeekData(requsetWeekDataList);
					popupWindow.dismiss();
		        }
		    });
		}
		mSpinnerAdapter = new SppinerAdapter(WeeklyInteractionActivity.this, weekDateList);
		spinnerListView.setAdapter(mSpinnerAdapter);
		popupWindow.showAsDropDown(parent, mPopXPos, 0);
		return popupWindow;
	}
	
	 /**
     * 已进入过家园联系时从本地库读取周列表和状态，否则向服务器请求周列表
     */
    private void isFirstTOWeekActivity() {
    	// The handler sets this flag after the first week-data success. Until then, the week list
    	// always comes from the server, or from the cache when offline.
    	if (sharedPreferences.getBoolean("first_to_homeContact", false)) {
			try {
				weekDateList = (List<WeekDateInfo>) DBManager.getInstance(getApplicationContext()).query(WeekDateInfo.class, null,
						"school_id=?", new String[] { LoginState.getsLoginResponseInfo().getSchoolid() }, null, null, null);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// An empty cache falls back to a week-list request, as on a first visit.
			if (weekDateList.size() > 0) {
				int size = weekDateList.size();
				if (size != 0) {
					// As in the handler, a saved index past the end of the list falls back to 0.
					int pos = sharedPreferences.getInt("week_list_index", size -1);
					if (pos >= size) {
						pos = 0;
					}
					index = weekDateList.get(pos).getWeek_index();
					mSpinnerTextView.setText(weekDateList.get(pos).getTerm_name() + weekDateList.get(pos).getWeek_name() );
					sendindex = pos;
					editor.putInt("week_list_index", sendindex);
					editor.commit();
	
					try {
						// Reads the states for the chosen week, using the index set just above.
						// The posted message marks the students once onCreate has finished.
						stateInfoList =  (List<StudentContactStateInfo>) DBManager.getInstance(getApplicationContext()).query(StudentContactStateInfo.class, null, "classid=? AND termid=? AND week_index=?", new String[]{LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id(),index}, null, null, null);
						android.os.Message msg = mHandler.obtainMessage(HANDLE_WEEK_DATA_REQUEST_OK);
						mHandler.sendMessage(msg);
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			} else {	
				requsetWeekList = new RequsetWeekList(LoginState.getsLoginResponseInfo().getSchoolid());
				requestWeekList(requsetWeekList);
			}
		} else {
			requsetWeekList = new RequsetWeekList(LoginState.getsLoginResponseInfo().getSchoolid());
			requestWeekList(requsetWeekList);
		}
    	
    }
}
