/*
 * Maps a column index 0..6 to a Calendar weekday for weeks starting on Monday or Sunday; any other
 * first day returns -1.
 */
package com.jy.hejiaoyteacher.common.view.calendar;

import java.util.Calendar;

/**
 * 日历样式工具: 列序号与星期的换算
 */
public class DayStyle {

	/**
	 * 第index列(0..6)对应的星期(Calendar.SUNDAY..Calendar.SATURDAY), 一周从iFirstDayOfWeek开始
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		int iWeekDay = -1;
		if (iFirstDayOfWeek == Calendar.MONDAY) {
			iWeekDay = index + Calendar.MONDAY;
			// Index 6 gives 8 in a Monday-first week, which wraps to Sunday.
			if (iWeekDay > Calendar.SATURDAY) {
				iWeekDay = Calendar.SUNDAY;
			}
		}
		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			iWeekDay = index + Calendar.SUNDAY;
		}
		return iWeekDay;
	}
}
