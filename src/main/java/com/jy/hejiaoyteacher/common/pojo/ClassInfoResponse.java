/*
 * Response data for a class post: the message text, a see_time value, and like and reply counts,
 * all kept as strings rather than numbers.
 */
package com.jy.hejiaoyteacher.common.pojo;

public class ClassInfoResponse  {
	private String message;
	private String see_time;
	/**
	 * Kept as text, unlike the Integer digg_count in ClassDynamicShowInfo; any arithmetic needs a
	 * parse first.
	 */
	private String digg_count;
	private String replies;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSee_time() {
		return see_time;
	}
	public void setSee_time(String see_time) {
		this.see_time = see_time;
	}
	public String getDigg_count() {
		return digg_count;
	}
	public void setDigg_count(String digg_count) {
		this.digg_count = digg_count;
	}
	public String getReplies() {
		return replies;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}
}
