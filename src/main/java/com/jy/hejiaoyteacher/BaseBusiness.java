package com.jy.hejiaoyteacher;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 一个业务请求（ActionsManager 发送）：请求地址、请求 JSON，以及把返回的 JSON 读回来
 */
public abstract class BaseBusiness {

	/**
	 * 请求地址
	 */
	public abstract String toJson();

	/**
	 * 请求体，为 null 时不带请求体（编码请求内容时可抛出 UnsupportedEncodingException）
	 */
	public abstract JSONObject getRequestJsonObject() throws UnsupportedEncodingException;

	/**
	 * 读取返回的 JSON
	 */
	public abstract void fromJson(JSONObject json) throws Exception;
}
