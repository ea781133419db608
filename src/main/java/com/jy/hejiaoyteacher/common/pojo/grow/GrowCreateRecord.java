/*
 * Describes one created grow-book page: the template it uses with full and thumbnail paths, the
 * produced image with its thumbnail, its index, and a text flag for whether parents are allowed.
 * It also holds lists of source texts and source images, plus a GrowRecord with image and word
 * entries. Every member is a plain getter/setter pair that stores values unchecked.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class GrowCreateRecord implements Serializable{

    private String template_id;
    private String template_path;
    private String image_path;
    private String template_path_thumb;
    private String image_thumb;
    private String template_index;
    private String allow_parent;
    /**
     * src_txt_list and src_image_list have no initializer, so both are null until set, and their
     * getters return the stored list itself.
     */
    private List<String> src_txt_list;
    private List<String> src_image_list;
    /**
     * Has the same value as the id in GrowCreateRecordHelper; it only needs to stay fixed for this
     * class across builds that exchange serialized forms.
     */
    private static final long serialVersionUID = 12132;
    /**
     * template_detail is also null until set; it is the only nested object, and GrowRecord itself
     * implements Serializable.
     */
    private GrowRecord template_detail;

    public List<String> getSrc_txt_list() {
        return src_txt_list;
    }

    public void setSrc_txt_list(List<String> src_txt_list) {
        this.src_txt_list = src_txt_list;
    }

    public List<String> getSrc_image_list() {
        return src_image_list;
    }

    public void setSrc_image_list(List<String> src_image_list) {
        this.src_image_list = src_image_list;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getTemplate_path() {
        return template_path;
    }

    public void setTemplate_path(String template_path) {
        this.template_path = template_path;
    }

    public GrowRecord getTemplate_detail() {
        return template_detail;
    }

    public void setTemplate_detail(GrowRecord template_detail) {
        this.template_detail = template_detail;
    }

    public String getTemplate_path_thumb() {
        return template_path_thumb;
    }

    public void setTemplate_path_thumb(String template_path_thumb) {
        this.template_path_thumb = template_path_thumb;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getAllow_parent() {
        return allow_parent;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setAllow_parent(String allow_parent) {
        this.allow_parent = allow_parent;
    }

    public String getTemplate_index() {
        return template_index;
    }

    public void setTemplate_index(String template_index) {
        this.template_index = template_index;
    }
}
