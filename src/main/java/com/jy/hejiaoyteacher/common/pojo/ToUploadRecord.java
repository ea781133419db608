/*
 * Groups the files of one upload, either photo or video, with a target URL, a total picture count,
 * text content and the RecordUploader attached to it. The file list starts empty; callers add to
 * it through getToUploadFileList or replace it through setToUploadFileList.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.utils.RecordUploader;

import java.util.ArrayList;
import java.util.List;

public class ToUploadRecord {
	private int _id;
	private String targetUrl;
	/**
	 * This count is set separately from the list, and nothing here keeps it equal to the size of
	 * toUploadFileList.
	 */
	private int totalPicNum;
	private String content;
	private RecordType recordType;
	private RecordUploader uploader;

	/**
	 * There are only two kinds. A record whose type was never set returns null from getRecordType.
	 */
	public enum RecordType {
		photo, video
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public int getTotalPicNum() {
		return totalPicNum;
	}

	public void setTotalPicNum(int totalPicNum) {
		this.totalPicNum = totalPicNum;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The parameter is named description, but it sets content.
	 */
	public void setContent(String description) {
		this.content = description;
	}

	public RecordType getRecordType() {
		return recordType;
	}

	public void setRecordType(RecordType recordType) {
		this.recordType = recordType;
	}

	/**
	 * The list is non-null from construction, so callers can add to it directly.
	 * setToUploadFileList can replace it with any list, including null.
	 */
	private List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();

	public List<ToUploadFile> getToUploadFileList() {
		return toUploadFileList;
	}

	public void setToUploadFileList(List<ToUploadFile> toUploadFileList) {
		this.toUploadFileList = toUploadFileList;
	}

	public RecordUploader getUploader() {
		return uploader;
	}

	public void setUploader(RecordUploader uploader) {
		this.uploader = uploader;
	}
}
