/*
 * Contract for objects that expose a readable and writable result string and message string.
 */
package com.jy.hejiaoyteacher.common.pojo;

public interface ResponseInfoInte {
	public String getResult();
	public void setResult(String result);
	public String getMessage();
	public void setMessage(String message);
}
