/*
 * Holds the sign-in state in static fields shared across the process, with plain getters and
 * setters. LoginActivity sets the class list first, then its first entry as the current class,
 * then the flag.
 */
package com.jy.hejiaoyteacher;

import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in teacher: the class being worked on and every class of the teacher.
 */
public class LoginState {

	private static boolean sIsLogin = false;
	private static LoginResponseInfo sLoginResponseInfo;
	/**
	 * Starts as an empty list rather than null, so readers before sign-in see size 0; setLoginList
	 * stores the reference it is given.
	 */
	private static List<LoginResponseInfo> sLoginList = new ArrayList<LoginResponseInfo>();

	public static boolean isLogin() {
		return sIsLogin;
	}

	public static void setLogin(boolean isLogin) {
		sIsLogin = isLogin;
	}

	public static LoginResponseInfo getsLoginResponseInfo() {
		return sLoginResponseInfo;
	}

	public static void setsLoginResponseInfo(LoginResponseInfo loginResponseInfo) {
		sLoginResponseInfo = loginResponseInfo;
	}

	public static List<LoginResponseInfo> getLoginList() {
		return sLoginList;
	}

	public static void setLoginList(List<LoginResponseInfo> loginList) {
		sLoginList = loginList;
	}
}
