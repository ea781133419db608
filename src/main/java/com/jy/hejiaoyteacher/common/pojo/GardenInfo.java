/*
 * A stored notice row with a generated integer key and string fields. equals and hashCode use
 * message_id only, not _id, so the same notice loaded twice, or a copy made before insertion,
 * matches an existing one in a list or set. Two instances whose message_id is null are equal to
 * each other.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

/**
 * A kindergarten notice.
 */
@DatabaseTable
public class GardenInfo implements Serializable {
	/**
	 * Filled on insert because of generatedId; a new instance holds 0 until then, and this key
	 * plays no part in equals.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String message_id;
	@DatabaseField
	private String sender;
	@DatabaseField
	private String teacher_name;
	@DatabaseField
	private String face;
	@DatabaseField
	private String content;
	@DatabaseField
	private String ctime;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof GardenInfo)) return false;
		String id = ((GardenInfo) o).message_id;
		// Null-safe comparison: a null id equals only a null id, so neither side can throw a
		// NullPointerException.
		return message_id == null ? id == null : message_id.equals(id);
	}

	@Override
	public int hashCode() {
		// Hashes only message_id, using 0 for null, so objects that equals treats as equal always
		// land in the same hash bucket.
		return message_id == null ? 0 : message_id.hashCode();
	}
}
