/*
 * Request of attence:data, the class's attendance states of one day. The constructor order is
 * userid, class_id, then date; an empty date means today.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequsetAbsenteeism 请求缺勤学生
 */
public class RequsetAbsenteeism {

	private String userid;

	private String class_id;

	private String date;

	public RequsetAbsenteeism(String userid, String class_id, String date) {
		super();
		this.userid = userid;
		this.class_id = class_id;
		this.date = date;
	}
}
