package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's QQShareContent: share content for one platform.
 */
public class QQShareContent extends BaseShareContent {
}
