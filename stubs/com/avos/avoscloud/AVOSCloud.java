package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.avos.avoscloud.server.CloudStore;

/**
 * Replacement of the LeanCloud SDK's AVOSCloud for this app, in-process. initialize starts the
 * in-process cloud again from its seed (server.CloudStore). The SMS calls are a plain stand-in for
 * the sign-in text service: each code is random, logged as the text message the user would get,
 * and kept in CloudStore (CloudStore.smsCode(phone) reads it).
 */
public class AVOSCloud {
    private static final String SMS_TAG = "SMS";
    static Context context;

    public static void initialize(Context context, String applicationId, String clientKey) {
        // Also wipes the in-process store and cached user, which the SDK's initialize does not do.
        AVOSCloud.context = context.getApplicationContext();
        CloudStore.reset();
        AVUser.clearCache();
        AVInstallation.clearCurrent();
    }

    /**
     * Does nothing here; the SDK applies this timeout to its requests.
     */
    public static void setNetworkTimeout(int timeoutInMillis) {
    }

    /**
     * Does nothing here; the SDK turns its debug logging on or off.
     */
    public static void setDebugLogEnabled(boolean enable) {
    }

    /** 127 for a number that is not 11 digits; otherwise a new code is sent to the phone. */
    public static void requestSMSCodeInBackground(String phone, String applicationName, String operation,
            int ttlMinutes, final RequestMobileCodeCallback callback) {
        AVException error = null;
        if (phone == null || !phone.matches("\\d{11}")) {
            error = new AVException(127, "Invalid mobile phone number");
        } else {
            sendSms(phone, applicationName, operation, ttlMinutes);
        }
        final AVException e = error;
        post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    /** 603 unless code is the last code sent to mobilePhoneNumber. */
    public static void verifyCodeInBackground(String code, String mobilePhoneNumber,
            final AVMobilePhoneVerifyCallback callback) {
        final AVException e = code != null && code.equals(CloudStore.smsCode(mobilePhoneNumber)) ? null
                : new AVException(603, "Invalid SMS code");
        post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    static void sendSms(String phone, String applicationName, String operation, int ttlMinutes) {
        String code = CloudStore.sendSmsCode(phone);
        Log.i(SMS_TAG, "to " + phone + ": " + (applicationName != null ? "[" + applicationName + "] " : "")
                + operation + " code " + code + ", valid for " + ttlMinutes + " minutes");
    }

    /** Callbacks reach the app on the main thread, as the SDK delivers them. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
