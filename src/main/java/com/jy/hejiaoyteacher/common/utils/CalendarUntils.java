/*
 * Builds the label under a calendar cell. A solar festival wins first. Outside leap months, New
 * Year's Eve or a lunar festival comes next. Otherwise the label is the lunar day, or the month
 * name on day one. The constructor converts the date once through ICU's ChineseCalendar, so
 * toString only compares the stored parts.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历工具: 某天的农历日或节日名称 (日历格子下方的小字), 以及本周某天的日期
 */
public class CalendarUntils {

	private static final String[] CHINESE_NUMBER = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private static final String[] LUNAR_MONTH = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };

	/** 公历节日, MMdd */
	private static final String[][] SOLAR_FESTIVAL = { { "0101", "元旦" }, { "0214", "情人节" }, { "0308", "妇女节" },
			{ "0312", "植树节" }, { "0401", "愚人节" }, { "0501", "劳动节" }, { "0504", "青年节" }, { "0601", "儿童节" },
			{ "0701", "建党节" }, { "0801", "建军节" }, { "0910", "教师节" }, { "1001", "国庆节" }, { "1225", "圣诞节" } };

	/** 农历节日, MMdd */
	private static final String[][] LUNAR_FESTIVAL = { { "0101", "春节" }, { "0115", "元宵节" }, { "0505", "端午节" },
			{ "0707", "七夕" }, { "0815", "中秋节" }, { "0909", "重阳节" }, { "1208", "腊八" } };

	private int lunarMonth; // 1..12
	private int lunarDay; // 1..30
	private boolean leapMonth;
	private boolean lastDayOfYear; // 除夕
	private int solarMonth; // 1..12
	private int solarDay;

	public CalendarUntils(Calendar cal) {
		solarMonth = cal.get(Calendar.MONTH) + 1;
		solarDay = cal.get(Calendar.DAY_OF_MONTH);
		ChineseCalendar chinese = new ChineseCalendar(cal.getTime());
		// ICU months are 0-based, so adding 1 gives 1..12, which matches the MMdd keys and the
		// LUNAR_MONTH index lunarMonth - 1.
		lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
		lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		// 明天是正月初一, 今天就是除夕
		ChineseCalendar tomorrow = new ChineseCalendar(cal.getTime());
		tomorrow.add(ChineseCalendar.DAY_OF_MONTH, 1);
		// The leap check keeps the day before a leap first month's first day from counting as New
		// Year's Eve.
		lastDayOfYear = tomorrow.get(ChineseCalendar.MONTH) == 0 && tomorrow.get(ChineseCalendar.DAY_OF_MONTH) == 1
				&& tomorrow.get(ChineseCalendar.IS_LEAP_MONTH) == 0;
	}

	/**
	 * 节日名称, 没有节日时为农历日 (初一显示月份, 如"正月")
	 */
	@Override
	public String toString() {
		String solarKey = pad(solarMonth) + pad(solarDay);
		for (String[] festival : SOLAR_FESTIVAL) {
			if (festival[0].equals(solarKey)) {
				return festival[1];
			}
		}
		// In a leap month the lunar festivals are skipped, so the fifth day of a leap fifth month
		// is not labelled 端午节.
		if (!leapMonth) {
			if (lastDayOfYear) {
				return "除夕";
			}
			String lunarKey = pad(lunarMonth) + pad(lunarDay);
			for (String[] festival : LUNAR_FESTIVAL) {
				if (festival[0].equals(lunarKey)) {
					return festival[1];
				}
			}
		}
		if (lunarDay == 1) {
			return (leapMonth ? "闰" : "") + LUNAR_MONTH[lunarMonth - 1] + "月";
		}
		return getChinaDayString(lunarDay);
	}

	private static String getChinaDayString(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		String[] prefix = { "初", "十", "廿", "三" };
		// Days 10, 20 and 30 return early because day % 10 - 1 would be -1 for them. For day 23,
		// prefix[2] 廿 plus CHINESE_NUMBER[2] 三 gives 廿三.
		return prefix[day / 10] + CHINESE_NUMBER[day % 10 - 1];
	}

	private static String pad(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/**
	 * 本周的第i天 (0为星期一, 6为星期日), 按format格式化
	 */
	public static String getdayOFWeek(int i, String format) {
		Calendar calendar = Calendar.getInstance();
		// 星期一是2, 星期日是1: 往回退到本周一
		int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, i - daysFromMonday);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}
}
