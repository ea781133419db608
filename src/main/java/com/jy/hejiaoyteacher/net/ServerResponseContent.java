/*
 * Mutable value holder for an action string, a response text and an integer status code, all set
 * through the constructor and replaceable afterwards through the setters.
 */
package com.jy.hejiaoyteacher.net;

/**
 * http服务响应实体类
 */
public class ServerResponseContent {
	private int statusCode;
	private String action;
	private String responseText;
	
	
	/**
	 * Status comes last, the same order RemoteServerResponseContent uses minus its uid.
	 */
	public ServerResponseContent(String _action, String _responseText, int _statusCode){
		this.action = _action;
		this.responseText = _responseText;
		this.statusCode = _statusCode;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getResponseText() {
		return responseText;
	}
	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}
	
	
}
