/*
 * Stores one received message: its title, content, receive time and per-reader read-state list,
 * plus a visibility flag. isVisable has no @DatabaseField, so unlike the other fields it is not
 * tagged for the table and starts false on every new instance. isAllRead starts as "1".
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息的实体类
 */
@DatabaseTable
public class MsgInfoClass implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String tittle;

	@DatabaseField
	private String content;

	/**
	 * The default "1" holds until setIsAllRead is called; changes to perReadStates do not update
	 * it.
	 */
	@DatabaseField
	private String isAllRead = "1";

	@DatabaseField(dataType = DatabaseField.DataType.SERIALIZABLE)
	private ArrayList<MsgReadStateClass> perReadStates;

	/**
	 * A plain boolean with no database tag, defaulting to false and changed only through
	 * setVisable.
	 */
	private boolean isVisable = false;

	@DatabaseField
	private String receiveTime;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public ArrayList<MsgReadStateClass> getPerReadStates() {
		return perReadStates;
	}

	public void setPerReadStates(ArrayList<MsgReadStateClass> perReadStates) {
		this.perReadStates = perReadStates;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsAllRead() {
		return isAllRead;
	}

	public void setIsAllRead(String isAllRead) {
		this.isAllRead = isAllRead;
	}

	public void setVisable(boolean isVisable) {
		this.isVisable = isVisable;
	}

	public boolean isVisable() {
		return isVisable;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
}
