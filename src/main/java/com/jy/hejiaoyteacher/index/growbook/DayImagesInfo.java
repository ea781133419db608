/*
 * Groups the StudentPhotoInfo photos of one ctime with a flag for whether the whole group is
 * checked.
 */
package com.jy.hejiaoyteacher.index.growbook;

import java.util.List;

public class DayImagesInfo {
	private boolean isAllChecked=false;
	public boolean isAllChecked() {
		return isAllChecked;
	}

	public void setAllChecked(boolean isAllChecked) {
		this.isAllChecked = isAllChecked;
	}


	private String ctime;
	
	private List<StudentPhotoInfo> photos;

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public List<StudentPhotoInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<StudentPhotoInfo> list) {
		this.photos = list;
	}
	
	/**
	 * Returns the same list as getPhotos, so it is null until setPhotos is called.
	 */
	public List<StudentPhotoInfo> getImageInfoList(){
		return photos;
	}
	

}
