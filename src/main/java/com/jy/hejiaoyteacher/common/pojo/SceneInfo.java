/*
 * Four string fields with setters. equals and hashCode use albumId alone, so userId, name and flag
 * play no part in comparison, and a list's contains or remove finds a shortcut by albumId. Two
 * shortcuts whose albumId is null are equal.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * A shortcut ("scene") of the office tab: an albumId naming the function and its name. Equal by albumId.
 */
public class SceneInfo {
	private String userId;
	private String albumId;
	private String name;
	private String flag;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SceneInfo)) return false;
		String id = ((SceneInfo) o).albumId;
		// A null albumId equals only another null albumId, so the comparison never throws.
		return albumId == null ? id == null : albumId.equals(id);
	}

	@Override
	public int hashCode() {
		return albumId == null ? 0 : albumId.hashCode();
	}
}
