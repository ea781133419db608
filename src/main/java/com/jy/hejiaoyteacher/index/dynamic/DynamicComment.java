/*
 * Holds one comment of a dynamic post: who wrote it, their face image, when it was written and the
 * text; it has getters only.
 */
package com.jy.hejiaoyteacher.index.dynamic;

/**
 * 动态的一条评论（dynamic:comment_list 列表的元素）
 */
public class DynamicComment {
	private String author; // 评论人姓名
	private String face; // 评论人头像
	private String dateline; // 评论时间
	private String message; // 评论内容

	public String getAuthor() {
		return author;
	}

	public String getFace() {
		return face;
	}

	public String getDateline() {
		return dateline;
	}

	public String getMessage() {
		return message;
	}
}
