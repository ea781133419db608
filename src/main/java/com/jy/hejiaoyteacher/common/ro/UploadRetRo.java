/*
 * Serializable result of an upload: an int id, a return status code kept as a String, and an
 * original value. Nothing here parses ret_code, so callers compare it as text.
 */
package com.jy.hejiaoyteacher.common.ro;

import java.io.Serializable;

public class UploadRetRo implements Serializable {
    private int id;
    private String ret_code;   // 返回状态码
    private String original;


    public String getRet_code() {
        return ret_code;
    }

    public int getId() {
        return id;
    }

    public String getOriginal() {
        return original;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
