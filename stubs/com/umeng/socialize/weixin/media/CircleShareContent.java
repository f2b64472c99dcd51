package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng share SDK's CircleShareContent: share content for one platform.
 */
public class CircleShareContent extends BaseShareContent {
}
