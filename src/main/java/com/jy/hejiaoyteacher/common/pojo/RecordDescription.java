package com.jy.hejiaoyteacher.common.pojo;

/**
 * 上传记录的描述：文字内容、上传人、已上传附件的id和记录类型
 */
public class RecordDescription {
	private String content;
	private String uid;
	private String att_ids;
	private String type;

	public RecordDescription(String content) {
		this.content = content;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAtt_ids(String att_ids) {
		this.att_ids = att_ids;
	}

	public void setType(String type) {
		this.type = type;
	}
}
