/*
 * Response carrying a week's student data: a result string, the school-side and home-side comment
 * type and content for a card, and a list of WeekStudentinfo entries.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

public class WeekStudentResponse {
	private String result;
	/**
	 * The card_school_ fields pair with the card_home_ fields, so each side has its own comment
	 * type and its own content string.
	 */
	private String  card_school_comment_type;
		
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCard_school_comment_type() {
		return card_school_comment_type;
	}
	public void setCard_school_comment_type(String card_school_comment_type) {
		this.card_school_comment_type = card_school_comment_type;
	}
	/**
	 * These accessors come before the fields they use. Java allows this because field declaration
	 * order does not affect access from methods.
	 */
	public String getCard_school_content() {
		return card_school_content;
	}
	public void setCard_school_content(String card_school_content) {
		this.card_school_content = card_school_content;
	}
	public String getCard_home_comment_type() {
		return card_home_comment_type;
	}
	public void setCard_home_comment_type(String card_home_comment_type) {
		this.card_home_comment_type = card_home_comment_type;
	}
	public String getCard_home_content() {
		return card_home_content;
	}
	public void setCard_home_content(String card_home_content) {
		this.card_home_content = card_home_content;
	}

	private String  card_school_content;
	private String  card_home_comment_type;
	private String  card_home_content;
	/**
	 * The list stays null until setList is called, so callers must check it before iterating.
	 */
	private List<WeekStudentinfo> list;
	/**
	 * @return the list
	 */
	public List<WeekStudentinfo> getList() {
		return list;
	}
	/**
	 * @param list the list to set
	 */
	public void setList(List<WeekStudentinfo> list) {
		this.list = list;
	}
	

}
