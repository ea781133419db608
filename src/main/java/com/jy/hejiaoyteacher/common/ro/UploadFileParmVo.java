/*
 * Groups an upload's inputs: a user id, a json-lib JSONObject and a list of file path strings.
 * Unlike the classes beside it, it is not Serializable, and each field starts null.
 */
package com.jy.hejiaoyteacher.common.ro;

import java.util.List;

import net.sf.json.JSONObject;

public class UploadFileParmVo {
    private String uid;
    private JSONObject json;
    private List<String> pathFileList;  // 路径列表

    public String getUid() {
        return uid;
    }
    public JSONObject getJson() {
        return json;
    }
    public List<String> getPathFileList() {
        return pathFileList;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setJson(JSONObject json) {
        this.json = json;
    }
    public void setPathFileList(List<String> pathFileList) {
        this.pathFileList = pathFileList;
    }
}
