/*
 * Serializable base holder for a common response envelope: increment flag, return code and
 * message, signature and timestamp, all as plain strings.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;

/**
 * <p>
 * Title:BaseInfo
 * </p>
 * <p>
 * Description: json基类
 * </p>
 * 
 */
public class BaseInfo implements Serializable {
	private String increment; // 表示是否增量更新
	private String ret_code; // 返回码
	private String ret_msg; // 返回结果说明
	private String signature; // 签名
	/**
	 * The timestamp is stored as text. Nothing here parses it or checks the signature against the
	 * other fields.
	 */
	private String timeStamp;

	public String getIncrement() {
		return increment;
	}

	public String getRet_code() {
		return ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	public String getSignature() {
		return signature;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setIncrement(String increment) {
		this.increment = increment;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}
