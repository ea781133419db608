/*
 * Request of work:week_list, the weeks of the school's current term.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequsetWeekList 请求学期周列表
 */
public class RequsetWeekList {

	private String school_id;

	public RequsetWeekList(String school_id) {
		super();
		this.school_id = school_id;
	}
}
