/*
 * Holder for one calendar response that combines attendance, school message and photo data.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * 日历返回封装类，包含考勤 {@link RequestAttence}、照片 {@link RequestPhoto}
 * 和消息 {@link RequestSchoolMessage}。考勤和照片设置时忽略null
 */
public class CalendarResponse {

	private RequestAttence attence;
	private RequestSchoolMessage message;
	private List<RequestPhoto> photo;

	public RequestAttence getAttence() {
		return attence;
	}

	public void setAttence(RequestAttence attence) {

		// Returning early means an attence that is already set cannot be cleared through this
		// setter. setMessage has no such guard and does accept null.
		if (null == attence) {
			return;
		}

		this.attence = attence;
	}

	public List<RequestPhoto> getPhoto() {
		return photo;
	}

	public void setPhoto(List<RequestPhoto> photo) {

		if (null == photo) {
			return;
		}
		this.photo = photo;
	}

	public RequestSchoolMessage getMessage() {
		return message;
	}

	public void setMessage(RequestSchoolMessage message) {
		this.message = message;
	}

}
