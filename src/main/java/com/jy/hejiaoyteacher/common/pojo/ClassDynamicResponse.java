/*
 * Read-only holder of a reply. It has getters but no setters or constructor, so nothing in this
 * class fills the fields.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * dynamic:index 的返回：result（"0" 成功）、message 和动态列表
 */
public class ClassDynamicResponse {
	private String result;
	private String message;
	private List<Dynamic> list;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns null when the list was never filled, so callers must check before iterating.
	 */
	public List<Dynamic> getList() {
		return list;
	}
}
