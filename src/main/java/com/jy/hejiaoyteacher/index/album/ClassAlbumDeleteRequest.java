/*
 * Write-only parameters naming the user and the album to delete; the setters store the strings
 * unchecked, and no getter reads them back.
 */
package com.jy.hejiaoyteacher.index.album;

/**
 * 删除班级相册请求（activity:delete），字段名即请求参数名
 */
public class ClassAlbumDeleteRequest {
	private String userid;// 用户ID
	private String album_id;// 相册ID

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
}
