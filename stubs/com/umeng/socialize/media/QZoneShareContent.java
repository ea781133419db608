/*
 * Stand-in for Umeng's QZone share content (com.umeng.socialize.media.QZoneShareContent), an outside service no
 * registry serves: a plain stand-in that lets the code run.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
