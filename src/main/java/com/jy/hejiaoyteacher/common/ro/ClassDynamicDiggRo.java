/*
 * Serializable record for one user in a post's like list, as held by ClassDynamicShowInfoRo's digg
 * field: a user id, a face, a name and an int teacher marker. Plain getters and setters with no
 * checks, so any field may stay null or zero.
 */
package com.jy.hejiaoyteacher.common.ro;

import java.io.Serializable;

public class ClassDynamicDiggRo implements Serializable {
    private String userid;
    private String face;   // 头像
    private String name;   // 名称
    private int is_teacher; //是否是老师

    public String getFace() {
        return face;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public String getName() {
        return name;
    }

    public String getUserid() {
        return userid;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
