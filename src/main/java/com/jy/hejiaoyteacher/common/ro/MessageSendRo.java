/*
 * Holds a message the teacher sends to students' parents, filled through setters. receiver joins
 * student ids with "|", so three students give something like "12|15|20". sender is an int id,
 * while sender_type and type are codes kept as strings.
 */
package com.jy.hejiaoyteacher.common.ro;

/**
 * A message the teacher sends to the parents of the chosen students (receiver: student ids joined by "|").
 */
public class MessageSendRo {
	private String content;
	private String ip;
	private String receiver;
	private int sender;
	private String sender_type;
	private String type;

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
