/*
 * Holds one text slot of a page template: the corner strings x and y, maximum character count,
 * font size and color, all as strings. The only value that can be set is finishText, the text
 * filled in.
 */
package com.jy.hejiaoyteacher.common.pojo.grow;

import java.io.Serializable;

/**
 * 模板中的一个文字位置：x 为左上角 "left,top"，y 为右下角 "right,bottom"，最多字数、字号、颜色；finishText 为填写的文字
 */
public class GrownWord implements Serializable {
    private String x;
    private String y;
    private String max_num;
    private String size;
    private String color;
    private String finishText;

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getMax_num() {
        return max_num;
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }
}
