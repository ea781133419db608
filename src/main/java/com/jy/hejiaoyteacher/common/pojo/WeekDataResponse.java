package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * Reply of work:data: which students of a class have their card of the week done (card "1").
 */
public class WeekDataResponse {
	private String result;
	private String message;
	private List<StudentContactStateInfo> list;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public List<StudentContactStateInfo> getList() {
		return list;
	}
}
