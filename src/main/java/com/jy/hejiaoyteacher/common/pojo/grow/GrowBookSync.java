/*
 * Describes syncing one grow record and template to a list of students on behalf of a teacher. The
 * constructor fills all four fields, and the setters replace them without checks.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class GrowBookSync  implements Serializable{
    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    /**
     * student_id_list keeps the same list object that was passed in, so later changes to that list
     * show through getStudent_id_list.
     */
    public GrowBookSync(String grow_id, String template_id, List<String> student_id_list, String teacher_id) {
        this.grow_id = grow_id;
        this.template_id = template_id;
        this.student_id_list = student_id_list;
        this.teacher_id = teacher_id;
    }

    private String grow_id;
    private String template_id;
    private List<String> student_id_list;
    /**
     * Fixed serialization id; changing it makes forms serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 123255;
    private String teacher_id;

    public String getGrow_id() {
        return grow_id;
    }

    public List<String> getStudent_id_list() {
        return student_id_list;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public void setStudent_id_list(List<String> student_id_list) {
        this.student_id_list = student_id_list;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }
}
