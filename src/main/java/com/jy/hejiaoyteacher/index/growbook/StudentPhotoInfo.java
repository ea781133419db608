package com.jy.hejiaoyteacher.index.growbook;

import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;

/**
 * A photo of a student's own album (student:album): path is the full URL, thumb its thumbnail.
 * Two StudentPhotoInfo are equal when their path is.
 */
public class StudentPhotoInfo extends PhotoInfo {
	private String path;
	private String thumb;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumbnailPath() {
		return thumb == null || thumb.equals("") ? path : thumb;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StudentPhotoInfo)) return false;
		String p = ((StudentPhotoInfo) o).path;
		return path == null ? p == null : path.equals(p);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
