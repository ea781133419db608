/*
 * Stand-in for Umeng's WeChat share content (com.umeng.socialize.weixin.media.WeiXinShareContent), an outside service no
 * registry serves: a plain stand-in that lets the code run.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
