package com.jy.hejiaoyteacher.index.growbook;

import java.util.List;

/**
 * 模板（data.json 的 coor）中的一页：页码 template_index，照片位置和文字位置（坐标为 "x, y"）；
 * growBookInfo 为该页已制作的作品。页码相同即为同一页。
 */
public class TempletPicInfo {
	private String template_index;
	private List<Image_coor> image_coor;
	private List<Word_coor> word_coor;
	private transient GrowBookInfo growBookInfo;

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

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof TempletPicInfo)) {
			return false;
		}
		String other = ((TempletPicInfo) o).getTemplate_index();
		return template_index != null && template_index.equals(other);
	}

	@Override
	public int hashCode() {
		return template_index == null ? 0 : template_index.hashCode();
	}

	/** 照片位置：x 为左上角，y 为右下角 */
	public static class Image_coor {
		private String x;
		private String y;

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}
	}

	/** 文字位置：x 为左上角，y 为右下角，最多字数、颜色、字号 */
	public static class Word_coor {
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
}
