/*
 * Stand-in for Umeng's share image (com.umeng.socialize.media.UMImage), an outside service no registry serves:
 * a plain stand-in that lets the code run. It keeps the image's URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
