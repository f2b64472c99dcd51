package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LeanCloud SDK's PushService for this app: no push connection; subscribing keeps
 * the channel in the current installation's "channels" (saved with it), and the default callback
 * activity is only recorded. Pushes reach the app as the broadcast its receiver listens for.
 */
public class PushService {
    private static Class<? extends Activity> defaultCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultCallback = cls;
    }

    /**
     * The activity class is ignored here, while in the LeanCloud SDK it is the screen opened when
     * a push on this channel is tapped.
     */
    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        List<Object> channels = channels();
        if (!channels.contains(channel)) channels.add(channel);
        AVInstallation.getCurrentInstallation().put("channels", channels);
    }

    public static void unsubscribe(Context context, String channel) {
        List<Object> channels = channels();
        channels.remove(channel);
        AVInstallation.getCurrentInstallation().put("channels", channels);
    }

    private static List<Object> channels() {
        Object old = AVInstallation.getCurrentInstallation().get("channels");
        return old instanceof List ? new ArrayList<Object>((List<?>) old) : new ArrayList<Object>();
    }
}
