/*
 * Persisted working record for one picture in a post. It keeps the local original path and the
 * network address, plus a temporary video-frame path and a flag. The _id is generated by the
 * storage layer. The other columns are plain strings with no checks, so callers decide when each
 * one is filled in.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class DynamicPicsTemp implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String uid;
	/**
	 * Source path before upload; network_pic holds the address after upload.
	 */
	@DatabaseField
	private String original_pic;
	@DatabaseField
	private String network_pic;
	@DatabaseField
	private String tempVideoPicPath; // 用于记录视频首帧图片的临时路径
	@DatabaseField
	private String flag; // 标记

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

	public String getTempVideoPicPath() {
		return tempVideoPicPath;
	}

	public void setTempVideoPicPath(String tempVideoPicPath) {
		this.tempVideoPicPath = tempVideoPicPath;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
