/*
 * Write-only parameters for renaming an album: who renames it, the class, the album and its new
 * name. The setters store the values unchecked and no getter reads them back.
 */
package com.jy.hejiaoyteacher.index.album;

/**
 * 相册重命名请求（activity:edit），字段名即请求参数名
 */
public class ClassAlbumNameEditRequest {
	private String userid;// 用户ID
	private String album_name;// 新相册名
	private String class_id;// 班级ID
	private String album_id;// 相册ID

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
}
