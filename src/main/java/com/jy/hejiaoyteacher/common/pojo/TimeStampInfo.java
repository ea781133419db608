/*
 * Stored record of one timestamp string for a combination of school_id, trim_id and class_id, with
 * a generated _id as its key.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

@DatabaseTable
public class TimeStampInfo {
	/**
	 * This field is marked generatedId, while every other column is a plain DatabaseField string.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String school_id;

	@DatabaseField
	private String trim_id;

	@DatabaseField
	private String class_id;

	/**
	 * The timestamp is kept as a String, so nothing here parses it or checks its order; any
	 * comparison is up to the caller.
	 */
	@DatabaseField
	private String timeStamp;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getTrim_id() {
		return trim_id;
	}

	public void setTrim_id(String trim_id) {
		this.trim_id = trim_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
