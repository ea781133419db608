/*
 * Holds one growth template as plain getters and setters: a template id, a count kept as text, and
 * the list of TempletPicInfo entries under coor.
 */
package com.jy.hejiaoyteacher.index.growbook;

import java.util.List;

/**
 * 成长模板的实体类
 */
public class DataJsonInfo {
	private String Template_id;
	private String Template_count;
	/**
	 * Null until setCoor is called.
	 */
	private List<TempletPicInfo> coor;

	public String getTemplate_id() {
		return Template_id;
	}

	public void setTemplate_id(String template_id) {
		Template_id = template_id;
	}

	public String getTemplate_count() {
		return Template_count;
	}

	public void setTemplate_count(String template_count) {
		Template_count = template_count;
	}

	public List<TempletPicInfo> getCoor() {
		return coor;
	}

	public void setCoor(List<TempletPicInfo> coor) {
		this.coor = coor;
	}
	
	

}
