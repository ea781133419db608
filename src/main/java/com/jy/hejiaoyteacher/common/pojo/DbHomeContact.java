/*
 * Persisted home-school contact entry for a student: comment type and content, a week index, card
 * id and title, and school. All values except the generated _id are strings. The class holds data
 * only. Nothing here checks the values or keeps fields consistent with each other.
 */
package com.jy.hejiaoyteacher.common.pojo;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

@DatabaseTable
public class DbHomeContact {
    /**
     * Assigned by the storage layer because of generatedId; set_id lets loaded rows carry that
     * value back.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String comment_school_type;
    @DatabaseField
    private String comment_school_content;
    /**
     * Stored as a string, so any ordering by week compares text, not numbers.
     */
    @DatabaseField
    private String week_index;
    /**
     * Unlike the other names here, this one has a capital I, and the accessors follow it as
     * getStudent_Id and setStudent_Id.
     */
    @DatabaseField
    private String student_Id;
    @DatabaseField
    private String card_id;
    @DatabaseField
    private String card_title;
    @DatabaseField
    private String school;
    
    public int get_id() {
        return _id;
    }
    public void set_id(int _id) {
        this._id = _id;
    }
    public String getComment_school_type() {
        return comment_school_type;
    }
    public void setComment_school_type(String comment_school_type) {
        this.comment_school_type = comment_school_type;
    }
    public String getComment_school_content() {
        return comment_school_content;
    }
    public void setComment_school_content(String comment_school_content) {
        this.comment_school_content = comment_school_content;
    }
    public String getWeek_index() {
        return week_index;
    }
    public void setWeek_index(String week_index) {
        this.week_index = week_index;
    }
    public String getStudent_Id() {
        return student_Id;
    }
    public void setStudent_Id(String student_Id) {
        this.student_Id = student_Id;
    }
    public String getCard_id() {
        return card_id;
    }
    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }
    public String getCard_title() {
        return card_title;
    }
    public void setCard_title(String card_title) {
        this.card_title = card_title;
    }
    public String getSchool() {
        return school;
    }
    public void setSchool(String school) {
        this.school = school;
    }

}
