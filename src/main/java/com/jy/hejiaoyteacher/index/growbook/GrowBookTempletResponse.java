/*
 * Serves both as the parsed reply of the template download request and as a row of the local
 * table, through the DatabaseTable and DatabaseField annotations. It has getters only.
 */
package com.jy.hejiaoyteacher.index.growbook;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

/**
 * 成长手册模板下载（grow:template_down）的返回：模板压缩包地址、模板组 id、名称和缩略图；下载解压后存入本地表
 */
@DatabaseTable
public class GrowBookTempletResponse {
	/**
	 * Generated by the table on insert; it is not part of the server reply.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String result;
	@DatabaseField
	private String message;
	/** 模板压缩包地址 */
	@DatabaseField
	private String down_url;
	/** 模板组 id */
	@DatabaseField
	private String templist_id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String thumb;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getDown_url() {
		return down_url;
	}

	public String getTemplist_id() {
		return templist_id;
	}

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}
}
