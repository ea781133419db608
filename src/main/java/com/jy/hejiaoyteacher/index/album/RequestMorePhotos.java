/*
 * Write-only paging parameters for loading more album photos. page_index is kept as a string, so
 * callers turn the page number into text, e.g. page 2 as "2".
 */
package com.jy.hejiaoyteacher.index.album;

/**
 * 相册更多照片请求（activity:photos），字段名即请求参数名
 */
public class RequestMorePhotos {
	private String userid;// 用户ID
	private String album_id;// 相册ID
	private String page_index;// 页码，从1开始
	private String type;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setPage_index(String page_index) {
		this.page_index = page_index;
	}

	public void setType(String type) {
		this.type = type;
	}
}
