/*
 * One contact-card item of a student's week (WeekStudentResponse.list): the template it rates and the
 * school's and home's rating ("1" good, "2" bad, "0" no comment).
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName WeekStudentinfo 学生一周的家园联系卡项目
 */
public class WeekStudentinfo {

	private String card_template_id;

	private String school;

	private String home;

	public String getCard_template_id() {
		return card_template_id;
	}

	public String getSchool() {
		return school;
	}

	public String getHome() {
		return home;
	}
}
