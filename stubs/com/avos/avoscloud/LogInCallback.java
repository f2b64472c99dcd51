package com.avos.avoscloud;

/**
 * Replacement of the LeanCloud SDK's LogInCallback for this app: called on the main thread with the
 * user now current, or an AVException.
 */
public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
