package com.jy.hejiaoyteacher.common.pojo;

/**
 * A plain server.php reply: result "0" means OK, otherwise message tells why.
 */
public class ResponseInfo implements ResponseInfoInte {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


}
