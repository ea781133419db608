/*
 * Holds one grow-book decoration material as a database row. Each annotated field becomes a
 * column, and the generated _id is the local key, separate from the server's id. label can hold
 * several categories separated by commas.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

/**
 * 成长手册装饰素材（服务器返回，也按老师存入本地表 GrowMaterial）
 */
@DatabaseTable
public class GrowMaterial implements Serializable {
    /**
     * This is the generated local key. It has no accessor, so code here never sets or reads it.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * This is the material's id from the server, distinct from the local _id.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String title;
    /** 素材图片路径 */
    @DatabaseField
    private String image_url;
    /** 分类，多个分类以逗号分隔 */
    @DatabaseField
    private String label;
    @DatabaseField
    private String create_time;
    /**
     * This field is written only through setTeacherId and has no getter here.
     */
    @DatabaseField
    private String teacherId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
