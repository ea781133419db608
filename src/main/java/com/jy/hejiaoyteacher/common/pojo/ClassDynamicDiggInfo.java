/*
 * Serializable, table-mapped record of one like on a class-circle post, whose identity is decided
 * by the liker's userid alone.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

/**
 * 班级圈动态的点赞人：点赞者id、头像，所属动态tid
 */
@DatabaseTable
public class ClassDynamicDiggInfo implements Serializable {

	/**
	 * Fixed version id, so serialized instances keep matching this class as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String userid; // 点赞者id
	@DatabaseField
	private String face; // 点赞者头像
	@DatabaseField
	private int tid; // 动态id

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	/**
	 * 同一个点赞者算同一条点赞
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ClassDynamicDiggInfo)) {
			return false;
		}
		// tid and _id are ignored, so likes by the same user on different posts are equal, and two
		// null userids are equal as well.
		String other = ((ClassDynamicDiggInfo) o).userid;
		return userid == null ? other == null : userid.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: the hash is built from userid only and is 0 when userid is null.
		return userid == null ? 0 : userid.hashCode();
	}
}
