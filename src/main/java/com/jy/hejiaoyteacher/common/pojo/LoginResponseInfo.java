/*
 * Holds one class's view of the signed-in account: identity, school, class, grade, term and
 * attendance fields, a token string, and the class's students. Every field is a string except
 * students. That list starts empty, so getStudents returns a list on a freshly built instance, and
 * setStudents replaces it with whatever is passed.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in teacher in one of the teacher's classes (one per class in the sign-in reply).
 */
public class LoginResponseInfo implements Serializable {
	private String userid;
	private String uname;
	private String face;
	private String schoolid;
	private String schoolname;
	private String classid;
	private String classname;
	private String grade_id;
	private String grade_name;
	private String term_id;
	/**
	 * Kept as text; this class neither parses nor formats it.
	 */
	private String current_day;
	private String attence_state;
	/**
	 * Stored like the other strings; this class does not check it or expire it.
	 */
	private String token;
	/**
	 * Starts empty so the roster can be walked before any list is set.
	 */
	private List<StudentInfo> students = new ArrayList<StudentInfo>();

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public String getCurrent_day() {
		return current_day;
	}

	public void setCurrent_day(String current_day) {
		this.current_day = current_day;
	}

	public String getAttence_state() {
		return attence_state;
	}

	public void setAttence_state(String attence_state) {
		this.attence_state = attence_state;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns the list itself, not a copy, so adding or removing students through it changes this
	 * object.
	 */
	public List<StudentInfo> getStudents() {
		return students;
	}

	/**
	 * Replaces the reference outright; passing null makes getStudents return null from then on.
	 */
	public void setStudents(List<StudentInfo> students) {
		this.students = students;
	}


}
