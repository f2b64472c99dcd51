/*
 * Test helpers that create and log in a user in the in-process cloud store, run the app's two
 * bundled preset imports, and pump the main looper until a condition holds. logIn idles once and
 * presets idles repeatedly, because their callbacks only run when the main looper is idled.
 */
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
        // Copies the caller's fields so the map passed in is left untouched. The uid, username and
        // password set here override any given ones.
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
        // Lets the queued login finish. The callback is empty, so the logged-in user is read back
        // from getCurrentUser instead.
        shadowOf(Looper.getMainLooper()).idle();
        return AVUser.getCurrentUser(KIKAUser.class);
    }

    /** Imports the bundled milestones and virtual goods as the app's start does. */
    public static void presets(android.content.Context context) throws Exception {
        // A one-element array lets the lambdas count. Each task's callback adds one, and a count
        // of two means both imports are done.
        final int[] done = {0};
        new com.bridarex.kika.service.MilestonePresetTask(context, result -> done[0]++)
                .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new com.bridarex.kika.service.VirtualgoodPresetTask(context, success -> done[0]++)
                .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        idleUntil(() -> done[0] == 2);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads), at most 10 s. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
