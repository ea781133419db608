/*
 * Write-only: each setter stores one request parameter as a string and nothing reads it back here;
 * the ids and type are not checked.
 */
package com.jy.hejiaoyteacher.index.growbook;

/**
 * 学生相册请求（student:album），字段名即请求参数名
 */
public class RequestStudentAlbum {
	private String class_id;// 班级ID
	private String userid;// 用户ID
	private String student_id;// 学生ID
	private String type;// "1" 照片和视频，"0" 只要照片

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public void setType(String type) {
		this.type = type;
	}
}
