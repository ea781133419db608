/*
 * Stand-in for Umeng's social-share service (com.umeng.socialize.controller.UMSocialService), an outside service
 * no registry serves: a plain stand-in that lets the code run. It keeps the content to share and writes it to the
 * log; no share platform is reached from here.
 */
package com.umeng.socialize.controller;

import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
        Log.i("UMSocialService", descriptor + ": " + shareMedia);
    }
}
