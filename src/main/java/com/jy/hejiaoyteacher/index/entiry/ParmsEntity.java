/*
 * Mutable holder passed along a file upload. The setters keep the given JSONObject and path list
 * references, not copies, so later changes to them show here; flag starts false.
 */
package com.jy.hejiaoyteacher.index.entiry;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * 文件上传参数：是否真正写出数据、上传参数json、待上传文件路径
 */
public class ParmsEntity {
	private boolean flag;
	private JSONObject json;
	private List<String> pathFileList;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public List<String> getPathFileList() {
		return pathFileList;
	}

	public void setPathFileList(List<String> pathFileList) {
		this.pathFileList = pathFileList;
	}
}
