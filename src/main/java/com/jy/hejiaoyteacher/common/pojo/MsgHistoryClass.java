/*
 * Stores one sent message with its receivers, content, title, timestamp, message id and teacher
 * id, plus a list of per-receiver read states. isAllRead starts as "1", and nothing here
 * recomputes it from perReadStates, so the two change only through their own setters.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息的实体类 包含接收返回的所有内容
 */
@DatabaseTable
public class MsgHistoryClass implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String receivers;

	@DatabaseField
	private String content;

	@DatabaseField
	private String isAllRead = "1";

	/**
	 * Tagged with dataType SERIALIZABLE, which makes it the only field here that is not a plain
	 * String or int. It is declared as an ArrayList, so callers must pass that type rather than
	 * any List.
	 */
	@DatabaseField(dataType = DatabaseField.DataType.SERIALIZABLE)
	private ArrayList<MsgReadStateClass> perReadStates;

	@DatabaseField
	private String message_id;

	@DatabaseField
	private String ctime;

	@DatabaseField
	private String teacher_id;

	@DatabaseField
	private String title;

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

	/**
	 * getTittle and setTittle read and write the title field; the accessor spelling differs from
	 * the field name, so search for Tittle when tracing uses.
	 */
	public String getTittle() {
		return title;
	}

	public void setTittle(String tittle) {
		this.title = tittle;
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

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getReceivers() {
		return receivers;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
}
