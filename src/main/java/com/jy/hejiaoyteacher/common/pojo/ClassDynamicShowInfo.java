/*
 * Holds one class feed entry: the post, its author, counters, album data, and its lists of likes
 * and replies. The fields marked @DatabaseField are what the annotation layer persists. delFlag,
 * difTime, digest, displayorder, tempVidePicPath and the three lists have no such mark, so they
 * live only in memory. The Integer setters turn a null argument into 0, so a value read back after
 * one of them is never null. Equality and hashing look only at tid, so collections treat any two
 * entries with the same tid as one.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class ClassDynamicShowInfo implements Serializable {

	/**
	 * Row key, marked generatedId, so the storage layer assigns it rather than the feed data.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private Integer authorid;
	@DatabaseField
	private Integer class_id;
	@DatabaseField
	private String author; // 老师名
	@DatabaseField
	private String face; // 老师头像
	@DatabaseField
	private Integer is_teacher;
	@DatabaseField
	private String flag; // 标记
	@DatabaseField
	private String dateline; // 时间
	@DatabaseField
	private String message; // 文字
	/**
	 * Not annotated, so this flag is never written to the table and must be set again after each
	 * load.
	 */
	private String delFlag; // 相册动态 的删除标记
	@DatabaseField
	private String uid;
	@DatabaseField
	private String userid; // appcan用户的id
	@DatabaseField
	private String videoFlag; // 视频标记
	@DatabaseField
	private String tag; // 标题前面的标记sch\NEW等
	@DatabaseField
	private String type;
	/**
	 * Not persisted; a value that is set and read only in memory.
	 */
	private String difTime;
	@DatabaseField
	private String subject; // 主要是考试的考试名称
	@DatabaseField
	private Integer tid; // 当前条目的id号
	@DatabaseField
	private String lastpost; // 最后一次回复，没有回复则为发表的时间戳
	/**
	 * In-memory flag with a primitive type, so it reads false until set; it is separate from the
	 * persisted have_digg.
	 */
	private boolean digest; // 点赞与否动态判断
	@DatabaseField
	private String picture; // 图片
	@DatabaseField
	private String picture_thumb;
	@DatabaseField
	private Integer views; // 阅读数
	@DatabaseField
	private Integer digg_count; // 点赞人数
	@DatabaseField
	private Integer replies; // 回复数
	@DatabaseField
	private String name; // 班级名称
	@DatabaseField
	private String lastposter; // 最后一次回复
	/**
	 * Primitive and not persisted, so it starts as false on every new or loaded object.
	 */
	private boolean displayorder;
	@DatabaseField
	private Integer albums_id; // 相册id
	@DatabaseField
	private String album_name; // 相册名
	@DatabaseField
	private Integer have_digg; // 点赞与否

	/**
	 * Working value only, not persisted.
	 */
	private String tempVidePicPath;// 中间变量,存储视频首帧图片路径

	/**
	 * Starts as an empty list rather than null, so callers can iterate or add before any setDigg
	 * call.
	 */
	private List<ClassDynamicDiggInfo> digg = new ArrayList<ClassDynamicDiggInfo>();
	private List<ClassDynamicReplyInfo> reply = new ArrayList<ClassDynamicReplyInfo>();

	/**
	 * Unlike digg and reply, this starts as null until setAttention is called.
	 */
	private List<ClassDynamicAttentionInfo> attention;// 点赞

	public String getDifTime() {
		return difTime;
	}

	public void setDifTime(String difTime) {
		this.difTime = difTime;
	}

	public int get_id() {
		return _id;
	}

	public String getFace() {
		return face;
	}

	public Integer getDigg_count() {
		return digg_count;
	}

	public String getLastposter() {
		return lastposter;
	}

	public String getTag() {
		return tag;
	}

	public Integer getIs_teacher() {
		return is_teacher;
	}

	public String getSubject() {
		return subject;
	}

	public String getLastpost() {
		return lastpost;
	}

	public boolean isDigest() {
		return digest;
	}

	public String getMessage() {
		return message;
	}

	public String getPicture() {
		return picture;
	}

	public String getAuthor() {
		return author;
	}

	public Integer getViews() {
		return views;
	}

	public Integer getAuthorid() {
		return authorid;
	}

	public String getPicture_thumb() {
		return picture_thumb;
	}

	public Integer getReplies() {
		return replies;
	}

	public String getName() {
		return name;
	}

	public boolean isDisplayorder() {
		return displayorder;
	}

	public Integer getAlbums_id() {
		return albums_id;
	}

	public Integer getTid() {
		return tid;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public Integer getHave_digg() {
		return have_digg;
	}

	public Integer getClass_id() {
		return class_id;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this entry's likes.
	 */
	public List<ClassDynamicDiggInfo> getDigg() {
		return digg;
	}

	public List<ClassDynamicReplyInfo> getReply() {
		return reply;
	}

	public List<ClassDynamicAttentionInfo> getAttention() {
		return attention;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * A null count is stored as 0, so the getter never returns null once this has run.
	 */
	public void setDigg_count(Integer digg_count) {
		if (null != digg_count && !"".equals(digg_count)) {
			this.digg_count = digg_count;
		} else {
			this.digg_count = 0;
		}
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Null becomes 0.
	 */
	public void setIs_teacher(Integer is_teacher) {
		if (null != is_teacher && !"".equals(is_teacher)) {
			this.is_teacher = is_teacher;
		} else {
			this.is_teacher = 0;
		}
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public void setDigest(boolean digest) {
		this.digest = digest;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Null becomes 0, keeping the view count numeric for display.
	 */
	public void setViews(Integer views) {
		if (null != views && !"".equals(views)) {
			this.views = views;
		} else {
			this.views = 0;
		}
	}

	/**
	 * Null becomes 0.
	 */
	public void setAuthorid(Integer authorid) {
		if (null != authorid && !"".equals(authorid)) {
			this.authorid = authorid;
		} else {
			this.authorid = 0;
		}

	}

	public void setPicture_thumb(String picture_thumb) {
		this.picture_thumb = picture_thumb;
	}

	/**
	 * Null becomes 0.
	 */
	public void setReplies(Integer replies) {
		if (null != replies && !"".equals(replies)) {
			this.replies = replies;
		} else {
			this.replies = 0;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplayorder(boolean displayorder) {
		this.displayorder = displayorder;
	}

	/**
	 * Null becomes 0.
	 */
	public void setAlbums_id(Integer albums_id) {
		if (null != albums_id && !"".equals(albums_id)) {
			this.albums_id = albums_id;
		} else {
			this.albums_id = 0;
		}
	}

	/**
	 * Null becomes 0. Because equals and hashCode rely on tid, an entry built through this setter
	 * always has a non-null key.
	 */
	public void setTid(Integer tid) {
		if (null != tid && !"".equals(tid)) {
			this.tid = tid;
		} else {
			this.tid = 0;
		}
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	/**
	 * Null becomes 0.
	 */
	public void setHave_digg(Integer have_digg) {
		if (null != have_digg && !"".equals(have_digg)) {
			this.have_digg = have_digg;
		} else {
			this.have_digg = 0;
		}
	}

	/**
	 * Null becomes 0.
	 */
	public void setClass_id(Integer class_id) {
		if (null != class_id && !"".equals(class_id)) {
			this.class_id = class_id;
		} else {
			this.class_id = 0;
		}
	}

	/**
	 * Stores the caller's list reference, so later changes by the caller show up here.
	 */
	public void setDigg(List<ClassDynamicDiggInfo> digg) {
		this.digg = digg;
	}

	public void setReply(List<ClassDynamicReplyInfo> reply) {
		this.reply = reply;
	}

	public void setAttention(List<ClassDynamicAttentionInfo> attention) {
		this.attention = attention;
	}

	/**
	 * Only tid is compared. For example, two objects with tid 42 but different messages or counts
	 * are equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o == this) {
			isEqual = true;
		} else {
			if (o instanceof ClassDynamicShowInfo) {
				ClassDynamicShowInfo classDynamic = (ClassDynamicShowInfo) o;
				isEqual = this.tid.equals(classDynamic.tid);
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing tid alone; a null tid hashes to 0.
		return tid == null ? 0 : tid.hashCode();
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVideoFlag() {
		return videoFlag;
	}

	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}

	public String getTempVidePicPath() {
		return tempVidePicPath;
	}

	public void setTempVidePicPath(String tempVidePicPath) {
		this.tempVidePicPath = tempVidePicPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
