/*
 * Holds the reply for one student's grow book: the request's result and message, and datalist with
 * a GrowCreateRecord for each page.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

/**
 * 成长手册模板列表的返回：一个学生成长手册的每一页（模板及已制作的内容）
 */
public class GrowTemplate implements Serializable {
    private String result;
    private String message;
    private List<GrowCreateRecord> datalist;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<GrowCreateRecord> getDatalist() {
        return datalist;
    }
}
