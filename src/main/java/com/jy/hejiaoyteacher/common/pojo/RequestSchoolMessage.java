/*
 * The school notice of a calendar day (CalendarResponse.message): its content (null when there is
 * none) and how many have read it.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequestSchoolMessage 日历中某天的园所通知
 */
public class RequestSchoolMessage {

	private String content;

	private String read_count;

	public String getContent() {
		return content;
	}

	public String getRead_count() {
		return read_count;
	}
}
