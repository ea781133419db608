/*
 * Shows a month of a student's attendance as a grid of six rows by seven day cells, with previous
 * and next month buttons. onCreateView calls init once: it computes the first cell date
 * (calStartDate), creates the 42 cells in days, and calls updateCalendar to fill them.
 * updateCalendar walks calCalendar forward from calStartDate one day per cell. For each cell it
 * marks today, the selected day and any attendance status that containDay finds in the list taken
 * from the hosting StudentHomePageActivity. Month buttons and cell taps change calStartDate or
 * calSelected and then call updateCalendar again; calStartDate is static, so all instances share
 * it.
 */
package com.jy.hejiaoyteacher.student;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.HomepageAttenceResponse;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.calendar.DateWidgetDayCell;
import com.jy.hejiaoyteacher.common.view.calendar.DateWidgetDayHeader;
import com.jy.hejiaoyteacher.common.view.calendar.DayStyle;
import com.jy.hejiaoyteacher.index.StudentHomePageActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 宝贝考勤
 */
public class AttenceFragment extends Fragment {

	private Calendar calToday = Calendar.getInstance();
	/**
	 * Date of the grid's top-left cell, with hour, minute and second zeroed and moved back to the
	 * week start by UpdateStartDateForMonth; being static, it is shared by every instance and
	 * outlives this fragment.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	/**
	 * Day the user tapped; a time of zero means no selection. It starts at the current time, so
	 * the first grid opens on the current month with today selected; the month buttons reset it to
	 * zero.
	 */
	private Calendar calSelected = Calendar.getInstance();
	private Calendar startDate = null;
	private Calendar endDate = null;
	/**
	 * Week start used for the header and for aligning calStartDate; UpdateStartDateForMonth
	 * handles only MONDAY and SUNDAY.
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	private LinearLayout layContent = null;
	/**
	 * Month (0 to 11) and year the grid is showing, which can differ from the first cell's month;
	 * the month buttons step these and rebuild calStartDate from them.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private StudentHomePageActivity mActivity;
	private TextView Top_Date;
	private ImageView btn_next_month, btn_pre_month;
	/**
	 * Cursor advanced one day per cell in updateCalendar; containDay reads it, so it must still
	 * hold the current cell's date when containDay is called.
	 */
	private Calendar calCalendar = Calendar.getInstance();
	private ImageButton backBt;
	private LinearLayout mainLayout;
	private List<HomepageAttenceResponse> attendanceList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be StudentHomePageActivity; init reads the attendance list
		// from it.
		mActivity = (StudentHomePageActivity) getActivity();
		View view = inflater.inflate(R.layout.homepage_attendance, container,
				false);
		init(view);
		return view;
	}

	/**
	 * Joins year, 1-based month and day with slashes and no zero padding, so a MONTH of 2 and day
	 * 5 end in /3/5.
	 */
	protected String GetDateShortString(Calendar date) {
		String returnString = "";
		returnString += date.get(Calendar.YEAR) + "/";
		returnString += (date.get(Calendar.MONTH) + 1) + "/";
		returnString += date.get(Calendar.DAY_OF_MONTH);

		return returnString;
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(mActivity);
		lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * Builds one row of seven weekday labels, each Cell_Width wide and 120 tall, with DayStyle
	 * mapping the column index to a weekday from iFirstDayOfWeek.
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = this.createLayout(LinearLayout.HORIZONTAL);
		int iDay = 0;
		for (iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(mActivity,
					Cell_Width, 120);
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	/**
	 * The 42 day cells in row order; index i is the cell for calStartDate plus i days.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();

	private View generateCalendarMain() {
		layContent = this.createLayout(LinearLayout.VERTICAL);
		// Clearing first means a rebuild does not leave stale cells in the list that
		// updateCalendar walks.
		this.days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			LinearLayout layRow = this.generateCalendarRow();
			layContent.addView(layRow);
		}
		return layContent;
	}

	private void init(View view) {
		Calendar_Width = UIUtil.getScreenWidth(mActivity);
		// One seventh of the screen width plus one, e.g. 1080 / 7 = 154, giving 155; seven cells
		// then cover 1085, at least the full width despite the integer division.
		Cell_Width = Calendar_Width / 7 + 1;
		mainLayout = (LinearLayout) view.findViewById(R.id.container);
		Top_Date = (TextView) view.findViewById(R.id.Top_Date);
		btn_pre_month = (ImageView) view.findViewById(R.id.btn_pre_month);
		btn_next_month = (ImageView) view.findViewById(R.id.btn_next_month);
		backBt = (ImageButton) view.findViewById(R.id.back_bt);
		btn_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
		btn_next_month.setOnClickListener(new Next_MonthOnClickListener());
		attendanceList = new ArrayList<HomepageAttenceResponse>();
		// A null list leaves every cell at status 0.
		attendanceList = mActivity.getStudentDetailInfoResponse().getAttence();

		// Top_Date must already be found, because UpdateStartDateForMonth writes the month title
		// into it.
		calStartDate = getCalendarStartDate();
		// The cells must exist before updateCalendar, which iterates days and invalidates
		// layContent.
		mainLayout.addView(generateCalendarMain());
		DateWidgetDayCell daySelected = updateCalendar();
		if (daySelected != null)
			daySelected.requestFocus();
		// startDate and endDate span the 42 cells of the current month's grid, and calToday is
		// rebuilt with its time zeroed.
		startDate = GetStartDate();
		calToday = GetTodayDate();
		endDate = this.GetEndDate(startDate);
	}

	private LinearLayout generateCalendarRow() {
		LinearLayout layRow = this.createLayout(LinearLayout.HORIZONTAL);
		int iDay = 0;
		for (iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(mActivity,
					Cell_Width, Cell_Width, iDay);
			// Adding cells to days in creation order is what ties a list index to a grid position.
			dayCell.setItemClick(mOnDayCellClick);
			this.days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	private Calendar getCalendarStartDate() {
		// Refreshing calToday here makes the today mark match the moment the grid is built.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// With no selection the grid starts from the current month; otherwise it starts from the
		// selected day's month.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		UpdateStartDateForMonth();
		return calStartDate;
	}

	private void UpdateStartDateForMonth() {
		// Month and year are captured before calStartDate is moved back, because that shift can
		// cross into the previous month or year.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		this.UpdateCurrentMonthDisplay();
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		// Days to step back to reach the week start: with Monday first, DAY_OF_WEEK 4 (Wednesday)
		// gives 2. Sunday is 1, so 1 - 2 = -1 becomes 6, stepping back six days to the previous
		// Monday.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// With Sunday first the difference is never negative, since SUNDAY is the smallest
		// DAY_OF_WEEK value.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// A negative add on DAY_OF_WEEK moves the date back that many days, crossing month and
		// year boundaries as needed.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		boolean bIsSelection = false;
		if (calSelected.getTimeInMillis() != 0)
			bIsSelection = true;
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		// For cell i, calCalendar holds calStartDate plus i days; it is advanced only after
		// containDay has read it.
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			calCalendar.get(Calendar.DAY_OF_WEEK);
			DateWidgetDayCell dayCell = days.get(i);
			boolean bToday = false;
			boolean bHasSchedule = false;
			boolean bSchedulenext = true;
			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;
			}
			boolean bSelected = false;
			if (bIsSelection && iSelectedDay == iDay
					&& iSelectedMonth == iMonth && iSelectedYear == iYear) {
				bSelected = true;
			}
			dayCell.setSelected(bSelected);
			if (bSelected)
				daySelected = dayCell;
			// 有关考勤情况设置
			dayCell.setStatus(0);
			if (attendanceList != null) {
				HomepageAttenceResponse temp = containDay();
				if (temp != null) {
					// The entry's type string is parsed as the cell status; a non-numeric type
					// throws NumberFormatException.
					dayCell.setStatus(Integer.parseInt(temp.getType()));
				}
			}
			calCalendar.add(Calendar.DAY_OF_MONTH, 1);
			// The shown month is passed along with the cell's own month, which differs for the
			// leading and trailing days of adjacent months.
			dayCell.setData(iYear, iMonth, iDay, bToday, bHasSchedule,
					iMonthViewCurrentMonth, bSchedulenext);
		}
		layContent.invalidate();
		return daySelected;
	}

	private void UpdateCurrentMonthDisplay() {
		// Called before the step back to the week start, so calStartDate still names the shown
		// month here.
		String date = new StringBuilder(String.valueOf(calStartDate.get(Calendar.YEAR))).append("年").append(calStartDate.get(Calendar.MONTH) + 1).append("月").toString();
		Top_Date.setText(date);
	}

	/**
	 * A tap stores the cell's date as the selection and redraws the whole grid so the old
	 * selection is cleared; the shown month does not change, even for a day of an adjacent month.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			calSelected
					.setTimeInMillis(item.getDate().getTimeInMillis());
			item.hasSchedule();
			item.setSelected(true);
			updateCalendar();

		}
	};

	public enum AttendanceState {
		BING, SHI,
	}

	class Next_MonthOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			calSelected.setTimeInMillis(0);
			// Going past 11 wraps to 0 and bumps the year, so month 11 becomes month 0 of the next
			// year.
			iMonthViewCurrentMonth++;
			if (iMonthViewCurrentMonth == 12) {
				iMonthViewCurrentMonth = 0;
				iMonthViewCurrentYear++;
			}
			// Day 1 is set before month and year so the result cannot roll over from a day the
			// target month lacks, such as the 31st into a 30-day month.
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			UpdateStartDateForMonth();
			// Cloned so later changes to the static calStartDate do not move startDate.
			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);
			updateCalendar();
		}

	}

	class Pre_MonthOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			calSelected.setTimeInMillis(0);
			iMonthViewCurrentMonth--;
			// Going below 0 wraps to 11 and decrements the year.
			if (iMonthViewCurrentMonth == -1) {
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear--;
			}
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0);
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);
			UpdateStartDateForMonth();
			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);
			updateCalendar();
		}

	}

	/**
	 * The current moment with hour, minute and second zeroed; milliseconds are left as they are.
	 */
	public Calendar GetTodayDate() {
		Calendar cal_Today = Calendar.getInstance();
		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
		return cal_Today;
	}

	/**
	 * Grid start for the current month with Monday first, by the same rule as
	 * UpdateStartDateForMonth; a month that starts on Sunday begins its grid six days earlier.
	 */
	public Calendar GetStartDate() {
		Calendar cal_Now = Calendar.getInstance();
		cal_Now.set(Calendar.DAY_OF_MONTH, 1);
		cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		cal_Now.set(Calendar.MINUTE, 0);
		cal_Now.set(Calendar.SECOND, 0);
		cal_Now.setFirstDayOfWeek(Calendar.MONDAY);

		int iDay = 0;
		iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		if (iDay < 0)
			iDay = 6;
		cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);
		return cal_Now;
	}

	public Calendar GetEndDate(Calendar startDate) {
		Calendar.getInstance();
		Calendar endDate = (Calendar) startDate.clone();
		// Adding 41 days makes start and end cover the 42 cells of six full weeks.
		int days = 41;
		endDate.add(Calendar.DAY_OF_MONTH, days);
		return endDate;
	}

	/**
	 * 是否包含这天
	 * 
	 * @return
	 */
	public HomepageAttenceResponse containDay() {
		// Compares the cell date, formatted as yyyy-MM-dd, with each entry's date string and skips
		// entries whose date is null. If several entries share the date, the last one is returned;
		// if none match, it returns null.
		HomepageAttenceResponse retAttenceResponse = null;
		Date date = calCalendar.getTime();
		SimpleDateFormat dFmt = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = dFmt.format(date);
		for (int i = 0; i < attendanceList.size(); i++) {
			HomepageAttenceResponse temp = attendanceList.get(i);
			if (temp.getDate() != null
					&& temp.getDate().equals(currentTime)) {
				retAttenceResponse = temp;
			}
		}
		return retAttenceResponse;
	}
	
	@Override
	public void onResume() {
		// Page start and page end are reported in onResume and onPause, so each visible period is
		// timed.
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("学生个人主页_考勤"); // 手动统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("学生个人主页_考勤");
	}

}
