/*
 * Common view of an album, implemented by AlbumInfo: id, time, thumbnail paths, a check flag, a
 * numeric count and a display name.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * 相册接口
* <p>Title:AlbumNameInte</p>  
* 
 */
public interface AlbumNameInte {
	
	public void setCheck(boolean isCheck);
	
	public boolean isCheck();

	public String getAlbum_id();
	
	public String getUp_time();
	
	public String getAlbum_thumb();
	
	public String getThumb();
	
	public int getNum();
	public String getDisplayName();
	

}
