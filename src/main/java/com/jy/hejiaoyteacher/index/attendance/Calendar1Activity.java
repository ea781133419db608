/*
 * Month calendar screen that pairs a 100-page ViewPager of CalendarFragment months with a detail
 * list for the selected day, fetched from the calendar endpoint. Setup waits for the first window
 * focus. The views are injected, then a SET_DATA message reads the user and class ids from
 * LoginState, builds the pager and the row-name list, and requests today's data. requestData posts
 * through NetrequestKeyServer with this activity as the Observer. update() parses the reply with
 * Gson into calendarResponse and sends message 0, so mHandler rebuilds the list adapter. The
 * selected date is reloaded after returning from attendance, through onActivityResult or
 * onNewIntent.
 */
package com.jy.hejiaoyteacher.index.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.CalendarEveryDayDetail;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.CalendarResponse;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.MyListView;
import com.jy.hejiaoyteacher.common.view.NetLoadingDialog;
import com.jy.hejiaoyteacher.common.view.ProgressDialogUtil;
import com.jy.hejiaoyteacher.common.view.WrapContentHeightViewPager;
import com.jy.hejiaoyteacher.netreq.NetrequestKeyServer;
import com.jy.hejiaoyteacher.netreq.ServerKeyResponseContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

public class Calendar1Activity extends FragmentActivity implements
		View.OnClickListener, Observer {
	@ViewInject(R.id.listview)
	private MyListView mListView;
	@ViewInject(R.id.back_bt)
	private ImageButton mback;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.bt_today)
	public ImageView mBtToday;
	@ViewInject(R.id.select_day)
	public TextView mSelectDay;
	@ViewInject(R.id.viewpager)
	private WrapContentHeightViewPager mViewPager;
	@ViewInject(R.id.month)
	private TextView mMonth;
	@ViewInject(R.id.set)
	private ImageView mSet;
	ScreenSlidePagerAdapter screenSlidePagerAdapter;
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private String week;
	private int Cell_Width;
	private String month;
	public static final int RESULT_CODE_ATTENCE = 11;
	CalendarResponse calendarResponse = new CalendarResponse();
	Calendar mCalendar = Calendar.getInstance();
	private int fragmentIndex;
	NetLoadingDialog netLoadingDialog;
	SimpleDateFormat df;
	private String selectDate;
	private String userId;
	private String classId;

	/**
	 * The declared field names of CalendarResponse become the row keys given to the list adapter,
	 * so their order follows getDeclaredFields.
	 */
	private Field[] fields = CalendarResponse.class.getDeclaredFields();
	private List<String> filedsList = new ArrayList<String>();
	public static final int HANDLE_HTTP_ERROR = 14;
	public static final int SET_DATA = 12;
	private Boolean isFirst = true;
	/**
	 * Handles results on the main thread: it always hides the progress bar, then shows the day
	 * detail (0), a failure toast (HANDLE_HTTP_ERROR) or runs the first-time setup (SET_DATA).
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.INVISIBLE);// 进度条不可见
			// Removing "photo" on every message means the photo row appears only when the latest
			// response has photos, and then at index 1.
			filedsList.remove("photo");
			switch (msg.what) {
			case 0:
				// Stamps the date that was requested onto the attendance part before the adapter
				// reads it.
				calendarResponse.getAttence().setDate(selectDate);
				if (calendarResponse.getPhoto() != null
						&& calendarResponse.getPhoto().size() != 0) {
					filedsList.add(1, "photo");
					adpater = new CalendarEveryDayDetail(
							Calendar1Activity.this, filedsList,
							calendarResponse);
					mListView.setAdapter(adpater);
				} else {
					adpater = new CalendarEveryDayDetail(
							Calendar1Activity.this, filedsList,
							calendarResponse);
					mListView.setAdapter(adpater);
				}
				break;

			case HANDLE_HTTP_ERROR:
				PreferencesHelper.showToast(Calendar1Activity.this, "获取数据失败...");
				break;
			case SET_DATA:
				// The ids are read before init and bindView, because bindView's requestData sends
				// userId and classId.
				userId = LoginState.getsLoginResponseInfo().getUserid();
				classId = LoginState.getsLoginResponseInfo().getClassid();
				init();
				initVar();
				bindView();
				break;
			default:
				break;
			}
		};
	};
	private CalendarEveryDayDetail adpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar1);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// isFirst limits injection and setup to the first focus gain; later focus changes, such as
		// a dialog closing, do not redo them.
		if (isFirst) {
			ViewUtils.inject(this);
			mHandler.sendEmptyMessage(Calendar1Activity.SET_DATA);
			isFirst = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public String getSelectDate() {
		return selectDate;
	}

	public void setSelectDate(String selectDate) {
		this.selectDate = selectDate;
	}

	private void initVar() {
		// Appends every field name, then swaps positions 1 and 2; for example [a, b, c, d] becomes
		// [a, c, b, d]. The list needs at least three entries, or the swap throws.
		for (int i = 0; i < fields.length; i++) {
			filedsList.add(fields[i].getName());
		}
		Collections.swap(filedsList, 1, 2);
	}

	private void bindView() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		String data = df.format(mCalendar.getTime());
		// Shows today's date in the header and asks for today's data in yyyy-MM-dd form with week
		// "1".
		mSelectDay.setText("今天 | " + df.format(mCalendar.getTime()));
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		requestData(df1.format(mCalendar.getTime()), "1");
		mBtToday.setOnClickListener(this);
		mback.setOnClickListener(this);
		mSet.setOnClickListener(this);
	}

	private void init() {
		screenSlidePagerAdapter = new ScreenSlidePagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(screenSlidePagerAdapter);
		// Opens on the middle page, leaving 50 pages before it and 49 after it. Only one page on
		// each side is kept alive.
		mViewPager.setCurrentItem(50);
		mViewPager.setOffscreenPageLimit(1);
		// Calendar.MONTH counts from zero, so 1 is added before padding; the header reads
		// year-month.
		month = new StringBuilder().append(Calendar.getInstance().get(Calendar.YEAR))
				.append("-").append(PreferencesHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1))
				.toString();
		mMonth.setText(month);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each page's month comes from PreferencesHelper.getSelectCalendar(position), so
				// the header follows the page that is swiped to.
				fragmentIndex = position;
				Calendar c = PreferencesHelper.getSelectCalendar(position);
				month = new StringBuilder()
						.append(c.get(Calendar.YEAR))
						.append("-")
						.append(PreferencesHelper.LeftPad_Tow_Zero(c
								.get(Calendar.MONTH) + 1)).toString();
				mMonth.setText(month);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			this.finish();
			break;
		case R.id.bt_today:
			// Reloads today, then resets the adapter and page 50 to bring the pager back to the
			// start page, and hides the today button. The dialog is dismissed straight away
			// because requestData returns before the reply; the progress bar marks the wait
			// instead.
			if (netLoadingDialog == null) {
				netLoadingDialog = new NetLoadingDialog(this);
			}
			netLoadingDialog.loading();
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
			String data = df.format(mCalendar.getTime());
			mSelectDay.setText("今天是 | " + df.format(mCalendar.getTime()));
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			requestData(df1.format(mCalendar.getTime()), "1");
			mViewPager.setAdapter(screenSlidePagerAdapter);
			mViewPager.setCurrentItem(50);
			mBtToday.setVisibility(View.GONE);
			netLoadingDialog.dismissDialog();

			break;
		case R.id.set:

			Intent i = new Intent(this, AttendanceSetActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		ServerKeyResponseContent responseContent = (ServerKeyResponseContent) data;
		// Only the calendar action is parsed; replies for any other action, or with a non-200
		// status, produce the failure toast.
		if (responseContent.getAction().equals("http://api.edu.example/interface3.0/calendar")) {
			if (responseContent.getStatusCode() == 200) {
				try {
					String responses = responseContent.getResponseText();
					if (responses == null || "".equals(responses)) {
						mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);

					} else {
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject
								.getString("ret_code");
						if ("0000"
								.equals(ret_code)) {
							String retData = jsonObject
									.getString("ret_data");
							// An empty ret_data sends no message, so the list keeps its previous
							// contents.
							if (retData == null || retData.equals("")) {
							} else {
								Gson gson = new Gson();
								// The whole calendarResponse object is replaced, then message 0
								// makes the handler build a new adapter from it.
								calendarResponse = gson.fromJson(retData,
										CalendarResponse.class);
								Message message = mHandler.obtainMessage(0);
								mHandler.sendMessage(message);
							}
						} else {
							// 返回信息错误
							Message message = mHandler
									.obtainMessage(HANDLE_HTTP_ERROR);
							mHandler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		} else {
			mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
		}

	}

	/**
	 * FragmentStatePagerAdapter drops the saved state of pages far from the current one. Each page
	 * is created fresh by CalendarFragment.create from its position.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return CalendarFragment.create(position);
		}

		@Override
		public int getCount() {
			// The fixed count of 100 bounds how far the months can be swiped in either direction.
			return 100;
		}

	}

	/**
	 * 发送请求日历网络请求
	 */
	public void requestData(String date, String week) {
		progressBar.setVisibility(View.VISIBLE);// 表示进度条可见，开始加载
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// selectDate is stored only when a request is actually sent; message 0 and the refresh
			// paths reuse it.
			selectDate = date;
			String requsetString = Md5Util.serachCalendar(date, userId, week,
					classId);
			NetrequestKeyServer requestServer = new NetrequestKeyServer();
			File f = new File("");
			requestServer.requestServer("http://api.edu.example/interface3.0/calendar", requsetString,
					"getCalendar", this, f);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			PreferencesHelper.showAppMsg(1, "请检查网络~~~",
					1, this, Gravity.TOP);
		}
	}

	/**
	 * 当完成考勤回来时刷新数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CODE_ATTENCE is checked as the request code; a RESULT_OK return reloads the day
		// that was last requested.
		switch (requestCode) {
		case RESULT_CODE_ATTENCE:
			if (resultCode == RESULT_OK) {
				requestData(selectDate, "1");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * umeng页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page-start and resume calls pair with onPageEnd and onPause below, under the same
		// page name.
		MobclickAgent.onPageStart("我的日历"); // 统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * umeng页面统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的日历");
		MobclickAgent.onPause(this);

	}

	/**
	 * 从考勤记录页面返回时刷新数据
	 * */
	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads the selected day only when the new intent carries the AttRecordActivity flag set
		// to true.
		if (intent.getBooleanExtra(
				AttRecordActivity.class.getSimpleName().toString(), false)) {
			requestData(selectDate, "1");
		}
		super.onNewIntent(intent);
	}

	private void requestInformation() {
		ProgressDialogUtil.startProgressBar(this, "获取数据中");
		if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			PreferencesHelper.showAppMsg(1, "请检查网络~~~",
					1, this, Gravity.TOP);
		}
	}
}
