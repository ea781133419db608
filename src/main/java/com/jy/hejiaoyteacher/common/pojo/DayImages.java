/*
 * Groups local images under one day number. Equality rests on day alone, so two groups with the
 * same day but different image lists are equal, and a collection can find a day's group with a
 * fresh DayImages(day).
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同一天拍摄的本地图片，day 为从1970年起的天数
 */
public class DayImages implements Serializable {

	private static final long serialVersionUID = 1L;

	private long day;
	private List<LocalImageInfo> imageInfoList = new ArrayList<LocalImageInfo>();

	public DayImages(long day) {
		this.day = day;
	}

	public void addImageInfo(LocalImageInfo imageInfo) {
		imageInfoList.add(imageInfo);
	}

	public List<LocalImageInfo> getImageInfoList() {
		return imageInfoList;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DayImages && ((DayImages) o).day == day;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit day into an int by XORing its high and low halves, as Long.hashCode
		// does; e.g. day 19000 has no high bits and hashes to 19000.
		return (int) (day ^ (day >>> 32));
	}
}
