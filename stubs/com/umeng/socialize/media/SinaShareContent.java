package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's SinaShareContent: share content for one platform.
 */
public class SinaShareContent extends BaseShareContent {
}
