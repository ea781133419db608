/*
 * Wraps one photo String that has no constructor or accessor, so it always stays null.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequestCalendarPhoto 请求 chaperone 筛选日期下拍照信息
 */
public class RequestCalendarPhoto {

	private String photo;
}
