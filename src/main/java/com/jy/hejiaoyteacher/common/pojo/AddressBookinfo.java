/*
 * Holds a contact directory response: one school entry plus lists of student and teacher entries,
 * all of type AddressBookResponse. Everything is set and read through plain accessors, and the
 * lists are stored by reference.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

public class AddressBookinfo {
	private AddressBookResponse school ;//学校
	private List<AddressBookResponse> student ;//学生
	private List<AddressBookResponse> teacher ;//老师
	
	public List<AddressBookResponse> getStudent() {
		return student;
	}
	public AddressBookResponse getSchool() {
		return school;
	}
	public void setSchool(AddressBookResponse school) {
		this.school = school;
	}
	public void setStudent(List<AddressBookResponse> student) {
		this.student = student;
	}
	public List<AddressBookResponse> getTeacher() {
		return teacher;
	}
	public void setTeacher(List<AddressBookResponse> teacher) {
		this.teacher = teacher;
	}
	
	
}
