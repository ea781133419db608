/*
 * The teacher, class and term an attendance request is for (all present, or the notice to
 * parents). The constructor order is userid, class_id, then term_id.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName AttenceAllInfo 全勤/考勤通知请求
 */
public class AttenceAllInfo {

	private String userid;

	private String class_id;

	private String term_id;

	public AttenceAllInfo(String userid, String class_id, String term_id) {
		super();
		this.userid = userid;
		this.class_id = class_id;
		this.term_id = term_id;
	}

	public String getUserid() {
		return userid;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getTerm_id() {
		return term_id;
	}
}
