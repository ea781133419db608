/*
 * Read-only holder of the student album reply; list has no default, so it stays null unless the
 * reply sets it.
 */
package com.jy.hejiaoyteacher.index.growbook;

import java.util.List;

/**
 * 学生相册响应（student:album）：按天分组的照片
 */
public class StudentAlbumResponse {
	private String result;// "0" 成功
	private String message;
	private List<DayImagesInfo> list;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public List<DayImagesInfo> getList() {
		return list;
	}
}
