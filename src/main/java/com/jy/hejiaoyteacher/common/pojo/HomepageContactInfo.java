/*
 * Holds a home value and a school value for one card template, plus a hom_stu_detail_id link, all
 * as Strings. The no-argument constructor leaves every field null. The three-argument one fills
 * home, school and card_template_id but never hom_stu_detail_id, which must be set separately.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

@DatabaseTable
public class HomepageContactInfo {
	@DatabaseField
	private String card_template_id;
	@DatabaseField
	private String hom_stu_detail_id;
	
	@DatabaseField
	private String home;
	@DatabaseField
	private String school;
	
	public String getCard_template_id() {
		return card_template_id;
	}

	public void setCard_template_id(String card_template_id) {
		this.card_template_id = card_template_id;
	}

	public String getHom_stu_detail_id() {
		return hom_stu_detail_id;
	}

	public void setHom_stu_detail_id(String hom_stu_detail_id) {
		this.hom_stu_detail_id = hom_stu_detail_id;
	}

	public HomepageContactInfo() {
		super();
	}

	/**
	 * Argument order is home, school, then card_template_id. Because all three are Strings,
	 * swapping the first two still compiles.
	 */
	public HomepageContactInfo(String home, String school,String card_template_id) {
		super();
		this.home = home;
		this.school = school;
		this.card_template_id = card_template_id;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

}
