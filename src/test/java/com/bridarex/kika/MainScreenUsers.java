package com.bridarex.kika;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.server.CloudStore;
import com.bridarex.kika.data.remote.KIKAUser;

import java.util.HashMap;
import java.util.Map;

/** Test input: a user row put in the in-process cloud, then logged in through the SDK call the app uses. */
public final class MainScreenUsers {
    private MainScreenUsers() {
    }

    public static KIKAUser logIn(String uid, Map<String, Object> fields) {
        Map<String, Object> row = new HashMap<String, Object>(fields);
        row.put("uid", uid);
        row.put("username", "u-" + uid);
        row.put("password", "secret1");
        CloudStore.insert("_User", row);
        AVUser.logInInBackground("u-" + uid, "secret1", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return AVUser.getCurrentUser(KIKAUser.class);
    }
}
