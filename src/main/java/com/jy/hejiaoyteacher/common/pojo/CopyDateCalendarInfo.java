/*
 * Pairs a date with a checked flag, for example for a selectable calendar day.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.Date;

public class CopyDateCalendarInfo {
	private Date date ;
	/**
	 * Starts as false rather than null, so the getter returns a non-null value until someone sets
	 * null.
	 */
	private Boolean isCheckBoolean = false;
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Boolean getIsCheckBoolean() {
		return isCheckBoolean;
	}
	public void setIsCheckBoolean(Boolean isCheckBoolean) {
		this.isCheckBoolean = isCheckBoolean;
	}
	
}
