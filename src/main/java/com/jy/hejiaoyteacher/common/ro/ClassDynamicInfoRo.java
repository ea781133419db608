/*
 * Serializable parameter bundle for class-post operations: paging, class, album and author ids,
 * post text, an attached video and images, recipient class ids, a post tid for deletion, and reply
 * details. Callers fill only the fields an operation needs, and the rest keep their defaults.
 * Identity rests on uid alone: equals and hashCode both read it, so two bundles with the same uid
 * count as one in sets and maps.
 */
package com.jy.hejiaoyteacher.common.ro;

import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassDynamicInfoRo implements Serializable {

    private int page;  //查看的页数
    private int pageSize;

    private String flag;  // 标志


    private int class_id;  // 班级id
    private int album_id;  // 相册id
    private String userid;         // 用户id
    private String tag;             // 空间类型
    private String subject;         // 帖子题目
    private String author;          // 发布者姓名
    private String message; // 发布的信息内容
    private String ip;
    private int authorid;           //发布者ID
    private int is_teacher; //是否是老师


    private String uid;

    // 发布班级动态所需的参数
    private String video;
    /**
     * Kept as a string, and the default "0" matches the no-video case, so a bundle that never
     * calls setVideoFlag reads as having no video.
     */
    private String videoFlag = "0";      // 有无视频 0: 无视频, 1: 有视频
    /**
     * Starts as "1" rather than null, and getNoPhotoFlag returns that until setNoPhotoFlag
     * replaces it.
     */
    private String noPhotoFlag = "1";
    /**
     * Each entry is a string-to-string map. The list starts empty so callers can add to
     * getMember_ids at once, but setMember_ids may replace it with null.
     */
    private List<Map<String, String>> member_ids = new ArrayList<>();    //接受班级的ID数组
    /**
     * Starts empty like member_ids. getImgs returns this same list, so adding through it changes
     * the bundle.
     */
    private List<Map<String, String >> imgs = new ArrayList<>();            //上传图片的对象
    /**
     * Local picks are kept apart from imgs. This list also starts empty, and the getter returns it
     * directly rather than a copy.
     */
    private List<LocalImageInfo> sChosenLocalImageInfoList = new ArrayList<LocalImageInfo>();
    /**
     * Empty string rather than null, so its length can be tested without a null check until a
     * setter passes null.
     */
    private String tempVideoPicPath = "";

    //老师删除班级动态
    private int tid;

    //回复的参数
    private String reply_is_teacher;
    private String reply_name ;
    private String user_name;


    public String getUid() {
        return uid;
    }

    /**
     * uid drives equals and hashCode, so change it only while the bundle is not held in a HashSet
     * or used as a HashMap key, or lookups will miss it.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public int getTid() {
        return tid;
    }

    public String getUserid() {
        return userid;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTag() {
        return tag;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessage() {
        return message;
    }

    public String getIp() {
        return ip;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getAuthorid() {
        return authorid;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getClass_id() {
        return class_id;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<Map<String, String>> getImgs() {
        return imgs;
    }

    public List<Map<String, String>> getMember_ids() {
        return member_ids;
    }

    public void setImgs(List<Map<String, String>> imgs) {
        this.imgs = imgs;
    }

    public void setMember_ids(List<Map<String, String>> member_ids) {
        this.member_ids = member_ids;
    }

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }



    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    /**
     * Declared after its accessors, which Java allows. It stays 0 until setReply_id is called.
     */
    private int reply_id;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getReply_is_teacher() {
        return reply_is_teacher;
    }

    public void setReply_is_teacher(String reply_is_teacher) {
        this.reply_is_teacher = reply_is_teacher;
    }

    public String getVideoFlag() {
        return videoFlag;
    }

    public String getNoPhotoFlag() {
        return noPhotoFlag;
    }

    public String getFlag() {
        return flag;
    }

    public List<LocalImageInfo> getsChosenLocalImageInfoList() {
        return sChosenLocalImageInfoList;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }

    public void setNoPhotoFlag(String noPhotoFlag) {
        this.noPhotoFlag = noPhotoFlag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setsChosenLocalImageInfoList(List<LocalImageInfo> sChosenLocalImageInfoList) {
        this.sChosenLocalImageInfoList = sChosenLocalImageInfoList;
    }

    public String getTempVideoPicPath() {
        return tempVideoPicPath;
    }

    public void setTempVideoPicPath(String tempVideoPicPath) {
        this.tempVideoPicPath = tempVideoPicPath;
    }

    /**
     * Unlike videoFlag or tempVideoPicPath it has no default, so getType returns null until it is
     * set.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // hashCode is also based on uid, so hash-based sets and maps keyed by this type follow equals.
        boolean ret = false;
        if (o == this) {
            ret = true;
        } else if (o instanceof ClassDynamicInfoRo) {
            ClassDynamicInfoRo temp = (ClassDynamicInfoRo) o;
            // A null uid yields false, so such an object equals only itself.
            ret = this.uid != null && this.uid.equals(temp.uid);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Example: two bundles with uid "12" hash alike and are equal. Bundles with a null uid all
        // hash to 0, but each is equal only to itself, so a HashSet keeps every one of them.
        return uid == null ? 0 : uid.hashCode();
    }
}
