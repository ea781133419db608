/*
 * Holds one text box of a template, with every value kept as a string: the two corner points, font
 * size, color, maximum length, and the default and finished text. Callers parse the numbers
 * themselves. finishText has a getter but no setter, so code here never changes it.
 */
package com.jy.hejiaoyteacher.common.pojo;

/**
 * 模板中一个文字框的显示信息（MyTextView 使用）：两个角的坐标 "x,y"（800x1280 模板坐标），字号、颜色（整数色值）、最多字数
 */
public class TemplateTextview {
    private String textColor;
    private String defaultText;
    private String finishText;
    private String fistPoint;
    private String secondPoint;
    /**
     * maxTextLength and textSize are numbers kept as strings, so a caller must parse them and
     * handle null or non-numeric values.
     */
    private String maxTextLength;
    private String textSize;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getFinishText() {
        return finishText;
    }

    public String getFistPoint() {
        return fistPoint;
    }

    public void setFistPoint(String fistPoint) {
        this.fistPoint = fistPoint;
    }

    public String getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(String secondPoint) {
        this.secondPoint = secondPoint;
    }

    public String getMaxTextLength() {
        return maxTextLength;
    }

    public void setMaxTextLength(String maxTextLength) {
        this.maxTextLength = maxTextLength;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }
}
