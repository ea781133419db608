/*
 * Serializable album record that implements AlbumNameInte, so album lists can be handled through
 * that interface. Fields marked @DatabaseField are the persisted columns, while the check flag and
 * the photo list carry no annotation. equals and hashCode both depend only on album_id. getNum
 * converts the photos_num string into an int and falls back to a fixed value when it cannot.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Title:AlbumInfo
 * </p>
 * <p>
 * Description: 相册信息
 * </p>
 * 
 */
@DatabaseTable
public class  AlbumInfo implements AlbumNameInte,Serializable {
	/**
	 * Changing this value breaks deserialization of instances that were written with the current
	 * one.
	 */
	private static final long serialVersionUID = -1850330605684571566L;
	@DatabaseField
	private String album_id; //专辑id
	@DatabaseField
	private String album_name;//专辑名称
	@DatabaseField
	private String photos_num; //专辑图片数
	@DatabaseField
	private String up_time; //上传时间(最新的时间)
	@DatabaseField
	private String album_thumb; //专辑图片最新图片路径
	@DatabaseField
	private String thumb;//缩略图
	private boolean isCheck;
	
	/**
	 * A wildcard list of PhotoInfo or a subtype: elements can be read as PhotoInfo, but none can
	 * be added through this type.
	 */
	private List<? extends PhotoInfo> photo;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String classid;
	
	
	public List<? extends PhotoInfo>  getPhoto() {
		return photo;
	}

	public void setPhoto(List<? extends PhotoInfo> photo) {
		this.photo = photo;
	}

	@Override
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	
	
	public String getAlbum_name() {
		return album_name;
	}
	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}
	public String getPhotos_num() {
		return photos_num;
	}
	public void setPhotos_num(String photos_num) {
		this.photos_num = photos_num;
	}
	
	@Override
	public String getUp_time() {
		return up_time;
	}
	public void setUp_time(String up_time) {
		this.up_time = up_time;
	}

	@Override
	public String getAlbum_thumb() {
		return album_thumb;
	}
	public void setAlbum_thumb(String album_thumb) {
		this.album_thumb = album_thumb;
	}
	@Override
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	@Override
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public boolean isCheck() {
		return isCheck;
	}
	

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	
	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	/**
	 * Equality depends only on album_id, and an album with a null album_id equals only itself.
	 * hashCode is derived from album_id so hash-based collections treat equal albums as the
	 * same key.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == this)
			result = true;
		else if (o instanceof AlbumInfo)
			if (o != null)
				result = album_id != null && album_id
						.equals(((AlbumInfo) o).getAlbum_id());
		return result;
	}

	@Override
	public int hashCode() {
		// Returning 0 for a null id keeps hashCode consistent with equals, since albums without an
		// id are equal only to themselves.
		return album_id == null ? 0 : album_id.hashCode();
	}
	
	// 图片数无法解析时返回 Integer.MAX_VALUE
	@Override
	public int getNum() {
		int bum = Integer.MAX_VALUE;
		
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so both reach the fallback. For example, "12" gives 12, while " 12" with a
			// leading space gives Integer.MAX_VALUE.
			bum = Integer.parseInt(photos_num);
		} catch (NumberFormatException e) {
		}
		
		return bum;
	}

	@Override
	public String getDisplayName() {
		// The interface's display name is simply album_name, so it may be null.
		return album_name;
	}
	

	
}
