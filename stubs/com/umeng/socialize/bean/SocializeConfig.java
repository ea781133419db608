/*
 * Stand-in for Umeng's share settings (com.umeng.socialize.bean.SocializeConfig), an outside service no registry
 * serves: a plain stand-in that lets the code run. No platform sign-in runs here, so it holds no sign-in handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private boolean showToast = true;

    /** Stops the service's own toasts. */
    public void closeToast() {
        showToast = false;
    }

    /** The sign-in handler waiting for this request code's result: none here. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
