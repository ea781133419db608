/*
 * Reply of work:week_list: result "0" is success, and list holds the term's weeks (term_name,
 * week_index, week_name).
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * @ClassName WeekListResponse 学期周列表
 */
public class WeekListResponse {

	private String result;

	private List<WeekDateInfo> list;

	public String getResult() {
		return result;
	}

	public List<WeekDateInfo> getList() {
		return list;
	}
}
