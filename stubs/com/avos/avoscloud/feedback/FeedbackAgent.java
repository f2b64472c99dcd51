package com.avos.avoscloud.feedback;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the LeanCloud feedback SDK's FeedbackAgent for this app: opening the feedback
 * thread screen only logs and counts the call (getThreadActivityStarts).
 */
public class FeedbackAgent {
    private static int threadActivityStarts;

    public FeedbackAgent(Context context) {
    }

    /**
     * This only counts and logs, where the feedback SDK opens its feedback conversation screen.
     */
    public void startDefaultThreadActivity() {
        synchronized (FeedbackAgent.class) {
            threadActivityStarts++;
        }
        Log.i("FeedbackAgent", "feedback thread screen requested");
    }

    public static synchronized int getThreadActivityStarts() {
        return threadActivityStarts;
    }
}
