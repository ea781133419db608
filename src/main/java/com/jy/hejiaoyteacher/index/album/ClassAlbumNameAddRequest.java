/*
 * Plain holder for a class id, a user id and an album name, each exposed through a getter and
 * setter with no checks or defaults.
 */
package com.jy.hejiaoyteacher.index.album;

public class ClassAlbumNameAddRequest {
	private String class_id;
	private String userid;// 用户ID
	private String album_name;// 相册名

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

}
