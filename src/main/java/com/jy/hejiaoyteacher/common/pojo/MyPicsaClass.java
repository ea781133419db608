/*
 * Describes one photo album: its name, student, class and user ids, photo and comment counts,
 * cover and thumbnail, timestamps, tags, privacy settings, a deleted marker, a comment switch and
 * a group flag. Every column except _id is a String, counts included, so callers must parse
 * numbers before using them. The String id is separate from _id, which is marked generatedId =
 * true and has no accessor here. photos_num is reachable through two getter and setter pairs that
 * touch the same field.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class MyPicsaClass implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String student_id;
	@DatabaseField
	private String class_id;
	@DatabaseField
	private String userid;
	/**
	 * Stored as text, so a value such as "12" must be parsed before arithmetic; a null or empty
	 * value would make Integer.parseInt throw.
	 */
	@DatabaseField
	private String comments_num;

	@DatabaseField
	private String cover_id;
	@DatabaseField
	private String photos_num;
	@DatabaseField
	private String create_time;
	@DatabaseField
	private String up_time;
	@DatabaseField
	private String tags;
	/**
	 * priv_type, priv_pass, priv_question and priv_answer are stored independently. This class
	 * never checks which of the others a given priv_type needs.
	 */
	@DatabaseField
	private String priv_type;

	@DatabaseField
	private String priv_pass;
	@DatabaseField
	private String priv_question;
	@DatabaseField
	private String priv_answer;
	@DatabaseField
	private String description;
	/**
	 * A String marker rather than a boolean; this class never interprets it.
	 */
	@DatabaseField
	private String deleted;
	@DatabaseField
	private String enable_comment;
	
	@DatabaseField
	private String thumb;
	
	@DatabaseField
	private String id;

	/**
	 * Stored and returned as is; nothing here derives it from other fields.
	 */
	@DatabaseField
	private String groupFlag;

	public String getGroupFlag()
	{
		return this.groupFlag;
	}

	public void setGroupFlag(String groupFlag)
	{
		this.groupFlag = groupFlag;
	}

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getComments_num() {
		return comments_num;
	}

	public void setComments_num(String comments_num) {
		this.comments_num = comments_num;
	}

	public String getCover_id() {
		return cover_id;
	}

	public void setCover_id(String cover_id) {
		this.cover_id = cover_id;
	}

	/**
	 * Alternate spelling of getPhotos_num. Both pairs use photos_num, so a value set through
	 * setPhots_num is seen by getPhotos_num, and the reverse.
	 */
	public String getPhots_num() {
		return photos_num;
	}

	public void setPhots_num(String phots_num) {
		this.photos_num = phots_num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUp_time() {
		return up_time;
	}

	public void setUp_time(String up_time) {
		this.up_time = up_time;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPriv_type() {
		return priv_type;
	}

	public void setPriv_type(String priv_type) {
		this.priv_type = priv_type;
	}

	public String getPriv_pass() {
		return priv_pass;
	}

	public void setPriv_pass(String priv_pass) {
		this.priv_pass = priv_pass;
	}

	public String getPriv_question() {
		return priv_question;
	}

	public void setPriv_question(String priv_question) {
		this.priv_question = priv_question;
	}

	public String getPriv_answer() {
		return priv_answer;
	}

	public void setPriv_answer(String priv_answer) {
		this.priv_answer = priv_answer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getEnable_comment() {
		return enable_comment;
	}

	public void setEnable_comment(String enable_comment) {
		this.enable_comment = enable_comment;
	}

	/**
	 * Static accessor that always returns 1, the serialVersionUID, whatever the instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPhotos_num() {
		return photos_num;
	}

	public void setPhotos_num(String photos_num) {
		this.photos_num = photos_num;
	}
	
	

}
