/*
 * Read-only holder of the comment-list reply; check result before using list, which has no default
 * and stays null unless set.
 */
package com.jy.hejiaoyteacher.index.dynamic;

import java.util.List;

/**
 * dynamic:comment_list 的返回：result（"0" 成功）、message 和评论列表
 */
public class DynamicCommentResponse {
	private String result;
	private String message;
	private List<DynamicComment> list;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public List<DynamicComment> getList() {
		return list;
	}
}
