/*
 * A stored row of sender details with a generated key. It has no equals or hashCode, so lookups by
 * sender must compare getSender values, and nothing here stops two rows having the same sender.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

/**
 * 推送消息发送者的信息（姓名、头像），按 sender 与 PushInfo 关联
 */
@DatabaseTable
public class PushUserInfo implements Serializable {

	/**
	 * Filled on insert because of generatedId; a new instance holds 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String sender; // 发送者id
	@DatabaseField
	private String name; // 姓名
	@DatabaseField
	private String face; // 头像

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
