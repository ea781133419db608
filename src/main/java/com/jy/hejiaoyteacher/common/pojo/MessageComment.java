/*
 * Plain holder of five strings describing a comment: who wrote it, its text, and whom it answers.
 * The reply fields may stay unset, and no check ties reply_id to reply_name. Without equals, two
 * comments compare by identity.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * 留言（园所通知）的一条评论或回复
 */
public class MessageComment {
	private String author_id; // 评论者id
	private String author_name; // 评论者姓名
	private String content; // 评论内容
	private String reply_id; // 被回复者id
	private String reply_name; // 被回复者姓名

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}
}
