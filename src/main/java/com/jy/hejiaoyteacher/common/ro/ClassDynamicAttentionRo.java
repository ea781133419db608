package com.jy.hejiaoyteacher.common.ro;

import java.io.Serializable;

/**
 * 动态 @ 的对象（ClassDynamicShowInfoRo 的 attention 列表元素）
 */
public class ClassDynamicAttentionRo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String member_id; // 对象id
	private String member_name; // 对象姓名
	private String is_teacher; // 0学生，1 老师
}
