/*
 * Creates one shared instance on the first getInstance call and runs the empty initialize with
 * that first context; later contexts are ignored. startSyncService starts DBSyncService through
 * the given context.
 */
package com.bridarex.sga.outTool;

import android.content.Context;
import android.content.Intent;

import com.bridarex.sga.service.DBSyncService;

public class SgaTool {

    private static SgaTool instance;

    public static SgaTool getInstance(Context context) {
        if (instance == null) {
            instance = new SgaTool();
            instance.initialize(context);
        }
        return instance;
    }

    public void initialize(Context context) {

    }

    public void startSyncService(Context context) {
        context.startService(new Intent(context, DBSyncService.class));
    }
}
