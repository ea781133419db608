/*
 * ResponseInfoInte result for a profile image change. It carries the new face address alongside
 * the result and message strings, all stored without checks.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * 
 * 更换头像
 *	<p>Title:ChangceFaceReponse</p>  
 *
 */
public class ChangceFaceReponse implements ResponseInfoInte {

	private String face;//当前的头像地址
	private String result ; //操作结果	0：正常 2：系统错误 3，参数错误
	private String message ; //说明
	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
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
