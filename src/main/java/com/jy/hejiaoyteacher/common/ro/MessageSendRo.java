package com.jy.hejiaoyteacher.common.ro;

import java.io.Serializable;

/**
 * 发送园所通知的请求参数
 */
public class MessageSendRo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content; // 通知内容
	private String ip; // 发送者ip
	private String receiver; // 接收学生id，以"|"分隔
	private int sender; // 发送者id
	private String sender_type; // 发送者类型 teacher
	private String type; // 通知类型 school

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public String getSender_type() {
		return sender_type;
	}

	public void setSender_type(String sender_type) {
		this.sender_type = sender_type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
