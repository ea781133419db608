/*
 * Reply of work:load_card: result "0" is success, and list holds the contact-card templates
 * (card_template_id, card_title).
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * @ClassName WeekLoadCardResponse 家园联系卡模板
 */
public class WeekLoadCardResponse {

	private String result;

	private List<LoadCardInfo> list;

	public String getResult() {
		return result;
	}

	public List<LoadCardInfo> getList() {
		return list;
	}
}
