/*
 * Tracks one device picture keyed by its path. The path is set once in the constructor; the
 * thumbnail, time taken and checked selection flag are filled in afterwards and have no effect on
 * set or list lookups.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;

/**
 * A picture on the device chosen by the teacher. Two LocalImageInfo are equal when their path is.
 */
public class LocalImageInfo implements Serializable {
	/**
	 * Defaults to 0 until set_id is called.
	 */
	private int _id;
	private String path;
	private String thumbnailPath;
	private long takenTime;
	private boolean checked;

	public LocalImageInfo(String path) {
		this.path = path;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getPath() {
		return path;
	}

	public String getThumbnailPath() {
		// Falls back to the full image path when no thumbnail was set; e.g. path "/a.jpg" with no
		// thumbnail returns "/a.jpg".
		return thumbnailPath == null ? path : thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public long getTakenTime() {
		return takenTime;
	}

	public void setTakenTime(long takenTime) {
		this.takenTime = takenTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LocalImageInfo)) return false;
		String p = ((LocalImageInfo) o).path;
		// A null path equals only another null path, so the comparison never throws.
		return path == null ? p == null : path.equals(p);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
