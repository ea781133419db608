/*
 * One photo or video of a day (AllPhotoOfDayActivity): thumb and path are addresses on the static
 * host; a video's path ends in ".mp4".
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName AllPhotoResponse 某天的照片
 */
public class AllPhotoResponse {

	private String thumb;

	private String path;

	public String getThumb() {
		return thumb;
	}

	public String getPath() {
		return path;
	}
}
