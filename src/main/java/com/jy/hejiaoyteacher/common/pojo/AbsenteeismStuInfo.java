/*
 * One student's attendance state of the day from attence:data: type "1" sick leave, "2" personal
 * leave, "0" present again. Stored locally (table AbsenteeismStuInfo) with the teacher's userid and
 * class_id, so the record screen can show the last list without a network.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

/**
 * @ClassName AbsenteeismStuInfo 缺勤学生
 */
@DatabaseTable
public class AbsenteeismStuInfo {

	@DatabaseField
	private String student_id;

	/** 1:病假 2:事假 0:回清 */
	@DatabaseField
	private String type;

	@DatabaseField
	private String class_id;

	@DatabaseField
	private String userid;

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
