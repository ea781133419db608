/*
 * Records one teacher's response for one student on one grow item, with the result string set
 * after construction. Equality looks only at grow_id. Two instances with different students or
 * teachers but the same grow_id therefore count as equal, and List.contains uses this when
 * checking for an existing entry.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class GrowReponse implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String student_id;
	@DatabaseField
	private String grow_id;
	@DatabaseField
	private String teacher_id;
	@DatabaseField
	private String responseResult;

	public String getStudent_id() {
		return student_id;
	}

	public String getGrow_id() {
		return grow_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getResponseResult() {
		return responseResult;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setResponseResult(String responseResult) {
		this.responseResult = responseResult;
	}

	/**
	 * This is the only constructor, so all three ids are given up front; responseResult stays null
	 * until setResponseResult is called.
	 */
	public GrowReponse(String student_id, String grow_id, String teacher_id) {
		super();
		this.student_id = student_id;
		this.grow_id = grow_id;
		this.teacher_id = teacher_id;
	}

	/**
	 * 当List中存入本类实例的时候， 判断是否已经存在相同时所需继承的对比方法
	 */
	@Override
	public boolean equals(Object o) {

		boolean isEqual = false;
		if (o == this)
			isEqual = true;
		else if (o instanceof GrowReponse) {
			GrowReponse growReponse = (GrowReponse) o;
			// A null grow_id makes the result false, even against another null grow_id, so such an
			// instance equals only itself.
			isEqual = grow_id != null && grow_id.equals(growReponse.getGrow_id());
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		return grow_id == null ? 0 : grow_id.hashCode();
	}

}
