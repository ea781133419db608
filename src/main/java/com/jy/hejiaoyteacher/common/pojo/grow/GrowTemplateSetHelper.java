/*
 * Holds the reply listing a class's grow-book templates: result and message, plus datalist of
 * GrowCreateRecordHelper entries saying which templates parents may view.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

/**
 * 班级成长手册模板列表的返回（合作：哪些模板允许家长查看）
 */
public class GrowTemplateSetHelper implements Serializable {
    private String result;
    private String message;
    private List<GrowCreateRecordHelper> datalist;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<GrowCreateRecordHelper> getDatalist() {
        return datalist;
    }
}
