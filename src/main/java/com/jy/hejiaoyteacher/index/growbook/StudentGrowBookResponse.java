/*
 * Reply of grow:data_hb_stu, one student's grow-book pages: result "0" is success, and datalist
 * holds the pages.
 */
package com.jy.hejiaoyteacher.index.growbook;

import java.util.List;

/**
 * @ClassName StudentGrowBookResponse 学生成长手册
 */
public class StudentGrowBookResponse {

	private String result;

	private List<GrowBookInfo> datalist;

	public String getResult() {
		return result;
	}

	public List<GrowBookInfo> getDatalist() {
		return datalist;
	}
}
