package com.jy.hejiaoyteacher.common.pojo;

/**
 * One day's attendance mark of a calendar page: date "yyyy-MM-dd", type "0" present, "1" sick
 * leave, "2" personal leave.
 */
public class Attendance {
	private String date;
	private String type;

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}
}
