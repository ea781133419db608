/*
 * Upload result that fits the ResponseInfoInte contract, plus the att_id the upload returns.
 */
package com.jy.hejiaoyteacher.common.pojo;

public class FileUploadResponseInfo implements ResponseInfoInte {
	private String att_id;
	private String result;
	private String message;

	public String getAtt_id() {
		return att_id;
	}

	public void setAtt_id(String att_id) {
		this.att_id = att_id;
	}

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public void setResult(String error) {
		this.result = error;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}
}
