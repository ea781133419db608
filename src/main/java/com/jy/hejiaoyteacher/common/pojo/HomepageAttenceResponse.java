/*
 * One day of a student's attendance in the student:index reply: date "yyyy-MM-dd" and type, the
 * month calendar's cell status ("1" sick leave, "2" personal leave). Stored locally with the
 * student_detail_id of the StudentDetailInfoResponse row it belongs to.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

/**
 * @ClassName HomepageAttenceResponse 学生主页考勤
 */
@DatabaseTable
public class HomepageAttenceResponse {

	@DatabaseField
	private String date;

	@DatabaseField
	private String type;

	@DatabaseField
	private String student_detail_id;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStudent_detail_id() {
		return student_detail_id;
	}

	public void setStudent_detail_id(String student_detail_id) {
		this.student_detail_id = student_detail_id;
	}
}
