package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's media type: anything a controller can be handed to share.
 */
public interface UMediaObject {
}
