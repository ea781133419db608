/*
 * Grow-book entry that supplies its own image data through the PhotoInfo contract. The overridden
 * getPhoto_thumb and getPhoto_path return this class's image_thumb and image_path, so code working
 * on PhotoInfo sees this entry's images. The description is always empty and the type is always
 * "0", whatever the fields hold.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

/**
 * @ClassName GrowBookInfo
 *            生长手册 条目实体类
 */
@DatabaseTable
public class GrowBookInfo extends PhotoInfo
{

	private static final long serialVersionUID = -6019029900839975979L;

	@DatabaseField
	private String id;

	@DatabaseField
	private String image_path;

	@DatabaseField
	private String image_thumb;

	@DatabaseField
	private String image_index;

	@DatabaseField
	private String student_id;

	@DatabaseField
	private String grow_id;

	/**
	 * Only stored and returned; none of the photo getters below use it.
	 */
	@DatabaseField
	private String gro_stu_detail_id;

	public String getStudent_id()
	{
		return student_id;
	}

	public void setStudent_id(String student_id)
	{
		this.student_id = student_id;
	}

	public String getGro_stu_detail_id()
	{
		return gro_stu_detail_id;
	}

	public void setGro_stu_detail_id(String gro_stu_detail_id)
	{
		this.gro_stu_detail_id = gro_stu_detail_id;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getGrow_id()
	{
		return grow_id;
	}

	public void setGrow_id(String grow_id)
	{
		this.grow_id = grow_id;
	}

	public String getImage_thumb()
	{
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb)
	{
		this.image_thumb = image_thumb;
	}

	public String getImage_path()
	{
		return image_path;
	}

	public void setImage_path(String image_path)
	{
		this.image_path = image_path;
	}

	public String getImage_index()
	{
		return image_index;
	}

	public void setImage_index(String image_index)
	{
		this.image_index = image_index;
	}

	/**
	 * Returns the same field as getImage_thumb, so a setImage_thumb call changes both results.
	 */
	@Override
	public String getPhoto_thumb()
	{
		return image_thumb;
	}

	@Override
	public String getPhoto_path()
	{
		return image_path;
	}

	/**
	 * Always an empty string, never null, so callers get no description for these entries.
	 */
	@Override
	public String getPhoto_desc()
	{
		return "";
	}

	/**
	 * Fixed at "0" for every instance; no field or setter can change it.
	 */
	@Override
	public String getType()
	{
		return "0";
	}

}
