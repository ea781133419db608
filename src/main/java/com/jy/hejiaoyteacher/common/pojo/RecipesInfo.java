/*
 * Groups the recipes for one date: dateTimeString names the day and list holds its RecipesResponse
 * items. The date stays an unparsed String, and the list is stored by reference, so later changes
 * to the caller's list show up here.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName RecipesInfo
 *            解析后的食谱要在  week calendar上显示
 */
public class RecipesInfo implements Serializable{
	
	private static final long serialVersionUID = 112323L;
	
	private String dateTimeString;
	
	private List<RecipesResponse> list;

	public String getDateTimeString() {
		return dateTimeString;
	}

	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}

	public List<RecipesResponse> getList() {
		return list;
	}

	public void setList(List<RecipesResponse> list) {
		this.list = list;
	}
	
}
