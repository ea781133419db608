/*
 * Carries a list of MessListInfo together with the result and message strings that
 * ResponseInfoInte requires. The list starts null and is stored by reference.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

public class MessageListResponse implements ResponseInfoInte {

	private String result;
	private String message;
	private List<MessListInfo> list;

	public List<MessListInfo> getList() {
		return list;
	}

	public void setList(List<MessListInfo> list) {
		this.list = list;
	}

	/**
	 * The parameter is named _error, but its value is stored as result and returned by getResult.
	 */
	@Override
	public void setResult(String _error) {
		this.result = _error;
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
		this.message = _message;
	}

}
