/*
 * Reply of attence:data: result "0" is success, and list holds the day's attendance state of each
 * student that has one.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * @ClassName AbsenteesimInfo 今日缺勤学生列表
 */
public class AbsenteesimInfo {

	private String result;

	private List<AbsenteeismStuInfo> list;

	public String getResult() {
		return result;
	}

	public List<AbsenteeismStuInfo> getList() {
		return list;
	}
}
