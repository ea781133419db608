/*
 * Read-only holder for one class-circle post. It has no setters and no constructor arguments, so
 * its fields can only be filled by writing them directly, for example by reflection.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * 班级圈的一条动态：老师头像、姓名、时间、内容和图片地址列表
 */
public class ClassCircleDynInfo {
	private String headPicUrl; // 老师头像
	private String teacherName; // 老师姓名
	private String createTime; // 发布时间
	private String classContent; // 内容
	private List<String> imgUriList; // 图片地址

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getClassContent() {
		return classContent;
	}

	public List<String> getImgUriList() {
		return imgUriList;
	}
}
