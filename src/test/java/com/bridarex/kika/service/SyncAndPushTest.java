/*
 * Tests three paths: DataLocalizeTask.localize merges cloud data into the local tables,
 * RemoteTool.syncData fetches one user's rows from the in-process cloud store, and
 * KIKAPushReceiver starts sync services according to the push type. Tests idle the main looper
 * before asserting, so that callbacks posted there have run.
 */
package com.bridarex.kika.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.server.CloudStore;

import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.remote.RemoteIntegralConsumed;
import com.bridarex.kika.data.remote.RemoteProductConsumed;
import com.bridarex.kika.data.remote.RemoteTool;
import com.bridarex.kika.data.remote.RemoteUserInfo;
import com.bridarex.kika.data.remote.RemoteVirtualgood;
import com.bridarex.kika.utils.FileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SyncAndPushTest {

    @Test
    public void syncKeepsTheNewerUserInfo() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo local = new UserInfo();
        local.userId = "sync-rule-user";
        local.ki = 300;
        // The local time sits between the two remote times used below, so the first remote copy is
        // older and the second is newer.
        local.time = 1470000000000L;
        UserInfoDao.getInstance(app).insert(local);

        // An older remote copy must not overwrite the local ki of 300.
        localize(app, 100, 1460000000000L);
        assertEquals(300, UserInfoDao.getInstance(app).getByUserId("sync-rule-user").ki);
        // A newer remote copy replaces it, so ki becomes 700.
        localize(app, 700, 1480000000000L);
        assertEquals(700, UserInfoDao.getInstance(app).getByUserId("sync-rule-user").ki);
    }

    private static void localize(Application app, int ki, long time) {
        RemoteUserInfo remote = new RemoteUserInfo();
        remote.setUserId("sync-rule-user");
        remote.setKi(ki);
        remote.setTime(time);
        // Only the user info is passed; the other lists are empty.
        new DataLocalizeTask(app, remote, Collections.<RemoteIntegralConsumed>emptyList(),
                Collections.<RemoteProductConsumed>emptyList(), Collections.<RemoteVirtualgood>emptyList(), null).localize();
    }

    @Test
    public void overlappingSyncsEachGetTheirOwnUsersData() {
        String[] users = {"sync-a", "sync-b"};
        for (String user : users) {
            Map<String, Object> info = new HashMap<>();
            info.put("userId", user);
            CloudStore.insert("UserInfo", info);
            Map<String, Object> used = new HashMap<>();
            used.put("uid", user + "-used");
            used.put("useId", user);
            CloudStore.insert("IntegralConsumed", used);
        }
        Map<String, String> got = new HashMap<>();
        // Both syncs start before the looper runs, so their callbacks overlap. Each lambda
        // captures its own user, and a mix-up would show up as another user's id in that user's
        // entry.
        for (String user : users) {
            RemoteTool.getInstance().syncData(user, (ok, info, used, products, goods) ->
                    got.put(user, info.getUserId() + " " + used.get(0).getUseId()));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sync-a sync-a", got.get("sync-a"));
        assertEquals("sync-b sync-b", got.get("sync-b"));
    }

    @Test
    public void aNewCloudGoodGetsEachOfItsFourImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] names = {"full_cover", "empty_cover", "filler_mask", "filler"};
        File[] images = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            images[i] = new File(app.getCacheDir(), names[i]);
            // Each file holds its own name as bytes, so the copies can be told apart below.
            Files.write(images[i].toPath(), names[i].getBytes("UTF-8"));
        }
        RemoteVirtualgood good = new RemoteVirtualgood();
        good.setUid("sync-good");
        good.setFullCover(images[0]);
        good.setEmptyCover(images[1]);
        good.setFillerMask(images[2]);
        good.setFiller(images[3]);
        new DataLocalizeTask(app, null, Collections.<RemoteIntegralConsumed>emptyList(),
                Collections.<RemoteProductConsumed>emptyList(), Collections.singletonList(good), null).localize();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (String name : names) {
            // A copy named uid_imagename must exist for all four images, each with the matching
            // content. This shows that no image is skipped or stored under another image's name.
            File local = new File(FileManager.getVirtualgoodImagePath(app), "sync-good_" + name);
            assertEquals(name, new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        }
    }

    @Test
    public void aPushOfEachTypeStartsItsSync() {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenUsers.logIn("push-user", Collections.<String, Object>emptyMap());
        String kika = DataSyncService.class.getName();
        String sport = com.bridarex.sport.service.DBSyncService.class.getName();
        // The services expected for types 1 to 5, in start order. Type 1 starts both sport and
        // kika, type 2 starts sga, type 3 pda, type 4 sport only and type 5 kika only.
        List<List<String>> expected = Arrays.asList(Arrays.asList(sport, kika),
                Arrays.asList(com.bridarex.sga.service.DBSyncService.class.getName()),
                Arrays.asList(com.bridarex.pda.service.DBSyncService.class.getName()),
                Arrays.asList(sport), Arrays.asList(kika));
        // Drains the services started while logging in, so each push below is checked against only
        // what it starts itself.
        startedServices(app);
        for (int type = 1; type <= 5; type++) {
            Intent push = new Intent("com.bridarex.kika.push.action");
            // The payload goes in the extra that the receiver reads as JSON, for example
            // {"type":3} for the pda sync.
            push.putExtra("com.avos.avoscloud.Data", "{\"type\":" + type + "}");
            new KIKAPushReceiver().onReceive(app, push);
            assertEquals("type " + type, expected.get(type - 1), startedServices(app));
        }
    }

    private static List<String> startedServices(Application app) {
        List<String> started = new ArrayList<>();
        // Pops every queued started-service intent, so each call returns only those started since
        // the previous call.
        for (Intent service; (service = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        return started;
    }
}
