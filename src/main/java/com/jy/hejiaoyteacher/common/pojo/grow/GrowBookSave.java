/*
 * Carries the identifiers needed to save one captured grow-book page: the grow record, template
 * group, teacher, student, class and school ids, plus the local path where the screenshot was
 * written. All values are set through the constructor and can be replaced later by setters, and
 * none of them are checked. Besides the single newFilePath, filePathList can hold several
 * screenshot paths for the same save.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowBookSave implements Serializable{
    private String grow_id;
    private String templist_id;

    /**
     * Copies each argument straight into its field with no validation. filePathList is not touched
     * here and keeps the empty list from its initializer.
     */
    public GrowBookSave(String grow_id, String templist_id, String userid, String student_id, String class_id, String school_id, String image_index,String newFilePath) {
        this.grow_id = grow_id;
        this.templist_id = templist_id;
        this.userid = userid;
        this.student_id = student_id;
        this.class_id = class_id;
        this.school_id = school_id;
        this.template_id = image_index;
        this.newFilePath=newFilePath;
    }

    private String userid;
    private String student_id;
    private String class_id;
    private String school_id;
    private String template_id;
    private String newFilePath;//截图保存到本地路径
    /**
     * Starts as an empty ArrayList, so getFilePathList returns a list rather than null unless
     * setFilePathList was given null. The getter hands back the live list, so a caller adding to
     * it changes this object.
     */
    private List<String> filePathList = new ArrayList<>();//扩 展字段用于保存多个截图地址

//    grow_id:#成长档案ID#
//    templist_id:#成长档案模板组ID#
//    userid: #老师id#
//    student_id:#学生id#
//    class_id:#班级id#
//    school_id:#学校id#
//    image_index:#图片所在位置索引#

    public String getGrow_id() {
        return grow_id;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public String getTemplist_id() {
        return templist_id;
    }

    public void setTemplist_id(String templist_id) {
        this.templist_id = templist_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public List<String> getFilePathList() {
        return filePathList;
    }

    public void setNewFilePath(String newFilePath) {
        this.newFilePath = newFilePath;
    }

    public void setFilePathList(List<String> filePathList) {
        this.filePathList = filePathList;
    }
}
