/*
 * Read-only holder: it has three getters and no setters or constructor, so nothing in this class
 * fills the fields.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * 留言的接收人：类型（"1"老师，其他为家长）、姓名、头像
 */
public class MessageReaderInfo {
	private String receiver_type;
	private String real_name;
	private String face;

	public String getReceiver_type() {
		return receiver_type;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getFace() {
		return face;
	}
}
