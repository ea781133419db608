/*
 * A photo row with stored fields and two in-memory UI flags. checked and edit lack @DatabaseField,
 * so they are not stored and start false in every new instance. Equality uses photo_path only and
 * demands the exact same class, so a subclass instance never equals a PhotoInfo even when the
 * paths match.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

/**
 * A photo (or a video, type "1") of an album. Two PhotoInfo are equal when their photo_path is.
 */
@DatabaseTable
public class PhotoInfo implements Serializable {
	/**
	 * Filled on insert because of generatedId; it is 0 on a new instance and is ignored by equals.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String photo_id;
	@DatabaseField
	private String album_id;
	@DatabaseField
	private String photo_path;
	@DatabaseField
	private String photo_thumb;
	@DatabaseField
	private String photo_desc;
	@DatabaseField
	private String type;
	@DatabaseField
	private String pho_stu_detail_id;
	/**
	 * Selection state for the screen only; it is never written to the table.
	 */
	private boolean checked;
	private boolean edit;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}

	public String getPhoto_thumb() {
		return photo_thumb;
	}

	public void setPhoto_thumb(String photo_thumb) {
		this.photo_thumb = photo_thumb;
	}

	public String getPhoto_desc() {
		return photo_desc;
	}

	public void setPhoto_desc(String photo_desc) {
		this.photo_desc = photo_desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPho_stu_detail_id() {
		return pho_stu_detail_id;
	}

	public void setPho_stu_detail_id(String pho_stu_detail_id) {
		this.pho_stu_detail_id = pho_stu_detail_id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * The edit flag is read through getIsEdit and written through setEdit.
	 */
	public boolean getIsEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass comparison rejects null and any other class, subclasses included.
		if (o == null || o.getClass() != getClass()) return false;
		String path = ((PhotoInfo) o).photo_path;
		// A null path equals only another null path.
		return photo_path == null ? path == null : photo_path.equals(path);
	}

	@Override
	public int hashCode() {
		// Hashes only photo_path, using 0 for null, to match equals. Changing photo_path after the
		// object is put in a HashSet leaves it in the wrong bucket.
		return photo_path == null ? 0 : photo_path.hashCode();
	}
}
