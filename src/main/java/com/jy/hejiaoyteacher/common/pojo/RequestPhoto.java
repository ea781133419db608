/*
 * One photo posted on a calendar day (CalendarResponse.photo): thumb is the thumbnail's address; a
 * video's ends in ".mp4" and its picture is the ".jpg" beside it.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequestPhoto 日历中某天的照片
 */
public class RequestPhoto {

	private String thumb;

	public String getThumb() {
		return thumb;
	}
}
