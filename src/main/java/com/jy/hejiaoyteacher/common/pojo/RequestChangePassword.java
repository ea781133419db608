package com.jy.hejiaoyteacher.common.pojo;

/**
 * The body of public:edit_password: the teacher and the new password.
 */
public class RequestChangePassword {
	private String userid;
	private String password;

	public RequestChangePassword(String userid, String password) {
		this.userid = userid;
		this.password = password;
	}

	public String getUserid() {
		return userid;
	}

	public String getPassword() {
		return password;
	}
}
