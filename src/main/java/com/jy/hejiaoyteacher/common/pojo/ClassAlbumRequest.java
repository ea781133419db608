/*
 * Request whose user and class ids are fixed at construction, since they have no setters. Only
 * type can change later, and it stays null until setType is called.
 */
package com.jy.hejiaoyteacher.common.pojo;

public class ClassAlbumRequest {
	private String userid; //用户id
	private String class_id;//班级id
	private String type;
	public ClassAlbumRequest(String _userid,String _class_id){
		this.userid = _userid;
		this.class_id = _class_id;
	}
	
	public String getUserid() {
		return userid;
	}
	public String getClass_id() {
		return class_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
