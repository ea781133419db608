/*
 * Stand-in for the app's own BitmapHelp (com.lidroid.xutils), missing from the first commit: the one BitmapUtils
 * the whole app shares, so that its defaults and its pause/resume apply to every screen.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapHelp {

    private static BitmapUtils bitmapUtils;

    private BitmapHelp() {
    }

    public static BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        return bitmapUtils;
    }
}
