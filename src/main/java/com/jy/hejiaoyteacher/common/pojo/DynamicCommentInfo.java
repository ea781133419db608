/*
 * Write-only holder of five strings. It has only setters, so callers fill it field by field and
 * hand on the whole object; nothing in this class reads the values back.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * dynamic:comment 的请求体：评论一条动态
 */
public class DynamicCommentInfo {
	private String tid; // 动态id
	private String author; // 评论人姓名
	private String authorid; // 评论人id
	private String is_teacher; // 1 老师
	private String message; // 评论内容

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	/**
	 * Takes the flag as free text; no check against the noted value is made here.
	 */
	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
