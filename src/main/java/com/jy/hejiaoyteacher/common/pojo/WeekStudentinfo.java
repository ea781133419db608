package com.jy.hejiaoyteacher.common.pojo;

/**
 * 一个学生一周联系卡的一项评价：卡片模板id、在家表现和在园表现
 */
public class WeekStudentinfo {
	private String card_template_id; // 卡片模板id
	private String home; // 在家表现
	private String school; // 在园表现

	public String getCard_template_id() {
		return card_template_id;
	}

	public String getHome() {
		return home;
	}

	public String getSchool() {
		return school;
	}
}
