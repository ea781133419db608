/*
 * Describes one file to upload: its path, the target upload URL and an optional map of extra
 * string fields.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.HashMap;

public class ToUploadFile {
	private String file;
	private String uploadUrl;
	/**
	 * This stays null until setExtraData is called, so check it before iterating.
	 */
	private HashMap<String, String> extraData;

	public HashMap<String, String> getExtraData() {
		return extraData;
	}

	public void setExtraData(HashMap<String, String> extraData) {
		this.extraData = extraData;
	}

	public String getFile() {
		return file;
	}

	/**
	 * Takes a path string and stores it in the field named file.
	 */
	public void setFile(String path) {
		this.file = path;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
}
