/*
 * Carries the student, term and week for one homework query. The only constructor sets all three.
 * week_index is a String, so week 3 is passed as "3".
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequestWorkStudent
 *            请求学生的作业信息
 */
public class RequestWorkStudent {
	private String student_id;

	private String term_id;

	private String week_index;

	public RequestWorkStudent(String student_id, String term_id, String week_index) {
		super();
		this.student_id = student_id;
		this.term_id = term_id;
		this.week_index = week_index;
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

	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}

}
