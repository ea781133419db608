/*
 * Carries the identifiers for a student-information request as a plain bean, with one getter and
 * one setter for each of its nine string fields; nothing is checked, and a field that is never set
 * stays null.
 */
package com.jy.hejiaoyteacher.student;

/**
 * 获取学生信息的Request
 *
 */
public class StudentDetailInfoRequest {

	/**
	 * Setters store the given reference unchanged, so null or empty values pass straight through,
	 * and no field depends on another.
	 */
	private String userid;
	private String student_id;
	private String grow_id;
	private String grade_id;
	private String week_index;
	private String school_id;
	private String term_id;
	private String album_id;
	private String class_id;
	
	/**
	 * Accessor pairs follow an order different from the field order; each getter returns exactly
	 * what its matching setter last stored.
	 */
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getGrow_id() {
		return grow_id;
	}
	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}
	public String getGrade_id() {
		return grade_id;
	}
	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}
	public String getWeek_index() {
		return week_index;
	}
	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getTerm_id() {
		return term_id;
	}
	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}
	
}
