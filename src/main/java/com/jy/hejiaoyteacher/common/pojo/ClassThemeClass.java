/*
 * Persisted record for a class growth-book page, with title, description, thumbnail, template
 * data, and flags for the local image and its upload. Three pairs of methods are aliases.
 * getUrl/setUrl and getList_thumb/setList_thumb both use list_thumb. getName/setName and
 * getGrow_name/setGrow_name both use grow_name. getDesc/setDesc and getHb_desc/setHb_desc both use
 * hb_desc. Writing through either name of a pair therefore changes the same stored column. All
 * values, ids included, are strings.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ClassThemeClass implements Serializable {

	/**
	 * Fixed serialization id, so serialized copies stay readable while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Persisted but not marked generatedId, and the class has no accessor for it.
	 */
	@DatabaseField
	private int   _id;
	@DatabaseField
	private String class_id; // 班级id
	@DatabaseField
	private String list_thumb; // 成长档图片
	@DatabaseField
	private String grow_name; // 标题
	@DatabaseField
	private String hb_desc; // 介绍
	@DatabaseField
	private String student_id;
	@DatabaseField
	private String teacher_id;
	@DatabaseField
	private String school_id;
	@DatabaseField
	private String template_index;
	@DatabaseField
	private String inGroupindex;
	/**
	 * String id kept alongside the numeric _id; the two are separate columns.
	 */
	@DatabaseField
	private String id;
	@DatabaseField
	private  String hasUpload;//图片是否被上传过的标记
	@DatabaseField
	private  String localPath;//本地图片路径
	@DatabaseField
	private  String templist_id;//模板id
	@DatabaseField
	private  String templist_nums;//模板数

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getList_thumb() {
		return list_thumb;
	}

	public void setList_thumb(String list_thumb) {
		this.list_thumb = list_thumb;
	}

	public String getGrow_name() {
		return grow_name;
	}

	public void setGrow_name(String grow_name) {
		this.grow_name = grow_name;
	}

	public String getHb_desc() {
		return hb_desc;
	}

	public void setHb_desc(String hb_desc) {
		this.hb_desc = hb_desc;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getTemplate_index() {
		return template_index;
	}

	public void setTemplate_index(String template_index) {
		this.template_index = template_index;
	}

	public String getInGroupindex() {
		return inGroupindex;
	}

	public void setInGroupindex(String inGroupindex) {
		this.inGroupindex = inGroupindex;
	}

	/**
	 * Alias for list_thumb; a URL set here replaces the thumbnail value from setList_thumb, and
	 * the other way round.
	 */
	public String getUrl() {
		return list_thumb;
	}
	public void setUrl(String url) {
		this.list_thumb = url;
	}
	public String getHasUpload() {
		return hasUpload;
	}
	public void setHasUpload(String hasUpload) {
		this.hasUpload = hasUpload;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	/**
	 * Alias for grow_name.
	 */
	public String getName() {
		return grow_name;
	}
	public void setName(String name) {
		this.grow_name = name;
	}
	/**
	 * Alias for hb_desc.
	 */
	public String getDesc() {
		return hb_desc;
	}
	public void setDesc(String desc) {
		this.hb_desc = desc;
	}
	public String getTemplist_id() {
		return templist_id;
	}
	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}
	public String getTemplist_nums() {
		return templist_nums;
	}
	public void setTemplist_nums(String templist_nums) {
		this.templist_nums = templist_nums;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
}
