/*
 * Holds one photo slot of a page template: the corner strings x and y, and path, the placed photo,
 * which starts as an empty string rather than null.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;

/**
 * 模板中的一个照片位置：x 为左上角 "left,top"，y 为右下角 "right,bottom"（800x1280 模板坐标），path 为放入的照片（没有照片时为空串）
 */
public class GrowPoint implements Serializable {
    private String x;
    private String y;
    private String path = "";

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
