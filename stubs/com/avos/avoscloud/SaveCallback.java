package com.avos.avoscloud;

/**
 * Replacement of the LeanCloud SDK's SaveCallback for this app: called on the main thread with null on
 * success or the AVException from the in-process cloud.
 */
public abstract class SaveCallback {
    public abstract void done(AVException e);
}
