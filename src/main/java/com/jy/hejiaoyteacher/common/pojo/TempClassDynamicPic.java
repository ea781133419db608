/*
 * Stored, Serializable record of one picture entry: a generated _id, an uid, original and network
 * picture strings, a flag string and a temporary video picture path. Because it is Serializable,
 * the whole object can be passed along intact. The getters and setters only read and write the
 * fields.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TempClassDynamicPic implements Serializable {

	/**
	 * This is the only generated column; the remaining fields are plain DatabaseField strings.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String uid;

	@DatabaseField
	private String original_pic;

	@DatabaseField
	private String network_pic;

	/**
	 * The flag is a free-form String, and nothing here checks its value, so the code that sets and
	 * reads it decides what it means.
	 */
	@DatabaseField
	private String flag;

	@DatabaseField
	private String tempVideoPicPath;

	public int get_id() {
		return _id;
	}

	public String getUid() {
		return uid;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public String getNetwork_pic() {
		return network_pic;
	}

	public String getFlag() {
		return flag;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

	public void setNetwork_pic(String network_pic) {
		this.network_pic = network_pic;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTempVideoPicPath() {
		return tempVideoPicPath;
	}

	public void setTempVideoPicPath(String tempVideoPicPath) {
		this.tempVideoPicPath = tempVideoPicPath;
	}

}
