/*
 * Stand-in for Umeng's WeChat Moments share content (com.umeng.socialize.weixin.media.CircleShareContent), an outside service no
 * registry serves: a plain stand-in that lets the code run.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
