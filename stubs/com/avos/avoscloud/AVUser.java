package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.avos.avoscloud.server.CloudStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the LeanCloud SDK's AVUser for this app, in-process: users are rows of class
 * "_User" in server.CloudStore (the password stays there); the current user's objectId is kept in
 * SharedPreferences, so it outlives an app restart.
 */
public class AVUser extends AVObject {
    static final String CLASS_NAME = "_User";
    private static final String PREFS = "avoscloud_current_user";
    private static final String PREF_OBJECT_ID = "objectId";

    private static Class<? extends AVUser> subUserClass;
    private static AVUser currentUser;

    public AVUser() {
        super(CLASS_NAME);
    }

    public static void alwaysUseSubUserClass(Class<? extends AVUser> clazz) {
        subUserClass = clazz;
    }

    static Class<? extends AVUser> userClass() {
        return subUserClass != null ? subUserClass : AVUser.class;
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        put("mobilePhoneNumber", mobilePhoneNumber);
    }

    /** 214 when the username or phone number belongs to another user; the new user becomes current. */
    public void signUpInBackground(final SignUpCallback callback) {
        // The checks and the save run synchronously on the calling thread and only the callback is
        // posted, whereas the LeanCloud SDK sends the sign-up request in the background; the same
        // holds for the other InBackground methods here.
        AVException error = null;
        String username = getUsername();
        String phone = getMobilePhoneNumber();
        if (username == null || username.isEmpty()) {
            error = new AVException(200, "Username is missing or empty");
        } else if (get("password") == null) {
            error = new AVException(201, "Password is missing or empty");
        } else if (CloudStore.findBy(CLASS_NAME, "username", username) != null
                || (phone != null && CloudStore.findBy(CLASS_NAME, "mobilePhoneNumber", phone) != null)) {
            error = new AVException(214, "Username or mobile phone number has already been taken");
        } else {
            try {
                save();
                becomeCurrent(this);
            } catch (AVException e) {
                error = e;
            }
        }
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T extends AVUser> T getCurrentUser(Class<T> clazz) {
        synchronized (AVUser.class) {
            if (currentUser == null) {
                // Only the objectId survives a restart here, and the fields are read back from
                // CloudStore, while the LeanCloud SDK keeps the whole current user on the device.
                String objectId = prefs() == null ? null : prefs().getString(PREF_OBJECT_ID, null);
                Map<String, Object> row = objectId == null ? null : CloudStore.find(CLASS_NAME, objectId);
                if (row != null) currentUser = fromRow(userClass(), CLASS_NAME, row);
            }
            if (currentUser != null && !clazz.isInstance(currentUser)) {
                T user = newInstance(clazz);
                user.objectId = currentUser.objectId;
                user.createdAt = currentUser.createdAt;
                user.updatedAt = currentUser.updatedAt;
                user.data.putAll(currentUser.data);
                currentUser = user;
            }
            return (T) currentUser;
        }
    }

    /** 211 for an unknown username, 210 for a wrong password; the user becomes current. */
    public static <T extends AVUser> void logInInBackground(String username, String password,
            final LogInCallback<T> callback) {
        Map<String, Object> row = CloudStore.findBy(CLASS_NAME, "username", username);
        AVUser user = null;
        AVException error = null;
        if (row == null) {
            error = new AVException(211, "Could not find user");
        } else if (password == null || !password.equals(row.get("password"))) {
            error = new AVException(210, "The username and password mismatch");
        } else {
            user = fromRow(userClass(), CLASS_NAME, row);
            becomeCurrent(user);
        }
        deliver(callback, user, error);
    }

    /** Checks the SMS code (603), finds the user with that phone or makes one, and makes it current. */
    public static <T extends AVUser> void signUpOrLoginByMobilePhoneInBackground(String phone, String smsCode,
            Class<T> clazz, final LogInCallback<T> callback) {
        T user = null;
        AVException error = null;
        if (smsCode == null || !smsCode.equals(CloudStore.smsCode(phone))) {
            error = new AVException(603, "Invalid SMS code");
        } else {
            Map<String, Object> row = CloudStore.findBy(CLASS_NAME, "mobilePhoneNumber", phone);
            if (row == null) {
                Map<String, Object> fields = new HashMap<String, Object>();
                fields.put("username", phone);
                fields.put("mobilePhoneNumber", phone);
                fields.put("mobilePhoneVerified", true);
                row = CloudStore.insert(CLASS_NAME, fields);
            }
            user = fromRow(clazz, CLASS_NAME, row);
            becomeCurrent(user);
        }
        deliver(callback, user, error);
    }

    /** 213 when no user has that phone; otherwise sends a code to it. */
    public static void requestPasswordResetBySmsCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
        AVException error = null;
        if (CloudStore.findBy(CLASS_NAME, "mobilePhoneNumber", phone) == null) {
            error = new AVException(213, "Could not find user with that mobile phone number");
        } else {
            AVOSCloud.sendSms(phone, null, "reset password", 10);
        }
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    /** Sets the new password of the user whose phone got this code; 603 when no phone did. */
    public static void resetPasswordBySmsCodeInBackground(String smsCode, String newPassword,
            final UpdatePasswordCallback callback) {
        AVException error = null;
        String phone = CloudStore.phoneForSmsCode(smsCode);
        Map<String, Object> row = phone == null ? null : CloudStore.findBy(CLASS_NAME, "mobilePhoneNumber", phone);
        if (row == null) {
            error = new AVException(603, "Invalid SMS code");
        } else {
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put("password", newPassword);
            try {
                CloudStore.update(CLASS_NAME, (String) row.get("objectId"), fields);
            } catch (AVException e) {
                error = e;
            }
        }
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    public static void logOut() {
        synchronized (AVUser.class) {
            currentUser = null;
            if (prefs() != null) prefs().edit().remove(PREF_OBJECT_ID).commit();
        }
    }

    /** Forgets the cached user (not the stored objectId); AVOSCloud.initialize calls it. */
    static synchronized void clearCache() {
        currentUser = null;
    }

    private static synchronized void becomeCurrent(AVUser user) {
        currentUser = user;
        if (prefs() != null) prefs().edit().putString(PREF_OBJECT_ID, user.getObjectId()).commit();
    }

    private static SharedPreferences prefs() {
        Context context = AVOSCloud.context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static <T extends AVUser> void deliver(final LogInCallback<T> callback, final AVUser user,
            final AVException error) {
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done((T) user, error);
            }
        });
    }
}
