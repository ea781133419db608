/*
 * Serializable holder for one chosen picture or video: an image path, a video path, a flag string
 * and an Android Bitmap. It has accessors only and does not check which path is set or how flag
 * relates to them.
 */
package com.jy.hejiaoyteacher.common.ro;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoOrPicRo implements Serializable {
    private String imgPath; // 选择更换的图片
    private String flag;
    private String videoPath;
    private Bitmap bitmap;

    public String getImgPath() {
        return imgPath;
    }

    public String getFlag() {
        return flag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
