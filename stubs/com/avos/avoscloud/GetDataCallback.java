package com.avos.avoscloud;

/**
 * Replacement of the LeanCloud SDK's GetDataCallback for this app: called on the main thread with
 * an AVFile's bytes, or an AVException.
 */
public abstract class GetDataCallback {
    public abstract void done(byte[] data, AVException e);
}
