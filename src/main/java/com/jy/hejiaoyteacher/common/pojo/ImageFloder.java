/*
 * Describes one image folder, keyed by a path that is fixed at construction and has no setter. The
 * display name and chosen count are set later. Callers add the per-day groups through the live
 * list that getDayImagesList returns.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片文件夹：路径、显示名、按天分组的图片和已选数量
 */
public class ImageFloder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String displayName;
	/**
	 * A plain counter that callers set; nothing here derives it from the images' checked flags.
	 */
	private int chosenNum;
	private List<DayImages> dayImagesList = new ArrayList<DayImages>();

	public ImageFloder(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getChosenNum() {
		return chosenNum;
	}

	public void setChosenNum(int chosenNum) {
		this.chosenNum = chosenNum;
	}

	public List<DayImages> getDayImagesList() {
		return dayImagesList;
	}

	@Override
	public boolean equals(Object o) {
		// Two folders are equal only when both paths are non-null and hold the same text, so a
		// folder whose path is null matches no folder.
		return o instanceof ImageFloder && path != null && path.equals(((ImageFloder) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
