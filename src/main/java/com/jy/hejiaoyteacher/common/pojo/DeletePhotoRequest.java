/*
 * Request data for deleting photos from an album: photo ids, album id and user id, all strings.
 */
package com.jy.hejiaoyteacher.common.pojo;

public class DeletePhotoRequest {
	/**
	 * One string for all photo ids; the class does not split or check it.
	 */
	private String photo_ids;
	private String album_id;
	private String userid;

	public String getPhoto_ids() {
		return photo_ids;
	}

	public void setPhoto_ids(String photo_ids) {
		this.photo_ids = photo_ids;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
