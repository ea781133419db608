/*
 * Stand-in for Umeng's platform sign-in handler (com.umeng.socialize.sso.UMSsoHandler), an outside service no
 * registry serves: a plain stand-in that lets the code run. A handler takes the result of the platform's sign-in
 * screen; the stand-in config hands out none.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
