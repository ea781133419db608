/*
 * Template description: a template id, a count, and a list of TempletPicInfo entries named coor.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

public class DataJsonInfo {
	private String Template_id;
	private String Template_count;
	private List<TempletPicInfo> coor;
	public String getTemplate_id() {
		return Template_id;
	}
	/**
	 * The field name starts with a capital letter, so assigning to it needs no this. prefix to
	 * avoid the parameter.
	 */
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
