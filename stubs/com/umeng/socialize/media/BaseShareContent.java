/*
 * Stand-in for Umeng's share content (com.umeng.socialize.media), an outside service no registry serves: a plain
 * stand-in that lets the code run. What one platform is to share: a title, a text, a link and an image.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent {

    private String title;
    private String shareContent;
    private String targetUrl;
    private UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[title=" + title + ", text=" + shareContent + ", url=" + targetUrl
                + ", image=" + shareImage + "]";
    }
}
