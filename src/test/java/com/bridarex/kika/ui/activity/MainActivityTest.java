/*
 * Drives a logged-in start from the splash screen to the main screen, then checks its four tabs,
 * the services and installation fields set up on start, and the double-back exit. The public test
 * method only saves three shared-preference flags, runs startAndExit, and writes the flags back.
 * startAndExit runs its steps in a fixed order because each one reads state left by the one
 * before: the splash must hand over its intent before the main screen is built from it.
 */
package com.bridarex.kika.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import com.avos.avoscloud.AVInstallation;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.helper.SharedPrefKey;
import com.bridarex.kika.service.DataSyncService;
import com.bridarex.kika.ui.fragment.MainFragment;
import com.bridarex.kika.ui.fragment.MineFragment;
import com.bridarex.kika.ui.fragment.NewsFragment;
import com.bridarex.kika.utils.SharedPrefUtil;
import com.bridarex.sga.ui.activity.SportGroupHomeFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fromTheStartFourTabsOpenSyncsStartAndBackTwiceExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flags outlive this test (SharedPrefUtil is a singleton): they are put back afterwards.
        String[] keys = {SharedPrefKey.STR_KEY_SOFT_GUIDE_SHOWED, SharedPrefKey.STR_KEY_MILE_STONE_PRESET, SharedPrefKey.STR_KEY_VIRTUAL_GOOD_PRESET};
        // Each flag is read with false as the default, so a flag that was never stored is written
        // back as an explicit false.
        boolean[] flags = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            flags[i] = SharedPrefUtil.getInstance(app).getBoolean(null, keys[i], false);
        }
        // The finally block restores the flags even when an assertion inside startAndExit fails,
        // so other tests in the same process see them unchanged.
        try {
            startAndExit(app);
        } finally {
            for (int i = 0; i < keys.length; i++) {
                SharedPrefUtil.getInstance(app).putBoolean(null, keys[i], flags[i]);
            }
        }
    }

    private static void startAndExit(Application app) throws Exception {
        // The id logged in here is the same string later asserted as the installation's userId.
        MainScreenUsers.logIn("main-tabs-user", Collections.<String, Object>emptyMap());
        // The guide is marked as already shown so that the next activity the splash starts is the
        // main screen rather than the guide.
        SharedPrefUtil.getInstance(app).putBoolean(null, SharedPrefKey.STR_KEY_SOFT_GUIDE_SHOWED, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleUntil keeps driving work until the milestone preset flag turns true, and only then
        // is the splash's next started activity read.
        MainScreenUsers.idleUntil(() -> SharedPrefUtil.getInstance(app).getBoolean(null, SharedPrefKey.STR_KEY_MILE_STONE_PRESET, false));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The main screen is built from the exact intent the splash started, so it receives any
        // extras that intent carried.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // FragmentTabHost is looked up by the framework id android.R.id.tabhost.
        FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // titles and fragments are parallel arrays in tab order: the tab at index i has tag
        // titles[i] and holds an instance of fragments[i].
        String[] titles = {"运动", "跑团", "活动", "我的"};
        Class<?>[] fragments = {MainFragment.class, SportGroupHomeFragment.class, NewsFragment.class, MineFragment.class};
        for (int i = 0; i < titles.length; i++) {
            host.setCurrentTab(i);
            // Tab switches commit fragment transactions on the main looper, so idling it lets the
            // commit run before the fragment manager is queried.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], host.getCurrentTabTag());
            // Each tab's fragment is registered under its tab title as the fragment tag.
            assertTrue(fragments[i].isInstance(activity.getSupportFragmentManager().findFragmentByTag(titles[i])));
        }

        List<String> started = new ArrayList<>();
        // Each getNextStartedService call removes one intent from the queue, and null ends the
        // loop, so every service started so far is collected.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(DataSyncService.class.getName()));
        assertTrue(started.contains(com.bridarex.sport.service.DBSyncService.class.getName()));
        // The installation record carries the logged-in user's id and a channels list that
        // includes Public.
        assertEquals("main-tabs-user", AVInstallation.getCurrentInstallation().get("userId"));
        assertTrue(((List<?>) AVInstallation.getCurrentInstallation().get("channels")).contains("Public"));

        // The first back press only shows the press-again toast and leaves the activity running;
        // the second press finishes it.
        pressBack(activity);
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full key down and key up pair, then idles the main looper so anything the key
     * handling posted has run before the caller asserts.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
