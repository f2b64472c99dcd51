/*
 * Handles push broadcasts by starting the matching sync service. Messages are handled only when
 * the action is the app's push action and a user is signed in. The JSON payload in the intent
 * extras must carry an integer "type", which selects among sport, group-sport, product and KIKA
 * data syncs.
 */
package com.bridarex.kika.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridarex.kika.MainApplication;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.helper.Info;
import com.bridarex.kika.utils.LogUtil;
import com.bridarex.pda.outTool.PdaTool;
import com.bridarex.sga.outTool.SgaTool;
import com.bridarex.sport.ui.SportTool;

import org.json.JSONObject;

public class KIKAPushReceiver extends BroadcastReceiver {

    /**
     * Used only as the log tag.
     */
    private static String TAG = KIKAPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log(TAG, "onReceive");
        // Services are started from the application context, not the short-lived receiver context.
        Context appContext = MainApplication.getAppContext();
        try {
            // A null action, a missing extra or malformed JSON throws here and is handled by the
            // catch below, so the broadcast is dropped.
            if (intent.getAction().equals("com.bridarex.kika.push.action") && KIKAUser.getCurrentUser(KIKAUser.class) != null) {
                JSONObject jsonObject = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                LogUtil.log(TAG, "onReceive content: " + jsonObject);
                switch (jsonObject.getInt("type")) {
                    case Info.MESSAGE_TYPE_KI_UPDATE:
                        // A ki update triggers both the sport data sync and DataSyncService,
                        // because either source can change the balance.
                        SportTool.getInstance(appContext).startSportDataSyncService(appContext);
                        appContext.startService(new Intent(appContext, DataSyncService.class));
                        break;
                    case Info.MESSAGE_TYPE_GROUPSPORT_UPDATE:
                        SgaTool.getInstance(appContext).startSyncService(appContext);
                        break;
                    case Info.MESSAGE_TYPE_PRODUCT_UPDATE:
                        PdaTool.getInstance(appContext).startSyncService(appContext);
                        break;
                    case Info.MESSAGE_TYPE_SPORTRECORD_UPDATE:
                        SportTool.getInstance(appContext).startSportDataSyncService(appContext);
                        break;
                    case Info.MESSAGE_TYPE_MILESTONE_UPDATE:
                        // Milestone changes are carried by DataSyncService, the same path as the
                        // user data.
                        appContext.startService(new Intent(appContext, DataSyncService.class));
                        break;
                    // Unknown types are ignored.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Every failure is only printed, and the receiver returns normally.
            e.printStackTrace();
        }
    }

}
