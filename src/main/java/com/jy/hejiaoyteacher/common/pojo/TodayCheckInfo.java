package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;

/**
 * 今日考勤状态（calendar 接口的 ret_data）：0 还未考勤，1 到勤，2 缺勤
 */
public class TodayCheckInfo implements Serializable {

	private String status;

	public String getStatus() {
		return status;
	}
}
