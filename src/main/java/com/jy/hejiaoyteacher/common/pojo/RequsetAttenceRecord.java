/*
 * One absent student of a calendar day: student_id and type ("1" sick leave, "2" personal leave).
 * Serializable, because the day's records go to CalendarAttendanceRecordActivity as an extra.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;

/**
 * @ClassName RequsetAttenceRecord 考勤记录
 */
public class RequsetAttenceRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String student_id;

	private String type;

	public String getStudent_id() {
		return student_id;
	}

	public String getType() {
		return type;
	}
}
