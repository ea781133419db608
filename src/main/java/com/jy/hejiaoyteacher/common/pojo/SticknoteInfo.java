/*
 * A stored row: a generated integer key, the owning user id, the text, and a time kept as a
 * string. With no equals, two notes are the same only when they are the same object.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

/**
 * A sticky note of a teacher, kept in the local table SticknoteInfo.
 */
@DatabaseTable
public class SticknoteInfo {
	/**
	 * Filled on insert because of generatedId; a new note holds 0 until the database assigns a
	 * value.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String user_id;
	@DatabaseField
	private String content;
	@DatabaseField
	private String time;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
