/*
 * A persisted record made only of strings. Each instance field carries @DatabaseField, so all
 * eleven are stored, and times and counts are kept as text. There is no generated id field and no
 * equals or hashCode, so two instances are equal only when they are the same object. The getters
 * and setters do no checking or conversion.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

/**
 * 班级动态（旧版 dynamic:index 列表的一条），本地缓存在表 Dynamic 中（按 classid）
 */
@DatabaseTable
public class Dynamic implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable while the field set stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String tid; // 动态id
	@DatabaseField
	private String classid; // 班级id（本地缓存用）
	@DatabaseField
	private String author; // 发布人姓名
	@DatabaseField
	private String face; // 发布人头像
	@DatabaseField
	private String lastpost; // 发布时间
	@DatabaseField
	private String subject; // 主题
	@DatabaseField
	private String message; // 内容
	@DatabaseField
	private String tag; // 标签
	@DatabaseField
	private String picture; // 配图
	@DatabaseField
	private String picture_thumb; // 配图缩略图
	/**
	 * Stored as text like the other fields, so callers must parse it before using it as a number.
	 */
	@DatabaseField
	private String replies; // 回复数

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPicture_thumb() {
		return picture_thumb;
	}

	public void setPicture_thumb(String picture_thumb) {
		this.picture_thumb = picture_thumb;
	}

	/**
	 * Returns the raw text, which is null when it was never set; no default of zero is applied.
	 */
	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}
}
