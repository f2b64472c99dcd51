package com.avos.avoscloud.server;

import com.avos.avoscloud.AVException;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the LeanCloud server's cloud functions for this app: the functions of the
 * in-process cloud, by name, as AVCloud.callFunctionInBackground / rpcFunctionInBackground call
 * them. Each app module adds its functions in its own file in this package (e.g.
 * SportFunctions.register()), and the static block below calls each once.
 */
public final class CloudFunctions {

    /** One cloud function: computes its answer from params and CloudStore, or throws AVException. */
    public interface Function {
        Object call(Map<String, Object> params) throws AVException;
    }

    private static final Map<String, Function> functions = new HashMap<String, Function>();

    static {
        // The module files, one line each, e.g. SportFunctions.register();
        SportFunctions.register();
        SgaFunctions.register();
    }

    private CloudFunctions() {
    }

    public static synchronized void register(String name, Function function) {
        functions.put(name, function);
    }

    /** Runs the function; an unknown name answers code 1. */
    public static Object call(String name, Map<String, Object> params) throws AVException {
        Function function;
        synchronized (CloudFunctions.class) {
            function = functions.get(name);
        }
        if (function == null) throw new AVException(1, "Cloud function not found: " + name);
        return function.call(params != null ? params : new HashMap<String, Object>());
    }
}
