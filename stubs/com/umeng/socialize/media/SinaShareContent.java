/*
 * Stand-in for Umeng's Sina Weibo share content (com.umeng.socialize.media.SinaShareContent), an outside service no
 * registry serves: a plain stand-in that lets the code run.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
