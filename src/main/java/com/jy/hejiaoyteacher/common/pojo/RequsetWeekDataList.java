/*
 * Carries the week, class and term that select one week's list. The constructor order is
 * week_index, class_id, then term_id, all Strings, so mixing them up still compiles but stores
 * each value in the wrong field.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequsetWeekDataList
 *            根据所选周 请求班级 或家园联系 列表
 */
public class RequsetWeekDataList {

	private String week_index;
	private String class_id;
	private String term_id;

	public RequsetWeekDataList(String week_index, String class_id, String term_id) {
		super();
		this.week_index = week_index;
		this.class_id = class_id;
		this.term_id = term_id;
	}

	public String getWeek_index() {
		return week_index;
	}

	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}
}
