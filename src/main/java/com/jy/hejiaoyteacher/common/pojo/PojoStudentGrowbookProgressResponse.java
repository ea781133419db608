/*
 * Read-only reply holder with getters only; datalist is null unless it was filled, so callers
 * should check it before looping.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * 班级成长手册进度（grow:data_list）的返回
 */
public class PojoStudentGrowbookProgressResponse {
	private String result;
	private String message;
	private List<PojoStudentGrowbookProgress> datalist;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public List<PojoStudentGrowbookProgress> getDatalist() {
		return datalist;
	}
}
