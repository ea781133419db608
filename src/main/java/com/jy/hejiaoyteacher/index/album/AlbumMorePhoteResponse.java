/*
 * Holds one page of album photos from the more-photos reply; the list starts as an empty ArrayList
 * and has no setter.
 */
package com.jy.hejiaoyteacher.index.album;

import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册更多照片响应（activity:photos）
 */
public class AlbumMorePhoteResponse {
	private List<PhotoInfo> list = new ArrayList<PhotoInfo>();// 本页照片

	public List<PhotoInfo> getList() {
		return list;
	}
}
