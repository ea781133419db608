package com.jy.hejiaoyteacher.push.po;

/**
 * 推送登录用户：userCode 是推送服务器识别当前用户的编号（用户id加角色后缀）
 */
public class UserPserson {

	private String userCode;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
