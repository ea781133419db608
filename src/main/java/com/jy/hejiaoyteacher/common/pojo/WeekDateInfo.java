/*
 * Stored, Serializable mapping from a school and week index to a term name and a week name, keyed
 * by a generated _id.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class WeekDateInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling as long as
	 * this value stays the same. Changing it makes forms serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -1554545L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String school_id;

	/**
	 * The week index is a String, so any ordering on it done as is follows the text rather than
	 * the number: "10" sorts before "9".
	 */
	@DatabaseField
	private String week_index;

	@DatabaseField
	private String term_name;

	@DatabaseField
	private String week_name;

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

	public String getWeek_index() {
		return week_index;
	}

	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}

	public String getTerm_name() {
		return term_name;
	}

	public void setTerm_name(String term_name) {
		this.term_name = term_name;
	}

	public String getWeek_name() {
		return week_name;
	}

	public void setWeek_name(String week_name) {
		this.week_name = week_name;
	}

}
