/*
 * Describes one card template entry for a class and term, with a title and school and home values.
 * Unlike HomepageContactInfo, a new instance starts with school "1" and home "0" rather than null.
 * Only the setters change those values.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

@DatabaseTable
public class LoadCardInfo {
	/**
	 * Marked generatedId = true, yet set_id lets callers overwrite it.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String card_template_id;
	@DatabaseField
	private String card_title;
	/**
	 * The default "1" is assigned at construction. setSchool(null) replaces it with null, since
	 * nothing here restores the default; home behaves the same way with "0".
	 */
	@DatabaseField
	private String school="1";
	@DatabaseField
	private String home="0";
	
	@DatabaseField
	private String classid;//班級id
	@DatabaseField
	private String termid;//学期id
	
	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getTermid() {
		return termid;
	}

	public void setTermid(String termid) {
		this.termid = termid;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getCard_template_id() {
		return card_template_id;
	}

	public void setCard_template_id(String card_template_id) {
		this.card_template_id = card_template_id;
	}

	public String getCard_title() {
		return card_title;
	}

	public void setCard_title(String card_title) {
		this.card_title = card_title;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}
	
}
