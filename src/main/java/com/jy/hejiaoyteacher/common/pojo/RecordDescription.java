package com.jy.hejiaoyteacher.common.pojo;

/**
 * The text of an uploaded record with the ids of its uploaded files (att_ids, comma separated).
 */
public class RecordDescription {
	private String content;
	private String uid;
	private String att_ids;
	private String type;

	public RecordDescription(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAtt_ids() {
		return att_ids;
	}

	public void setAtt_ids(String att_ids) {
		this.att_ids = att_ids;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
