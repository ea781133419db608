/*
 * Plain holder with a getter and a setter for each field, and it implements ResponseInfoInte.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * The reply of activity:list: the class's albums.
 */
public class ClassAlbumInfo implements ResponseInfoInte {
	private String result;
	private String message;
	/**
	 * Null until setAlbums or a deserializer fills it.
	 */
	private List<AlbumInfo> albums;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<AlbumInfo> getAlbums() {
		return albums;
	}

	public void setAlbums(List<AlbumInfo> albums) {
		this.albums = albums;
	}


}
