/*
 * Carries one tid, which only the constructor sets; there is no getter.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * dynamic:delete 的请求体：要删除的动态 tid
 */
public class DeleteDynamicResponse {
	private String tid;

	public DeleteDynamicResponse(String tid) {
		this.tid = tid;
	}
}
