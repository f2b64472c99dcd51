package com.avos.avoscloud;

import java.util.List;

/**
 * Replacement of the LeanCloud SDK's FindCallback for this app: called on the main thread with the
 * rows an AVQuery found, or an AVException.
 */
public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> objects, AVException e);
}
