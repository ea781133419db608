/*
 * Stand-in for Umeng's QQ share content (com.umeng.socialize.media.QQShareContent), an outside service no
 * registry serves: a plain stand-in that lets the code run.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
