package com.jy.hejiaoyteacher.common.pojo;

/**
 * One entry of the address book (getMemberList): a parent (name, baby_id, status), a colleague
 * (teacher_name) or the principal (school_name). userid is the mobile number that is dialled.
 */
public class AddressBookResponse {
	private String status; // 1：已安装 0：未安装 2：已邀请
	private String name;
	private String teacher_name;
	private String school_name;
	private String userid;
	private String mid;
	private String baby_id;
	private String face;
	private String logintime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getUserid() {
		return userid;
	}

	public String getMid() {
		return mid;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public String getFace() {
		return face;
	}

	public String getLogintime() {
		return logintime;
	}
}
