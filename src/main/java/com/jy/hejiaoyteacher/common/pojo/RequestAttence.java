/*
 * The attendance part of a calendar day (CalendarResponse.attence): the teacher who took it, its
 * state ("0" all present, "1" with absences, null when nobody took it), the day, and the records
 * of the absent students.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * @ClassName RequestAttence 日历中某天的考勤
 */
public class RequestAttence {

	private String userid;

	private String state;

	private String date;

	private List<RequsetAttenceRecord> record;

	public String getUserid() {
		return userid;
	}

	public String getState() {
		return state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<RequsetAttenceRecord> getRecord() {
		return record;
	}
}
