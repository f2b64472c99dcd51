package com.avos.avoscloud;

import com.avos.avoscloud.server.CloudFunctions;
import com.avos.avoscloud.server.CloudStore;

import java.util.Map;

/**
 * Replacement of the LeanCloud SDK's AVCloud for this app, in-process: runs the named function of
 * the in-process cloud (server.CloudFunctions) over the store. Parameters reach the function, and
 * its result reaches the caller, as JSON parsed into HashMap / ArrayList / String / Number /
 * Boolean values, as they cross the wire with the SDK.
 */
public class AVCloud {

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        run(name, params, callback);
    }

    /** params may be a JSONObject or a Map. */
    public static <T> void rpcFunctionInBackground(String name, Object params, FunctionCallback<T> callback) {
        run(name, params, callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> void run(String name, Object params, final FunctionCallback<T> callback) {
        Object result = null;
        AVException error = null;
        try {
            Object plainParams = CloudStore.plain(CloudStore.encode(params));
            result = CloudStore.plain(CloudStore.encode(
                    CloudFunctions.call(name, (Map<String, Object>) plainParams)));
        } catch (AVException e) {
            error = e;
        }
        final T value = (T) result;
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                if (e != null) callback.internalDone(e);
                else callback.done(value, null);
            }
        });
    }
}
