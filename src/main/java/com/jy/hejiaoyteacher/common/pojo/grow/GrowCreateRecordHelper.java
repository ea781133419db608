/*
 * Holds one template entry: its id, full and thumbnail paths, parent permission and allowed time
 * as text, and total and finished counts, also as text. Two Boolean flags, isCheck and
 * changceState, both start false and change only through their setters.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;

public class GrowCreateRecordHelper implements Serializable {
    private String template_id;
    private String template_path;
    private String template_path_thumb;
    private String allow_parent;
    /**
     * total_count and finish_count are Strings, so any arithmetic on them has to parse first, and
     * nothing here checks that they are numeric or non-null.
     */
    private String total_count;
    private String finish_count;
    private String allow_time;
    private static final long serialVersionUID = 12132;
    /**
     * This is a boxed Boolean: it starts false, but setIsCheck(null) would store null, and
     * unboxing that later throws NullPointerException.
     */
    private Boolean isCheck=false;

    public Boolean getChangceState() {
        return changceState;
    }

    public void setChangceState(Boolean changceState) {
        this.changceState = changceState;
    }

    private Boolean changceState=false;//数据是否发生改变
    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * A static accessor that simply exposes the fixed serialization id.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getTemplate_path() {
        return template_path;
    }

    public String getTemplate_path_thumb() {
        return template_path_thumb;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getAllow_parent() {
        return allow_parent;
    }

    public String getTotal_count() {
        return total_count;
    }

    public String getFinish_count() {
        return finish_count;
    }

    public String getAllow_time() {
        return allow_time;
    }

    public void setTemplate_path(String template_path) {
        this.template_path = template_path;
    }

    public void setTemplate_path_thumb(String template_path_thumb) {
        this.template_path_thumb = template_path_thumb;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setAllow_parent(String allow_parent) {
        this.allow_parent = allow_parent;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public void setFinish_count(String finish_count) {
        this.finish_count = finish_count;
    }

    public void setAllow_time(String allow_time) {
        this.allow_time = allow_time;
    }
}
