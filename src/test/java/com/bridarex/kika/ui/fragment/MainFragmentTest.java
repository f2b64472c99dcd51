/*
 * Drives the main activity's goods tab under Robolectric against a seeded cloud store, checking
 * the ki progress label, the goods ViewPager and its arrows, the fill drawn over each good's
 * image, and page reloads on a VirtualgoodPresetEvent. Each test first calls cloudUser, which
 * imports the presets, logs a user in and inserts that user's UserInfo row, so a DataSyncService
 * run has something to fetch. The activity is built next, and then the service is run by hand,
 * because Robolectric only records started services. The helpers read back what the pager shows:
 * which fragment sits at the current scroll offset, whether its images are loaded, and how many
 * pixels of one colour the window draws over the pager.
 */
package com.bridarex.kika.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.server.CloudStore;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.VirtualGoodDao;
import com.bridarex.kika.data.model.Virtualgood;
import com.bridarex.kika.events.VirtualgoodPresetEvent;
import com.bridarex.kika.service.DataSyncService;
import com.bridarex.kika.ui.activity.MainActivity;
import com.bridarex.kika.ui.widget.HoloCircleSeekBar;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void kiAndGoodsAreShownAfterASyncFromTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cloud row holds 500 ki while nothing is stored locally yet, so the label reads 0K
        // before the sync and 500K after it.
        cloudUser("main-ki-user", 500);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView progress = (TextView) activity.findViewById(R.id.tv_integral_progress);
        assertEquals("0K/1000K", progress.getText().toString());
        Intent sync;
        // The activity may start other services first, so the loop skips them until it reaches the
        // DataSyncService intent.
        do {
            sync = shadowOf(app).getNextStartedService();
        } while (!sync.getComponent().getClassName().equals(DataSyncService.class.getName()));
        // Building the service from the recorded intent keeps any extras the activity put on it,
        // and startCommand is what runs the sync.
        Robolectric.buildService(DataSyncService.class, sync).create().startCommand(0, 1);
        MainScreenUsers.idleUntil(() -> "500K/1000K".equals(progress.getText().toString()));

        List<Virtualgood> goods = VirtualGoodDao.getInstance(app).listAll();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.virtual_good_viewpager);
        View exchangeable = activity.findViewById(R.id.iv_virtual_good_exchangeable);
        View next = activity.findViewById(R.id.iv_next_one);
        View preview = activity.findViewById(R.id.iv_preview_one);
        // Goods fill pages 0 to n-1 and the today-miles page sits after them at index n, hence one
        // page more than the stored goods.
        assertEquals(goods.size() + 1, pager.getAdapter().getCount());
        assertFalse(preview.isEnabled());
        // Walks right one click at a time. With 2 goods, the clicks land on page 1 (good 1) and
        // then page 2, the today-miles page, where no good's mark is checked.
        for (int page = 1; page <= goods.size(); page++) {
            assertTrue(next.isEnabled());
            next.performClick();
            // Runs the work the click queued on the main looper before the current item is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            if (page < goods.size()) {
                // The exchangeable mark follows the user's 500 ki against the good's
                // integral_need: a good needing 300 shows it, one needing 600 leaves it GONE.
                assertEquals(500 >= goods.get(page).integral_need ? View.VISIBLE : View.GONE, exchangeable.getVisibility());
            }
        }
        // On the last page the next arrow is disabled and the mark is hidden, because no good
        // backs that page.
        assertFalse(next.isEnabled());
        assertEquals(View.GONE, exchangeable.getVisibility());
        assertEquals("0.0", ((TextView) activity.findViewById(R.id.tv_today_miles)).getText().toString());
        assertEquals(0, ((HoloCircleSeekBar) activity.findViewById(R.id.todayMilesSeekBar)).getValue());
        // Going back to page 0 checks that the mark is worked out again for good 0 and that the
        // previous arrow is disabled again.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500 >= goods.get(0).integral_need ? View.VISIBLE : View.GONE, exchangeable.getVisibility());
        assertFalse(preview.isEnabled());
    }

    /**
     * NATIVE graphics makes View.draw produce real pixels, which countOnScreen counts.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goodsShowNoFillThenPartThenFullThenPartAgainAsTheCloudKiChanges() throws Exception {
        // The row's objectId lets each step update this same UserInfo row.
        String row = (String) cloudUser("main-fill-user", 0).get("objectId");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView progress = (TextView) activity.findViewById(R.id.tv_integral_progress);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.virtual_good_viewpager);
        // The fill colours of the bundled goods vg001 (pager page 0) and vg002 (page 1).
        int[] fills = {0xFF29B6F6, 0xFFFF7043};
        // This ki sequence walks the fill through none, part, full and back to part; the last
        // value repeats the second so the two counts can be compared.
        int[] kis = {0, 150, 1200, 150};
        // shown[step][page] is the number of pixels of that page's fill colour after the sync of
        // that step.
        int[][] shown = new int[kis.length][2];
        for (int step = 0; step < kis.length; step++) {
            Map<String, Object> info = new HashMap<>();
            info.put("ki", kis[step]);
            info.put("time", new Date());
            CloudStore.update("UserInfo", row, info);
            // A new service instance per step runs one sync of the updated row.
            Robolectric.buildService(DataSyncService.class).create().startCommand(0, 1);
            String ki = kis[step] + "K/1000K";
            MainScreenUsers.idleUntil(() -> ki.equals(progress.getText().toString()));
            if (step == 0) {
                // Only on the first step, this waits for the images to load, so the zero count at
                // ki 0 comes from a drawn page and not from a missing image.
                MainScreenUsers.idleUntil(() -> goodsPagesDrawn(pager));
            }
            for (int page = 0; page < 2; page++) {
                // Jumping without smooth scrolling leaves the page fully in place before it is
                // drawn.
                pager.setCurrentItem(page, false);
                // At step 0 before is -1, so any count, zero included, ends the wait. Later steps
                // wait for the count to move away from the previous step's count.
                int before = step == 0 ? -1 : shown[step - 1][page], fill = fills[page];
                // Each composed fill is set at once: the page changes when the new one is drawn.
                MainScreenUsers.idleUntil(() -> countOnScreen(activity, pager, fill) != before);
                shown[step][page] = countOnScreen(activity, pager, fill);
            }
        }
        // Expected counts per page: 0 at ki 0, some at 150, more at 1200, and at 150 again exactly
        // the same count as the first 150.
        for (int page = 0; page < 2; page++) {
            assertEquals(0, shown[0][page]);
            assertTrue(shown[1][page] > 0);
            assertTrue(shown[2][page] > shown[1][page]);
            assertEquals(shown[1][page], shown[3][page]);
        }
    }

    @Test
    public void goodsReloadedOnThePresetEventGetTheirOwnPagesAndKeepThemWhenRecreated() throws Exception {
        cloudUser("main-reload-user", 0);
        VirtualGoodDao dao = VirtualGoodDao.getInstance(RuntimeEnvironment.getApplication());
        Virtualgood second = dao.getByUid("vg002");
        // With vg002 gone only vg001 has a page, so position 1 is the today-miles page and
        // shownGood gives null.
        dao.delete("vg002");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, shownGood(main.get(), 1));

        dao.insert(second);
        // Posting the event with vg002 stored again must rebuild the pages; the check right after
        // needs only the main-looper idle inside shownGood.
        EventBus.getDefault().post(new VirtualgoodPresetEvent());
        assertEquals("vg002", shownGood(main.get(), 1));
        // Recreating restores the fragments, and the pages must still map position 1 to vg002 and
        // position 0 to vg001.
        main.recreate();
        assertEquals("vg002", shownGood(main.get(), 1));
        assertEquals("vg001", shownGood(main.get(), 0));
    }

    /** The good whose page the goods pager shows at position, or null for the today-miles page. */
    private static String shownGood(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.virtual_good_viewpager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab fragment is looked up by its tag as it stands, and the goods pages are its child
        // fragments.
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("运动");
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages attached, so the page on screen is the child
            // whose left edge equals the pager's scroll offset.
            if (page.getView() != null && page.getView().getParent() == pager && page.getView().getLeft() == pager.getScrollX()) {
                return page instanceof VirtualgoodFragment ? ((VirtualgoodFragment) page).virtualgood.uid : null;
            }
        }
        throw new AssertionError("no page shown at " + position);
    }

    /** A logged-in user, with the presets imported, whose UserInfo row in the cloud holds the given ki. */
    private static Map<String, Object> cloudUser(String uid, int ki) throws Exception {
        // The presets must be imported before the login and before the row insert that the sync
        // reads.
        MainScreenUsers.presets(RuntimeEnvironment.getApplication());
        MainScreenUsers.logIn(uid, Collections.<String, Object>emptyMap());
        Map<String, Object> info = new HashMap<>();
        info.put("userId", uid);
        info.put("ki", ki);
        info.put("time", new Date());
        // Returns the inserted row, so callers can read objectId from it.
        return CloudStore.insert("UserInfo", info);
    }

    /** Whether each goods page in the pager shows both its images. */
    private static boolean goodsPagesDrawn(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView cover = (ImageView) pager.getChildAt(i).findViewById(R.id.iv_cover);
            ImageView filler = (ImageView) pager.getChildAt(i).findViewById(R.id.iv_filler);
            // Children without iv_cover, such as the today-miles page, are skipped. A goods page
            // counts as drawn only when both of its images have drawables.
            if (cover != null && (cover.getDrawable() == null || filler.getDrawable() == null)) {
                return false;
            }
        }
        return true;
    }

    /** Pixels of the given colour inside the pager, as the screen draws it. */
    private static int countOnScreen(MainActivity activity, View pager, int color) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at a fixed 720 by 1280 size so the draw has a
        // size, and the bitmap below matches it.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        // The pager's position in the window is where its pixels start in the screen bitmap.
        pager.getLocationInWindow(at);
        int[] pixels = new int[pager.getWidth() * pager.getHeight()];
        screen.getPixels(pixels, 0, pager.getWidth(), at[0], at[1], pager.getWidth(), pager.getHeight());
        // Only exact ARGB matches count, so blended edge pixels of the fill are left out.
        return (int) java.util.Arrays.stream(pixels).filter(pixel -> pixel == color).count();
    }
}
