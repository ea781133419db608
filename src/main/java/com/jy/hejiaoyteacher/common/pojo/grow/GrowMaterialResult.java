/*
 * Holds the paging fields page, page_num and teacher_id, which the only constructor sets. It also
 * holds result, message and data, which stay null until their setters run; data carries the
 * GrowMaterialList.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;

public class GrowMaterialResult implements Serializable{
    private String result;
    private String message;
    private GrowMaterialList data;

    public int getPage() {
        return page;
    }

    public int getPage_num() {
        return page_num;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    private int page;
    private int page_num;
    private String teacher_id;

    /**
     * This is the only constructor, so every instance starts with paging values and a teacher id.
     * page and page_num are stored exactly as given, with no range check.
     */
    public GrowMaterialResult(int page, int page_num, String teacher_id) {
        this.page = page;
        this.page_num = page_num;
        this.teacher_id = teacher_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GrowMaterialList getData() {
        return data;
    }

    public void setData(GrowMaterialList data) {
        this.data = data;
    }
}
