/*
 * Runs a background refresh of the signed-in user's server data whenever it is started, for
 * example by the push receiver. onHandleIntent asks RemoteTool to fetch the user info, the
 * integral and product histories and the virtual goods. On success it hands them to a
 * DataLocalizeTask, whose callback posts a DataSyncEvent on the default EventBus. Separately it
 * queries the current advertising record and downloads its poster image.
 */
package com.bridarex.kika.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.data.remote.RemoteAdvertising;
import com.bridarex.kika.data.remote.RemoteIntegralConsumed;
import com.bridarex.kika.data.remote.RemoteProductConsumed;
import com.bridarex.kika.data.remote.RemoteTool;
import com.bridarex.kika.data.remote.RemoteUserInfo;
import com.bridarex.kika.data.remote.RemoteVirtualgood;
import com.bridarex.kika.events.DataSyncEvent;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.FileManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DataSyncService extends IntentService {

    private static final String TAG = "DataSyncService";
    Context context;

    private KIKAUser currentUser;

    public DataSyncService() {
        super("DataSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept so the callbacks and tasks do not hold the service
        // instance.
        context = getApplicationContext();

        // The user is read once per service creation. A sign-in that happens while the service is
        // alive is not seen until it is recreated.
        currentUser = AVUser.getCurrentUser(KIKAUser.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // With no signed-in user, the intent is consumed and nothing is fetched.
        if (currentUser != null) {
            RemoteTool.getInstance().syncData(currentUser.getUid(),
                    new RemoteTool.SyncDataCallback() {
                        @Override
                        public void onSynced(boolean result,
                                             RemoteUserInfo remoteUserInfo,
                                             List<RemoteIntegralConsumed> remoteIntegralConsumedList,
                                             List<RemoteProductConsumed> remoteProductConsumedList,
                                             List<RemoteVirtualgood> remoteVirtualgoodList) {
                            if (result) {
                                // Localization starts only when the fetch succeeds.
                                // executeOnExecutor runs it on the shared thread pool instead of
                                // AsyncTask's default serial executor.
                                new DataLocalizeTask(context, remoteUserInfo, remoteIntegralConsumedList, remoteProductConsumedList, remoteVirtualgoodList,
                                        new DataLocalizeTask.DataLocalizeCallback() {
                                            @Override
                                            public void onLocalized(boolean result, boolean newVirtualgood) {
                                                if (result) {
                                                    DataSyncEvent event = new DataSyncEvent();
                                                    event.newVirtualgood = newVirtualgood;

                                                    // Subscribers learn about a sync only when
                                                    // localization succeeds, and the event tells them
                                                    // whether new virtual goods arrived.
                                                    EventBus.getDefault().post(event);
                                                }
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });

            // This request is issued right after syncData, independent of its outcome.
            RemoteTool.getInstance().queryAdvertising(
                    new RemoteTool.GetAdvertisingCallback() {
                        @Override
                        public void onAdvertising(boolean result, RemoteAdvertising remoteAdvertising) {
                            if (result) {
                                AVFile post = remoteAdvertising.getPost();
                                if (post != null) {
                                    // A single fixed file name is used, so the poster always lives
                                    // at the same path under the advertising directory.
                                    String imagePath = FileManager.getAdvertisingImagePath(context) + "/advertising_post";
                                    AccountUtil.downloadFile(post, imagePath);
                                }
                            }
                        }
                    });
        }

    }
}
