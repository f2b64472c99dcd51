package com.bridarex.kika.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.server.CloudStore;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.VirtualGoodDao;
import com.bridarex.kika.data.model.Virtualgood;
import com.bridarex.kika.service.DataSyncService;
import com.bridarex.kika.ui.activity.MainActivity;
import com.bridarex.kika.ui.widget.HoloCircleSeekBar;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void kiAndGoodsAreShownAfterASyncFromTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenUsers.presets(app);
        MainScreenUsers.logIn("main-ki-user", Collections.<String, Object>emptyMap());
        Map<String, Object> info = new HashMap<>();
        info.put("userId", "main-ki-user");
        info.put("ki", 500);
        info.put("ka", 2);
        info.put("time", new Date());
        CloudStore.insert("UserInfo", info);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView progress = (TextView) activity.findViewById(R.id.tv_integral_progress);
        assertEquals("0K/1000K", progress.getText().toString());
        Intent sync;
        do {
            sync = shadowOf(app).getNextStartedService();
        } while (!sync.getComponent().getClassName().equals(DataSyncService.class.getName()));
        Robolectric.buildService(DataSyncService.class, sync).create().startCommand(0, 1);
        MainScreenUsers.idleUntil(() -> "500K/1000K".equals(progress.getText().toString()));

        List<Virtualgood> goods = VirtualGoodDao.getInstance(app).listAll();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.virtual_good_viewpager);
        View exchangeable = activity.findViewById(R.id.iv_virtual_good_exchangeable);
        View next = activity.findViewById(R.id.iv_next_one);
        View preview = activity.findViewById(R.id.iv_preview_one);
        assertEquals(goods.size() + 1, pager.getAdapter().getCount());
        assertFalse(preview.isEnabled());
        for (int page = 1; page <= goods.size(); page++) {
            assertTrue(next.isEnabled());
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            if (page < goods.size()) {
                assertEquals(500 >= goods.get(page).integral_need ? View.VISIBLE : View.GONE, exchangeable.getVisibility());
            }
        }
        assertFalse(next.isEnabled());
        assertEquals(View.GONE, exchangeable.getVisibility());
        assertEquals("0.0", ((TextView) activity.findViewById(R.id.tv_today_miles)).getText().toString());
        assertEquals(0, ((HoloCircleSeekBar) activity.findViewById(R.id.todayMilesSeekBar)).getValue());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500 >= goods.get(0).integral_need ? View.VISIBLE : View.GONE, exchangeable.getVisibility());
        assertFalse(preview.isEnabled());
    }

    @Test
    public void goodsFillFromEmptyToFullAsKiReachesTheNeed() throws Exception {
        Virtualgood good = new Virtualgood();
        good.integral_need = 400;
        VirtualgoodFragment fragment = new VirtualgoodFragment();
        fragment.setVirtualgood(good);
        Method fillRatio = VirtualgoodFragment.class.getDeclaredMethod("computeFillRatio", int.class);
        fillRatio.setAccessible(true);
        assertEquals(1f, (Float) fillRatio.invoke(fragment, 0), 0f);
        assertEquals(0.75f, (Float) fillRatio.invoke(fragment, 100), 1e-6f);
        assertEquals(0f, (Float) fillRatio.invoke(fragment, 400), 0f);
        assertEquals(0f, (Float) fillRatio.invoke(fragment, 900), 0f);
    }
}
