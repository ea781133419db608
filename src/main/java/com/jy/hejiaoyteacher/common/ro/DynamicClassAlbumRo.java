/*
 * Serializable album item that declares no fields besides serialVersionUID.
 */
package com.jy.hejiaoyteacher.common.ro;

import java.io.Serializable;

/**
 * 动态发布页的班级相册项（只作为列表元素类型出现）
 */
public class DynamicClassAlbumRo implements Serializable {

	private static final long serialVersionUID = 1L;
}
