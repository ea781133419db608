/*
 * Wraps a student list that starts out as the one held by the login state.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.LoginState;

import java.util.List;

public class RetDataResponse {
	/**
	 * Read from LoginState whenever an instance is created, so each new instance gets the students
	 * of the current login response until setRet_data replaces it.
	 */
	private List<StudentInfo> ret_data = LoginState.getsLoginResponseInfo().getStudents();
	public List<StudentInfo> getRet_data() {
		return ret_data;
	}

	public void setRet_data(List<StudentInfo> ret_data) {
		this.ret_data = ret_data;
	}

}
