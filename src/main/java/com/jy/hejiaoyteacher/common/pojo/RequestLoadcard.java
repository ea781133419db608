/*
 * Request of work:load_card, the class's contact-card templates of a term. The constructor order
 * is class_id, then term_id.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequestLoadcard 请求家园联系卡模板
 */
public class RequestLoadcard {

	private String class_id;

	private String term_id;

	public RequestLoadcard(String class_id, String term_id) {
		super();
		this.class_id = class_id;
		this.term_id = term_id;
	}
}
