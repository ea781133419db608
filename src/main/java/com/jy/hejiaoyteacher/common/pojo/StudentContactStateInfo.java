/*
 * Stored record that ties a student id and card to a class, term and week index. The project's
 * DatabaseTable and DatabaseField annotations mark it for storage, and every value except _id is a
 * string.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

@DatabaseTable
public class StudentContactStateInfo {
	/**
	 * This is the only field marked generatedId; every other stored field uses a plain
	 * DatabaseField.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	/**
	 * Accessors are mixed in among the field declarations. Java resolves fields whatever their
	 * declaration order, so this placement has no effect on behaviour.
	 */
	public String getWeek_index() {
		return week_index;
	}

	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}

	@DatabaseField
	private String week_index;

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getTermid() {
		return termid;
	}

	public void setTermid(String termid) {
		this.termid = termid;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@DatabaseField
	private String classid;

	@DatabaseField
	private String termid;

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	@DatabaseField
	private String student_id;

	@DatabaseField
	private String card;
}
