/*
 * Holds one card-binding record for attendance: the card holder's name, relation, mobile, face
 * image and teacher flag, the card's id, number, status and creation time, and the userid and mid
 * it belongs to. Every field is a String except the int id. Each field is read and written through
 * a plain getter and setter with no checks, so any value, including null, is stored as given.
 * Fields carry the project's DatabaseField annotation and the class carries its DatabaseTable
 * annotation.
 */
package com.jy.hejiaoyteacher.common.pojo.attend;

import com.jy.hejiaoyteacher.common.annotation.DatabaseField;
import com.jy.hejiaoyteacher.common.annotation.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class PeoplerBindAttend implements Serializable {

    /**
     * status and create_time are plain text, and nothing here enforces a format or a set of
     * allowed values.
     */
    @DatabaseField
    private String status;
    @DatabaseField
    private String create_time;
    @DatabaseField
    private String card_id;
    @DatabaseField
    private String card_no;
    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    /**
     * Unlike the other fields, id is a primitive int, so a record whose id was never set reads 0
     * rather than null; generatedId = true marks it as the only generated column.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public int getId() {
        return id;
    }

    @DatabaseField
    private String userid;
    @DatabaseField
    private String mid;
    @DatabaseField
    private String holder_name;
    /**
     * is_teacher is stored as text, not a boolean, so any test of it has to compare strings; it
     * stays null if never set.
     */
    @DatabaseField
    private String is_teacher;
    @DatabaseField
    private String holder_rel;
    @DatabaseField
    private String holder_mobile;
    @DatabaseField
    private String holder_face;

    public String getUserid() {
        return userid;
    }

    public String getMid() {
        return mid;
    }

    public String getHolder_name() {
        return holder_name;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public String getHolder_rel() {
        return holder_rel;
    }

    public String getHolder_mobile() {
        return holder_mobile;
    }

    public String getHolder_face() {
        return holder_face;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setHolder_name(String holder_name) {
        this.holder_name = holder_name;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public void setHolder_rel(String holder_rel) {
        this.holder_rel = holder_rel;
    }

    public void setHolder_mobile(String holder_mobile) {
        this.holder_mobile = holder_mobile;
    }

    public void setHolder_face(String holder_face) {
        this.holder_face = holder_face;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }
}
