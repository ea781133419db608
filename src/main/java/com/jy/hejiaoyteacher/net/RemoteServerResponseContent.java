/*
 * Mutable holder that NetrequestRemoteServer gives its observers: action is the request URL,
 * responseText the decoded body, statusCode the HTTP status or -1 when no response arrived, and
 * uid whatever the caller passed in.
 */
package com.jy.hejiaoyteacher.net;

public class RemoteServerResponseContent {
	private int statusCode;
	private String action;
	private String responseText;
	private String uid;
	
	public RemoteServerResponseContent(String _action, String _responseText, int _statusCode, String _uid){
		this.action = _action;
		this.responseText = _responseText;
		this.statusCode = _statusCode;
		this.uid = _uid;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	
}
