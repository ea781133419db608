/*
 * Stores one push notification: sender, sender name, face path, date, payload text in eachData, an
 * mdFlag and the user it belongs to. It has two ids: id is an int set through setId, and _id is
 * the field marked generatedId = true. isCheck and isEdit carry no @DatabaseField and default to
 * false, holding per-instance state that is not tagged for the table.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class PushInfo implements Serializable {

	/**
	 * An int that stays 0 until setId is called, so 0 also appears for notifications that never
	 * had an id assigned.
	 */
	@DatabaseField
	private int id;
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String mdFlag;

	@DatabaseField
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@DatabaseField
	private String sender;
	@DatabaseField
	private String eachData;
	@DatabaseField
	private String date;
	@DatabaseField
	private String facePath;
	@DatabaseField
	private String senderName;

	/**
	 * A boxed Boolean rather than boolean, and the accessors return whatever was set. After
	 * setIsCheck(null), getIsCheck returns null, and unboxing that throws NullPointerException;
	 * isEdit behaves the same way.
	 */
	private Boolean isCheck = false;

	private Boolean isEdit = false;

	public Boolean getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}

	public Boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMdFlag() {
		return mdFlag;
	}

	public String getSender() {
		return sender;
	}

	public String getEachData() {
		return eachData;
	}

	public String getDate() {
		return date;
	}

	public String getFacePath() {
		return facePath;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMdFlag(String mdFlag) {
		this.mdFlag = mdFlag;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setEachData(String eachData) {
		this.eachData = eachData;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFacePath(String facePath) {
		this.facePath = facePath;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getId() {
		return id;
	}
}
