/*
 * Stores a student work image record as a PhotoInfo subtype whose fields are tagged DatabaseField.
 * Its own image_thumb and image_path back the inherited photo getters, while the description and
 * type getters return fixed values instead of stored ones. All ids and the index are kept as
 * strings.
 */
package com.jy.hejiaoyteacher.index.growbook;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;

/**
 * 学生作品实体类
 */
@DatabaseTable
public class GrowBookInfo extends PhotoInfo {
	/**
	 * Fixed so the serialized form stays stable across changes to the class.
	 */
	private static final long serialVersionUID = -6019029900839975979L;
	@DatabaseField
	private String student_id;
	@DatabaseField
	private String gro_stu_detail_id;
	@DatabaseField
	private String id;
	@DatabaseField
	private String grow_id;
	@DatabaseField
	private String image_thumb;
	@DatabaseField
	private String image_path;
	@DatabaseField
	private String image_index;

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getGro_stu_detail_id() {
		return gro_stu_detail_id;
	}

	public void setGro_stu_detail_id(String gro_stu_detail_id) {
		this.gro_stu_detail_id = gro_stu_detail_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGrow_id() {
		return grow_id;
	}

	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}

	public String getImage_thumb() {
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getImage_index() {
		return image_index;
	}

	public void setImage_index(String image_index) {
		this.image_index = image_index;
	}

	/**
	 * Overrides the inherited getter so PhotoInfo callers receive image_thumb.
	 */
	@Override
	public String getPhoto_thumb() {
		return image_thumb;
	}

	@Override
	public String getPhoto_path() {
		return image_path;
	}

	/**
	 * Always an empty string, never null.
	 */
	@Override
	public String getPhoto_desc() {
		return "";
	}

	/**
	 * Always the constant "0", whatever the fields hold.
	 */
	@Override
	public String getType() {
		return "0";
	}

}
