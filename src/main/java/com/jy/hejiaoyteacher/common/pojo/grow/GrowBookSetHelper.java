/*
 * Groups a class and a teacher with two lists of template ids, one for templates to set and one
 * for templates to cancel, for a single grow-book settings change.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class GrowBookSetHelper implements Serializable{
    private String class_id;
    private String teacher_id;

    public List<String> getCancel_template_ids() {
        return cancel_template_ids;
    }

    public void setCancel_template_ids(List<String> cancel_template_ids) {
        this.cancel_template_ids = cancel_template_ids;
    }

    private List<String> set_template_ids;
    private List<String> cancel_template_ids;

    /**
     * template_ids is stored as set_template_ids, which is the list behind getTemplate_ids and
     * setTemplate_ids. Both lists are kept by reference, not copied.
     */
    public GrowBookSetHelper(String class_id, String teacher_id, List<String> template_ids,List<String> cancel_template_ids) {
        this.class_id = class_id;
        this.teacher_id = teacher_id;
        this.set_template_ids = template_ids;
        this.cancel_template_ids=cancel_template_ids;
    }

    /**
     * Leaves both template lists null, so getTemplate_ids and getCancel_template_ids return null
     * until their setters run.
     */
    public GrowBookSetHelper(String class_id, String teacher_id) {
        this.class_id = class_id;
        this.teacher_id = teacher_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public List<String> getTemplate_ids() {
        return set_template_ids;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTemplate_ids(List<String> template_ids) {
        this.set_template_ids = template_ids;
    }
}
