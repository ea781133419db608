/*
 * Carries the fields of one weekly comment on a student, set by the constructor and read back
 * through getters, with setters that let any field change afterwards.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.File;

public class RequsetWorkComment {
	private String student_id;
	private String term_id;
	private String week_index;
	private String Userid;
	private String school_comment_type;
	private String content;
	/**
	 * The constructor leaves this null and only setFile assigns it, so callers must check for null
	 * before reading it.
	 */
	private File file;

	public RequsetWorkComment(String student_id, String term_id,
			String week_index, String userid, String school_comment_type,
			String content) {
		super();
		this.student_id = student_id;
		this.term_id = term_id;
		this.week_index = week_index;
		// The parameter is the lowercase userid, so it does not shadow the capitalised field
		// Userid and no this prefix is needed.
		Userid = userid;
		this.school_comment_type = school_comment_type;
		this.content = content;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public String getWeek_index() {
		return week_index;
	}

	/**
	 * Despite its name this setter writes week_index and pairs with getWeek_index.
	 */
	public void setWeek_id(String week_index) {
		this.week_index = week_index;
	}

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getSchool_comment_type() {
		return school_comment_type;
	}

	public void setSchool_comment_type(String school_comment_type) {
		this.school_comment_type = school_comment_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
