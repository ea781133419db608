/*
 * Lays out a month as 42 consecutive dates, starting from the Sunday on or before the 1st of the
 * calendar's month, and renders each as a cell with Gregorian and lunar day text. Cells outside
 * the displayed month are greyed, and today gets the selected background. A click moves the
 * selection highlight from the previously clicked cell to the new one and restores today's cell.
 * It then reports the clicked date to the registered listener. Selection and today highlighting
 * are tracked through recycled ViewHolders, which are forgotten whenever they are rebound to
 * another date.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.CalendarUntils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Month grid adapter: always 42 cells (6 weeks × 7 days), with weeks starting on Sunday, as the
 * screen's week header has them.
 */
public class CalendarViewAdapter extends BaseAdapter {

	private Context context;
	private Calendar calendar = Calendar.getInstance();// 日历
	private Calendar today = Calendar.getInstance();// 今天
	/**
	 * Holder of the most recently clicked cell, or null once that holder is recycled for another
	 * date.
	 */
	private ViewHolder lastViewHolder;// 记录上个选中的view
	private ViewHolder todayViewHolder;// 记录今天所在的View
	/**
	 * Month (0-based) of the most recently clicked cell, used to choose its day-number colour when
	 * it is deselected.
	 */
	private int lastSelectMonth;
	private int height;
	private ArrayList<Date> list;
	private OnCalenderViewClickLinstener onCalenderViewClickLinstener;
	/**
	 * Month being displayed, 0-based like both Calendar.MONTH and Date.getMonth(), against which
	 * each cell's month is compared.
	 */
	private int currentMonth = 0;

	public void setOnCalenderViewClickLinstener(
	OnCalenderViewClickLinstener onCalenderViewClickLinstener) {
		this.onCalenderViewClickLinstener = onCalenderViewClickLinstener;
	}
	public OnCalenderViewClickLinstener getOnCalenderViewClickLinstener() {
		return onCalenderViewClickLinstener;
	}
	/**
	 * The passed Calendar is stored by reference and moved by getDates, which leaves it one day
	 * past the last grid cell.
	 */
	public CalendarViewAdapter(Context context, Calendar calendar) {
		this.calendar = calendar;
		this.context = context;
		list = getDates();// 初始化
	}

	/**
	 * Collects 42 dates by advancing the shared calendar one day at a time from the computed start
	 * date.
	 */
	private ArrayList<Date> getDates() {
		UpdateStartDateForMonth();
		ArrayList<Date> tempArrayList = new ArrayList<Date>();
		for (int i = 1; i <= 42; i++) {
			tempArrayList.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return tempArrayList;
	}
	
	/**
	 * Moves the calendar to the 1st of its month, records that month, then steps back to the start
	 * of the week.
	 */
	private void UpdateStartDateForMonth() {
		calendar.set(Calendar.DATE, 1);
		// 当前展示的日历月份
		currentMonth = calendar.get(Calendar.MONTH);
		// 星期一是2 星期天是1
		int iDay = 0;
		int iFirstDayofWeek = Calendar.SUNDAY;
		int iStartDay = iFirstDayofWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			// With a Sunday start, DAY_OF_WEEK minus SUNDAY is 0 to 6. A 1st falling on Wednesday
			// (DAY_OF_WEEK 4) gives 3, so the grid begins three days earlier.
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// The calendar steps back iDay days. For a Sunday 1st (iDay 0) the grid therefore begins
		// on the 1st itself, so every row starts on a Sunday and no row is wholly of the prior month.
		calendar.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar, null);
			holder.chineseDay = (TextView) convertView
					.findViewById(R.id.tv_chinese_day);
			holder.day = (TextView) convertView.findViewById(R.id.tv_calendar_day);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.main);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Date date = (Date) getItem(position);
		final Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		// Date.getMonth() is 0-based and so matches currentMonth directly.
		final int month = date.getMonth();
		int weDay = mCalendar.get(Calendar.DAY_OF_WEEK);
		
		CalendarUntils calendarUntils = new CalendarUntils(mCalendar);
		// 设置农历日、节日
		holder.chineseDay.setText(calendarUntils.toString());
		holder.linearLayout.setBackgroundColor(context.getResources()
				.getColor(R.color.transparent));
		holder.chineseDay.setTextColor(context.getResources().getColor(
				R.color.calendar_text_gray));
		// A recycled holder may still be referenced as today or as the selection; dropping those
		// references stops later clicks from restyling a cell that now shows a different date.
		if (todayViewHolder == holder) {
			todayViewHolder = null;
		}
		if (lastViewHolder == holder) {
			lastViewHolder = null;
		}
		// Resets the default look for every binding, then greys out dates outside the displayed
		// month or highlights today inside it.
		if (month == currentMonth) {
			holder.day.setTextColor(context.getResources().getColor(
					R.color.text_black));
			if (equalsDate(today.getTime(), date)) {
				// Only the last-bound holder for today is kept. It is cleared when that holder is
				// rebound to another date.
				todayViewHolder = holder;
				// 传递过来的是当天的日子

				holder.linearLayout.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rl_select));

				holder.day.setTextColor(context.getResources().getColor(R.color.white));
				holder.chineseDay.setTextColor(context.getResources().getColor(R.color.white));
			}
		} else {
			holder.day.setTextColor(context.getResources().getColor(
					R.color.calendar_text_gray));
			holder.linearLayout.setFocusable(true);
		}
		
		/**
		 * 日子
		 */
		final int day = date.getDate();
		holder.day.setText(String.valueOf(day));
		final ViewHolder clickHolder = holder;
		// The listener captures this binding's holder, date and month; a later rebind installs a
		// fresh listener.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 当点击一天的时候，把上一天点中的背景改成透明,农历颜色改成灰色
				 */
				if (lastViewHolder != null
						&& !lastViewHolder.equals(clickHolder)) {
					lastViewHolder.linearLayout
							.setBackgroundColor(context.getResources()
									.getColor(R.color.transparent));
					lastViewHolder.chineseDay.setTextColor(context.getResources()
							.getColor(R.color.calendar_text_gray));
					lastViewHolder.day.setTextColor(context.getResources()
							.getColor(R.color.text_black));
					// The previous selection's day number is restored to black within the
					// displayed month and grey outside it.
					if (lastSelectMonth == currentMonth) {
						lastViewHolder.day.setTextColor(context.getResources()
								.getColor(R.color.text_black));
					} else {
						lastViewHolder.day.setTextColor(context.getResources()
								.getColor(R.color.calendar_text_gray));
					}

				}

				/**
				 * 点中的不是今天时，把今天的背景恢复成默认
				 */
				if (todayViewHolder!= null) {
					// If the clicked cell is not today, today's cell falls back to the rl_today
					// background; otherwise today's text stays white.
					if (!equalsDate(today.getTime(), date)) {
						todayViewHolder.linearLayout
								.setBackgroundDrawable(context.getResources()
										.getDrawable(R.drawable.rl_today));
						todayViewHolder.chineseDay
								.setTextColor(context.getResources().getColor(
										R.color.calendar_text_gray));
						todayViewHolder.day
						.setTextColor(context.getResources().getColor(
								R.color.text_black));
					} else {
						todayViewHolder.day
						.setTextColor(context.getResources().getColor(
								R.color.white));
						todayViewHolder.chineseDay
								.setTextColor(context.getResources().getColor(
										R.color.white));
					}

				}

				/**
				 * 设置当前点中的背景，和字体颜色
				 */
				clickHolder.linearLayout.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.rl_select));

				clickHolder.day.setTextColor(context.getResources().getColor(
						R.color.white));
				clickHolder.chineseDay.setTextColor(context.getResources().getColor(
						R.color.white));

				// Records the new selection for the next click to undo.
				lastViewHolder = clickHolder;
				lastSelectMonth = month;
				// The listener must be set before any cell is clicked, since it is called without
				// a null check.
				onCalenderViewClickLinstener.onCalenderViewCilck(mCalendar);
			}
		});
		return convertView;
	}

	/**
	 * Compares year, month and day of month through the deprecated Date getters, which use the
	 * default time zone; the time of day is ignored.
	 */
	public Boolean equalsDate(Date date1, Date date2) {
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			return true;
		} else {
			return false;
		}
	}

	public class ViewHolder {
		public TextView chineseDay;
		public TextView point;
		public TextView day;
		public LinearLayout linearLayout;
	}

	/**
	 * Receives the clicked cell's date as a Calendar.
	 */
	public interface OnCalenderViewClickLinstener {
		public void onCalenderViewCilck(Calendar calendar);
	}

}
