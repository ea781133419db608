package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;

/**
 * One recipe line of a day (e.g. "早餐：牛奶、鸡蛋"), as getRecipes lists it under its date.
 */
public class RecipesResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
