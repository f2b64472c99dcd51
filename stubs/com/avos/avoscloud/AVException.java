package com.avos.avoscloud;

/**
 * Replacement of the LeanCloud SDK's AVException for this app: an error code and message from the
 * in-process cloud.
 */
public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
