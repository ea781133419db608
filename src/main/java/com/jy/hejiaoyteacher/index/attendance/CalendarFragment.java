/*
 * Shows one page of a paged month calendar. create stores the page number in the arguments;
 * onCreate reads it, fetches that page's Calendar from PreferencesHelper and builds the grid
 * adapter with a day-click listener. onCreateView attaches the adapter and records the hosting
 * Calendar1Activity. A clicked day that is not after today updates the host's title, toggles its
 * today button and asks the host for that day's data; a later day only gets a message.
 */
package com.jy.hejiaoyteacher.index.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.CalendarViewAdapter;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.view.InLineGridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends Fragment {
	/**
	 * 接口
	 */
	public interface RequestSelectDayLinstener {
		void onRequestSelectDayLinstener(int position);
	}
	/**
	 * 接口对象
	 */
	public RequestSelectDayLinstener requestSelectDayLinstener;

	public RequestSelectDayLinstener getRequestSelectDayLinstener() {
		return requestSelectDayLinstener;
	}

	public void setRequestSelectDayLinstener(
			RequestSelectDayLinstener requestSelectDayLinstener) {
		this.requestSelectDayLinstener = requestSelectDayLinstener;
	}

	View view;
	private InLineGridView mCalendarGridView;
	private LinearLayout mCalendarHead;
	private boolean mHasLoadedOnce;
	private Calendar mCalendar;
	private CalendarViewAdapter calendarViewAdapter;
	private Calendar1Activity mActivity;
	private int mPageNumber;
	/**
	 * Captured once when the fragment is constructed, so "today" does not advance while the page
	 * stays alive past midnight.
	 */
	private Calendar toadyCalendar = Calendar.getInstance();


	/**
	 * 实例化Fragment，并且设置该页的数据
	 */
	public static Fragment create(int pageNumber) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt("page", pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt("page");
		mCalendar = PreferencesHelper.getSelectCalendar(mPageNumber);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// An already inflated view is returned as is, which skips the host and adapter setup
		// below.
		if (mHasLoadedOnce || view == null) {
			view = inflater.inflate(R.layout.view_calendar, container, false);
			initView(view);
		} else {
			return view;
		}
		// The click listener reads mActivity, so a day click relies on this cast having run; a
		// host of any other type throws ClassCastException here.
		mActivity = (Calendar1Activity) getActivity();
		// 初始化GridView
		mCalendarGridView.setAdapter(calendarViewAdapter);
		return view;
	}

	private void initView(View view) {
		mCalendarGridView = (InLineGridView) view.findViewById(R.id.grid_calendar);
	}

	private void init() {
		// Runs from onCreate, when getActivity() already returns the attached host.
		calendarViewAdapter = new CalendarViewAdapter(getActivity(), mCalendar);
		calendarViewAdapter.setOnCalenderViewClickLinstener(new CalendarViewAdapter.OnCalenderViewClickLinstener() {
			@Override
			public void onCalenderViewCilck(Calendar calendar) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				String date = df.format(calendar.getTime());
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
				// A click on today hides the host's today button; a click on any other day shows
				// it.
				if (isToday(calendar.getTime(), toadyCalendar.getTime())) {
					mActivity.mBtToday.setVisibility(View.GONE);
				} else {
					mActivity.mBtToday.setVisibility(View.VISIBLE);
				}
				// Today and earlier days load data with the "yyyy-MM-dd" string and "1"; only a
				// day after today shows the message.
				if(!equalsDate(calendar.getTime(),toadyCalendar.getTime())){
					mActivity.mSelectDay.setText(df1.format(calendar.getTime()));
					mActivity.requestData(date,"1");
				}else{
					PreferencesHelper.showAppMsg(1, "超过今天的日期都没有数据哦~~", 1, mActivity, Gravity.BOTTOM);
				}
			}
		});
	}

	/**
	 * 判断选中日期是否晚于当前日期
	 */
	public Boolean equalsDate(Date date1,Date date2){
		// Compares year, then month, then day of month, ignoring time; e.g. day 5 against day 4 in
		// the same month and year gives true, while day 4 against day 4 gives false.
		if((date1.getYear()>date2.getYear())||
				(date1.getYear()==date2.getYear()&&date1.getMonth()>date2.getMonth())||
				  (date1.getYear()==date2.getYear()&&date1.getMonth()==date2.getMonth()&&date1.getDate()>date2.getDate())){
			return true;
		}else{
			return false;
		}
	}


	public Boolean isToday(Date date1,Date date2){
		// True when year, month and day of month all match, whatever the time of day.
		if(date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate()){
			return true;
		}else{
			return false;
		}
	}
}
