/*
 * A stored message row: a generated key plus title, content, time and owner strings. Only the four
 * string fields have accessors.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

/**
 * 消息列表的一条消息，按用户缓存在本地数据库
 */
@DatabaseTable
public class MessListInfo {
	/**
	 * Filled on insert because of generatedId; no method of this class reads or writes it.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String title; // 标题
	@DatabaseField
	private String content; // 内容
	@DatabaseField
	private String ctime; // 时间
	/**
	 * Tags each row with its user, so rows of different users can sit in one table and be filtered
	 * by this value.
	 */
	@DatabaseField
	private String userid; // 所属用户

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
