/*
 * Read-only pair of strings; nums is text and must be parsed before any arithmetic.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * 一个学生的成长手册进度：已制作的页数
 */
public class PojoStudentGrowbookProgress {
	private String student_id;
	private String nums;

	public String getStudent_id() {
		return student_id;
	}

	public String getNums() {
		return nums;
	}
}
