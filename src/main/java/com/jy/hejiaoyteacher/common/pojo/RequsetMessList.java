/*
 * Carries one user id, which only the constructor sets; it can be read but not changed afterwards.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * 消息列表请求实体
 */
public class RequsetMessList {
	private String userid;

	public RequsetMessList(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return userid;
	}
}
