/*
 * Describes one template page read from data.json, and may carry the GrowBookInfo of a page made
 * from it. Coordinates, limits, colors and sizes all stay strings, so callers must parse them.
 * Equality and hash code use template_index alone, so lists and sets treat two pages with the same
 * index as one, whatever their slots or attached book.
 */
package com.jy.hejiaoyteacher.index.growbook;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a grow-book template (an element of data.json's "coor"): its photo slots (image_coor, corners
 * as "a, b" pairs) and text slots (word_coor). Two pages are equal when their template_index is.
 */
public class TempletPicInfo implements Serializable {
	private String template_index;
	private List<Image_coor> image_coor;
	private List<Word_coor> word_coor;
	/**
	 * Attached through setGrowBookInfo and not part of equality.
	 */
	private GrowBookInfo growBookInfo;

	/**
	 * One photo slot's corner point; x and y are kept as the raw strings.
	 */
	public static class Image_coor implements Serializable {
		private String x;
		private String y;

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}
	}

	/**
	 * A text slot: its position plus max_num, color and size, all kept as raw strings.
	 */
	public static class Word_coor implements Serializable {
		private String x;
		private String y;
		private String max_num;
		private String color;
		private String size;

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}

		public String getMax_num() {
			return max_num;
		}

		public String getColor() {
			return color;
		}

		public String getSize() {
			return size;
		}
	}

	public String getTemplate_index() {
		return template_index;
	}

	public void setTemplate_index(String template_index) {
		this.template_index = template_index;
	}

	public List<Image_coor> getImage_coor() {
		return image_coor;
	}

	public List<Word_coor> getWord_coor() {
		return word_coor;
	}

	public GrowBookInfo getGrowBookInfo() {
		return growBookInfo;
	}

	public void setGrowBookInfo(GrowBookInfo growBookInfo) {
		this.growBookInfo = growBookInfo;
	}

	/**
	 * A null template_index equals only another null index, and hashCode then gives 0, keeping the
	 * two consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TempletPicInfo)) return false;
		String index = ((TempletPicInfo) o).template_index;
		return template_index == null ? index == null : template_index.equals(index);
	}

	@Override
	public int hashCode() {
		return template_index == null ? 0 : template_index.hashCode();
	}
}
