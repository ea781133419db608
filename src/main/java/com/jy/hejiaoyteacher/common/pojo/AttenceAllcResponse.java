/*
 * ResponseInfoInte result that holds a result code and a message. The setters store values
 * directly, with no check against the listed codes.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * 接口返回数据
 *	<p>Title:AttenceAllcResponse</p>  
 *
 */
public class AttenceAllcResponse implements ResponseInfoInte {

	private String result ; //操作结果	0：正常 2：系统错误 3，参数错误
	private String message ; //说明
	
	
	@Override
	public void setResult(String _error) {
		result = _error;
	}

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String _message) {
		message =  _message;
	}

}
