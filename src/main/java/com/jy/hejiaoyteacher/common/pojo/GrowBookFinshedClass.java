/*
 * Holds one stored image for a grow-book entry. It records which user, student, class, school,
 * grow item and template list the image belongs to, plus its path, thumbnail, index and upload
 * date. The class is tagged @DatabaseTable and every field @DatabaseField. The getters and setters
 * only read and write those fields with no checks, so null or empty values pass through untouched.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

/**
 * @ClassName GrowBookFinshedClass
 *            生长手册中详情本中存储图片类
 */
@DatabaseTable
public class GrowBookFinshedClass implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * _id is the only field marked generatedId = true and has no getter or setter here, so this
	 * class never reads or sets it; the String id below is a separate value.
	 */
	@DatabaseField(generatedId = true)
	int _id;
	
	@DatabaseField
	private String id;

	@DatabaseField
	private String userid;

	@DatabaseField
	private String grow_id;

	@DatabaseField
	private String student_id;

	@DatabaseField
	private String templist_id;

	@DatabaseField
	private String image_path;

	@DatabaseField
	private String class_id;

	@DatabaseField
	private String school_id;

	/**
	 * Kept as a String, so any ordering by this value compares text unless the caller converts it.
	 * For example, "10" comes before "2" as text.
	 */
	@DatabaseField
	private String image_index;

	/**
	 * A plain String with no date format imposed or checked here.
	 */
	@DatabaseField
	private String upload_date;

	@DatabaseField
	private String image_thumb;

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getGrow_id()
	{
		return this.grow_id;
	}

	public void setGrow_id(String grow_id)
	{
		this.grow_id = grow_id;
	}

	public String getTemplist_id()
	{
		return this.templist_id;
	}

	public void setTemplist_id(String templist_id)
	{
		this.templist_id = templist_id;
	}

	public String getImage_path()
	{
		return this.image_path;
	}

	public void setImage_path(String image_path)
	{
		this.image_path = image_path;
	}

	public String getUserid()
	{
		return this.userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getStudent_id()
	{
		return this.student_id;
	}

	public void setStudent_id(String student_id)
	{
		this.student_id = student_id;
	}

	public String getClass_id()
	{
		return this.class_id;
	}

	public void setClass_id(String class_id)
	{
		this.class_id = class_id;
	}

	public String getSchool_id()
	{
		return this.school_id;
	}

	public void setSchool_id(String school_id)
	{
		this.school_id = school_id;
	}

	public String getImage_index()
	{
		return this.image_index;
	}

	public void setImage_index(String image_index)
	{
		this.image_index = image_index;
	}

	public String getUpload_date()
	{
		return this.upload_date;
	}

	public void setUpload_date(String upload_date)
	{
		this.upload_date = upload_date;
	}

	public String getImage_thumb()
	{
		return this.image_thumb;
	}

	public void setImage_thumb(String image_thumb)
	{
		this.image_thumb = image_thumb;
	}
	
}
