/*
 * Persisted growth-book record with a generated _id. It is close to ClassThemeClass but stores its
 * image in a field named thumb and also keeps a userid. Two pairs of methods share the thumb
 * column: getList_thumb/setList_thumb and getUrl/setUrl. getName/setName are the only accessors
 * for grow_name. getDesc/setDesc and getHb_desc/setHb_desc both use hb_desc. The path and upload
 * flag are plain strings with no checks.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class GrowBookClass implements Serializable {

	/**
	 * Fixed serialization id.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String thumb;
	/**
	 * Package-private and without accessors, so only code in this package reads the generated key
	 * directly.
	 */
	@DatabaseField(generatedId = true)
	int _id;
	
	@DatabaseField
	private String grow_name;
	@DatabaseField
	private String hb_desc;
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
	@DatabaseField
	private String id;
	@DatabaseField
	private  String hasUpload;//图片是否被上传过的标记
	@DatabaseField
	private  String localPath;//本地图片路径
	@DatabaseField
	private  String templist_id;//模板ids
	@DatabaseField
	private  String templist_nums;//模板的张数
	@DatabaseField
	private String userid;
	
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Maps the list_thumb name onto the thumb column.
	 */
	public String getList_thumb() {
		return thumb;
	}

	public void setList_thumb(String list_thumb) {
		this.thumb = list_thumb;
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
	 * Second alias for thumb; setUrl and setList_thumb overwrite each other.
	 */
	public String getUrl() {
		return thumb;
	}
	public void setUrl(String url) {
		this.thumb = url;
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
	 * The only way to reach grow_name, since there is no getGrow_name.
	 */
	public String getName() {
		return grow_name;
	}
	public void setName(String name) {
		this.grow_name = name;
	}
	/**
	 * Same column as getHb_desc.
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
