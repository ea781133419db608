/*
 * Backs a grid of checkable day cells, one per CopyDateCalendarInfo, where tapping a cell flips
 * its checked flag both on screen and in the list item, so the list passed to the constructor
 * holds the selection. Each bound cell shows its day-of-month number; a cell in currentMonth that
 * falls on today gets a distinct background and is remembered in todayViewHolder, which a tap on
 * any other day resets to the plain background. equalsDate provides the same-day test used for
 * both decisions.
 */
package com.jy.hejiaoyteacher.office;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.CopyDateCalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CopyCalendarAdapter extends BaseAdapter {


	/**
	 * Shared with the constructor's caller, not copied, so the checked flags written on tap land
	 * in the caller's list.
	 */
	private List<CopyDateCalendarInfo> list;

	private Context context;
	private ViewHolder todayViewHolder;
	private ViewHolder lastViewHolder;
	Calendar today = Calendar.getInstance();

	public CopyCalendarAdapter(Context context,
			List<CopyDateCalendarInfo> list){
		this.context = context;
		this.list = list;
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
		// The position doubles as the id, so ids stay stable only while the list order does.
		return position;
	}

	private Calendar calendar;
	// the grid shows this month (AddRecipeActivity builds it from today)
	int currentMonth = today.get(Calendar.MONTH);
	/**
	 * Produces 42 consecutive dates, six rows of seven, starting from the grid start computed by
	 * UpdateStartDateForMonth.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_food_calendar, null);
			holder.dayTextView = (CheckBox) convertView.findViewById(R.id.tv_calendar_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The checked state and background are set on every bind because convertView may be a
		// recycled cell that still shows another date's state.
		final Date date=list.get(position).getDate();

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		int month = date.getMonth();
		int dayToWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
		// currentMonth starts as today's month and changes only when UpdateStartDateForMonth runs.
		if (month == currentMonth) 
		{
			if(equalsDate(today.getTime(), date)){
				holder.dayTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chexbox_copy_today));
				todayViewHolder = holder;
			}else {
				holder.dayTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.chexbox_copy_food));
			}
		}else {
			holder.dayTextView.setBackgroundResource(R.drawable.chexbox_copy_food);
		}
		holder.dayTextView.setText(String.valueOf(date.getDate()));
		holder.dayTextView.setChecked(list.get(position).getIsCheckBoolean());

		// A new listener is attached on each bind so the captured position, date and holder match
		// the row now shown in this recycled view.
		holder.dayTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lastViewHolder != null){
					if(!lastViewHolder.equals(holder)){
						if(equalsDate(today.getTime(), date)){
							holder.dayTextView.setBackgroundResource(R.drawable.chexbox_copy_today);
							
						}
					}
				}
				// Tapping any day other than today drops the highlight from the remembered today
				// cell.
				if(todayViewHolder !=null ){
					if(!equalsDate(today.getTime(), date)){
					todayViewHolder.dayTextView.setBackgroundResource(R.drawable.chexbox_copy_food);
					}
				}

				// The view and the model item are toggled together so that a later rebind restores
				// the same state.
				if(!list.get(position).getIsCheckBoolean()){
					holder.dayTextView.setChecked(true);
					list.get(position).setIsCheckBoolean(true);
					}else{
						holder.dayTextView.setChecked(false);
						list.get(position).setIsCheckBoolean(false);
					}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		private CheckBox dayTextView;

	}
	/**
	 * Moves calendar to the first cell of the grid. For a month starting on Wednesday, DAY_OF_WEEK
	 * is 4, so iDay is 4-2=2; stepping back 1 day and then 2 more lands on the Sunday before that
	 * week. A month starting on Sunday gives -1, which is replaced by 6.
	 */
	private void UpdateStartDateForMonth() {
		calendar.set(Calendar.DATE, 1);

		currentMonth = calendar.get(Calendar.MONTH);

		int iDay = 0;
		int iFirstDayofWeek = Calendar.MONDAY;
		int iStartDay = iFirstDayofWeek;

		if (iStartDay == Calendar.MONDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.add(Calendar.DAY_OF_WEEK, -iDay);

	}
	/**
	 * Compares only the year, month and day fields, so two Dates at different times on the same
	 * day count as equal.
	 */
	public Boolean equalsDate(Date date1,Date date2){
		if(date1.getYear()==date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate()){
			return true;
		}else {
			return false;
		}
	}
}
