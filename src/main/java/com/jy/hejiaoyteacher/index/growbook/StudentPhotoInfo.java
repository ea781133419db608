package com.jy.hejiaoyteacher.index.growbook;

import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;

/**
 * 学生相册中的一张照片或视频
 */
public class StudentPhotoInfo extends PhotoInfo {
	private static final long serialVersionUID = 1L;

	/** 原图地址 */
	public String getPath() {
		return getPhoto_path();
	}

	/** 缩略图地址 */
	public String getThumbnailPath() {
		return getPhoto_thumb();
	}
}
