/*
 * Mutable result built once per request and passed to every observer registered at that moment;
 * responseText is null when the request or the read failed, and statusCode is -1 when no HTTP
 * response was received.
 */
package com.jy.hejiaoyteacher.netreq;

/**
 * Result for NetrequestKeyServer observers. action is the request URL and key is the caller's tag
 * for the request.
 */
public class ServerKeyResponseContent {
	private int statusCode;
	private String action;
	private String responseText;
	private String key;
	
	/**
	 * Parameters run URL, text, key, status, which is the order NetrequestKeyServer uses when it
	 * builds one.
	 */
	public ServerKeyResponseContent(String _action, String _responseText, String key, int _statusCode){
		this.action = _action;
		this.responseText = _responseText;
		this.statusCode = _statusCode;
		this.key = key;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	public String getAction() {
		return action;
	}
	public String getResponseText() {
		return responseText;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
