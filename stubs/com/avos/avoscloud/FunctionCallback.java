package com.avos.avoscloud;

/**
 * Replacement of the LeanCloud SDK's FunctionCallback for this app: called on the main thread with a
 * cloud function's result (plain HashMap / ArrayList / String / Number values) through done, or
 * with its AVException through internalDone, which hands it to done.
 */
public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);

    public void internalDone(AVException e) {
        done(null, e);
    }
}
