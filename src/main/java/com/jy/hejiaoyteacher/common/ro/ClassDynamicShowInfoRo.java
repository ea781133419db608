/*
 * Serializable view of one class post as shown in a feed: counters for likes, views and replies,
 * the post text and pictures, author and album details, whether it has been liked, and nested
 * lists of likers, replies and collectors. Every field is a bare value with a getter and setter.
 * No method derives one field from another, so counts and lists can disagree unless the code that
 * fills them keeps them in step.
 */
package com.jy.hejiaoyteacher.common.ro;

import java.io.Serializable;
import java.util.List;

public class ClassDynamicShowInfoRo implements Serializable {

    /**
     * Stored apart from digg. A post with three likers in digg can still report any digg_count,
     * because nothing here ties the two together.
     */
    private int digg_count;         // 点赞数量
    private String lastposter;      // 最后回复人
    private String tag;             // 空间类型
    private int is_teacher;         // 是否是老师
    private String subject;         // 帖子主题
    private boolean digest;         // 是否加精
    /**
     * An int, while lastpost is a String, so convert one before comparing the two times.
     */
    private int dateline;           // 帖子发布时间
    private String message;         // 消息内容
    private String picture;         // 发布的图片
    private String author;          // 发布者姓名
    private int views;              // 浏览次数
    private int authorid;           // 发布者ID
    private String picture_thumb;
    /**
     * Like digg_count, this is not tied to the size of the reply list.
     */
    private int replies;            // 回复数
    private String name;            // 发布人的名称
    private boolean displayorder;
    /**
     * Named albums_id here but album_id in ClassDynamicInfoRo, so copying between the two must map
     * the names by hand.
     */
    private int albums_id;          // 相册id
    /**
     * An int here, while ClassDynamicReplyRo keeps tid as a String, so matching replies to posts
     * needs a conversion.
     */
    private int tid;                // 帖子tid
    private String album_name;      // 相册名称
    /**
     * An int rather than a boolean like digest. No range is checked, so any int is stored.
     */
    private int have_digg;          // 是否已经点赞
    private String face;            // 头像
    /**
     * These three lists start null, unlike the empty lists in ClassDynamicInfoRo. getDigg,
     * getReply and getAttention return null until set, so check before iterating.
     */
    private List<ClassDynamicDiggRo> digg;            // 点赞方的对象
    private List<ClassDynamicReplyRo> reply;          // 回复的
    private List<ClassDynamicAttentionRo> attention;  // 收藏人信息
    private String lastpost;        // 最后回复时间




    public String getFace() {
        return face;
    }

    public int getDigg_count() {
        return digg_count;
    }

    public String getLastposter() {
        return lastposter;
    }

    public String getTag() {
        return tag;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isDigest() {
        return digest;
    }

    public int getDateline() {
        return dateline;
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

    public int getViews() {
        return views;
    }

    public int getAuthorid() {
        return authorid;
    }

    public String getPicture_thumb() {
        return picture_thumb;
    }

    public int getReplies() {
        return replies;
    }

    public String getName() {
        return name;
    }

    public boolean isDisplayorder() {
        return displayorder;
    }

    public int getAlbums_id() {
        return albums_id;
    }

    public int getTid() {
        return tid;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public int getHave_digg() {
        return have_digg;
    }

    public List<ClassDynamicDiggRo> getDigg() {
        return digg;
    }

    public List<ClassDynamicReplyRo> getReply() {
        return reply;
    }

    public List<ClassDynamicAttentionRo> getAttention() {
        return attention;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setDigg_count(int digg_count) {
        this.digg_count = digg_count;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDigest(boolean digest) {
        this.digest = digest;
    }

    public void setDateline(int dateline) {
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

    public void setViews(int views) {
        this.views = views;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public void setPicture_thumb(String picture_thumb) {
        this.picture_thumb = picture_thumb;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayorder(boolean displayorder) {
        this.displayorder = displayorder;
    }

    public void setAlbums_id(int albums_id) {
        this.albums_id = albums_id;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setHave_digg(int have_digg) {
        this.have_digg = have_digg;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getDigg.
     */
    public void setDigg(List<ClassDynamicDiggRo> digg) {
        this.digg = digg;
    }

    public void setReply(List<ClassDynamicReplyRo> reply) {
        this.reply = reply;
    }

    public void setAttention(List<ClassDynamicAttentionRo> attention) {
        this.attention = attention;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }
}
