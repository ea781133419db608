/*
 * Holds two strings, card_template_id and school, with a getter and setter for each. The fields
 * are declared after their accessors, which Java allows.
 */
package com.jy.hejiaoyteacher.common.pojo;

public class WorkStudenSavaInfo {

	public String getCard_template_id() {
		return card_template_id;
	}
	public void setCard_template_id(String card_template_id) {
		this.card_template_id = card_template_id;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	private String card_template_id;
	private String school;
}
