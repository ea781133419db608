package com.jy.hejiaoyteacher;

import org.json.JSONObject;

/**
 * 一个业务请求（ActionsManager 发送）：请求地址、请求 JSON，以及把返回的 JSON 读回来
 */
public abstract class BaseBusiness {

	/**
	 * 请求地址
	 */
	public abstract String toJson();

	/**
	 * 请求体，为 null 时不带请求体
	 */
	public abstract JSONObject getRequestJsonObject();

	/**
	 * 读取返回的 JSON
	 */
	public abstract void fromJson(JSONObject json) throws Exception;
}
