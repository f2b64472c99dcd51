/*
 * Drives ShareActivity through its share types under Robolectric. start builds the screen with a
 * share_type extra and idles the looper. assertTip checks the empty-state message, and awaitMedia
 * waits until the last share service holds its composed media.
 */
package com.bridarex.kika.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.ProductConsumedDao;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.model.ProductConsumed;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.ui.activity.ShareActivity;
import com.bridarex.kika.utils.FileManager;
import com.bridarex.pda.outTool.PdaTool;
import com.bridarex.pda.service.DBSyncService;
import com.bridarex.sport.dbservice.SportRecordDbService;
import com.bridarex.sport.entities.SportRecord;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * J10 share: ShareActivity types 1, 2, 3 and 5 compose their content and hand it to the share
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Application app;
    private String uid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        uid = "share-" + UUID.randomUUID();
        MainScreenUsers.logIn(uid, Collections.<String, Object>emptyMap());
        // A random uid keeps this test's user rows apart from those of other tests. Clearing the
        // previous media makes awaitMedia wait for this test's content instead of returning at
        // once.
        if (UMSocialService.getLast() != null) {
            UMSocialService.getLast().setShareMedia(null);
        }
    }

    @Test
    public void productShareTellsNoneThenComposesTheExchangedProduct() throws Exception {
        ServiceController<DBSyncService> sync = Robolectric.buildService(DBSyncService.class).create();
        // Registers the service's binder for bindService, so that PdaTool's bind connects to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DBSyncService.class), sync.get().onBind(null));
        PdaTool.getInstance(app).bindSyncService(app);
        // Starting the service lets it load its products. The wait below lasts until the binder
        // reports some.
        sync.startCommand(0, 1);
        DBSyncService.DBBinder binder = (DBSyncService.DBBinder) sync.get().onBind(null);
        MainScreenUsers.idleUntil(() -> !binder.getProducts().isEmpty());

        ShareActivity none = start(1);
        // With no exchanged product, the screen shows only the tip and sharing is refused with a
        // toast.
        assertTip(none, "您还未兑换过商品");
        none.findViewById(R.id.iv_share_btn).performClick();
        assertEquals("您没有相关内容分享", ShadowToast.getTextOfLatestToast());

        ProductConsumed consumed = new ProductConsumed();
        consumed.uid = uid + "-consumed";
        consumed.userID = uid;
        consumed.productID = "pda-drink";
        consumed.consumeTime = System.currentTimeMillis();
        // One exchanged pda-drink product for this user makes type 1 compose a picture.
        ProductConsumedDao.getInstance(app).insert(consumed);
        ShareActivity screen = start(1);
        List<UMediaObject> media = awaitMedia();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.product_share_layout).getVisibility());
        Bitmap composite = ((BaseShareContent) media.get(0)).getShareImage().getBitmap();
        // The composite is 1080 by 1920, and four media objects are handed over.
        assertEquals(1080, composite.getWidth());
        assertEquals(1920, composite.getHeight());
        assertEquals(4, media.size());

        int opened = UMSocialService.getLast().getOpenCount();
        screen.findViewById(R.id.iv_share_btn).performClick();
        // A tap opens the share panel once more and shows the hint toast.
        assertEquals(opened + 1, UMSocialService.getLast().getOpenCount());
        assertEquals("若微信提示版本不支持，可先打开微信再重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void routeShareNeedsARouteOfTodayAndShowsTheRouteInsideTheFrame() throws Exception {
        assertTip(start(2), "您今日还未开始运动");

        // The record's times use today's date, since type 2 needs a route from today.
        String today = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new Date());
        // Type 2 is a run of 3456.7 m from 07:05:00 to 07:40:30. It is expected to show as 3.46,
        // with the time span shown without seconds.
        SportRecordDbService.getInstance(app).addSportRecord(new SportRecord(uid + "-run", uid, 2,
                today + " 07:05:00", today + " 07:40:30", 0, "", 3456.7f));
        int route = app.getResources().getColor(R.color.colorsporttrace);
        Bitmap snapshot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Paint line = new Paint();
        line.setColor(route);
        // A vertical band 200 pixels wide in the route colour, from x 440 to 640, is saved as the
        // route snapshot under the name the screen loads.
        new Canvas(snapshot).drawRect(440, 0, 640, 1920, line);
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), FileManager.TODAY_ROUTE_SNAP_IMAGE_NAME));
        snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ShareActivity screen = assertRouteInFrame(route);
        assertEquals("我一共跑了", text(screen, R.id.tv_today_route_sport_type));
        assertEquals("3.46", text(screen, R.id.tv_today_route_share_miles_count));
        assertEquals("从" + today + " 07:05到07:40", text(screen, R.id.tv_today_route_share_time));

        // After a later walk of type 1 is added, the label becomes the walking text.
        SportRecordDbService.getInstance(app).addSportRecord(new SportRecord(uid + "-walk", uid, 1,
                today + " 08:00:00", today + " 08:30:00", 0, "", 1500f));
        // Cleared so that the second wait sees the media composed for the new screen.
        UMSocialService.getLast().setShareMedia(null);
        assertEquals("我一共走了", text(assertRouteInFrame(route), R.id.tv_today_route_sport_type));
    }

    /** The composed picture shows the route in its top part and the frame's solid strip below. */
    private ShareActivity assertRouteInFrame(int route) throws Exception {
        ShareActivity screen = start(2);
        List<UMediaObject> media = awaitMedia();
        assertEquals(4, media.size());
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_today_route_share_image)).getDrawable()).getBitmap();
        // The point (540, 700) lies inside the band, so the route shows in the upper part of the
        // picture.
        assertEquals(route, shown.getPixel(540, 700));
        // The point (540, 1800) must be opaque and not the route colour, which marks the frame's
        // strip.
        int strip = shown.getPixel(540, 1800);
        assertEquals(0xFF, Color.alpha(strip));
        assertTrue(strip != route);
        Bitmap handed = ((BaseShareContent) media.get(0)).getShareImage().getBitmap();
        int[] pixels = new int[handed.getWidth() * handed.getHeight()];
        handed.getPixels(pixels, 0, handed.getWidth(), 0, 0, handed.getWidth(), handed.getHeight());
        // The handed image must contain the route colour at some pixel, so the shared picture
        // includes the route.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == route));
        return screen;
    }

    @Test
    public void milestoneShareHandsTheLatestMilestoneImage() throws Exception {
        // Without milestone images or user info, type 3 shows its tip.
        assertTip(start(3), "您还未获取里程碑");

        FileManager.copyAssets(app, "milestone", FileManager.getMilestoneImagePath(app));
        UserInfo info = new UserInfo();
        info.userId = uid;
        // A JSON object whose milestones value is itself a JSON array held in a string. Order 2
        // has the later achievedTime.
        info.milestones = "{\"milestones\":\"[{\\\"milestone_order\\\":1,\\\"achievedTime\\\":\\\"2016-06-01 08:00:00\\\"},"
                + "{\\\"milestone_order\\\":2,\\\"achievedTime\\\":\\\"2016-06-03 08:00:00\\\"}]\"}";
        UserInfoDao.getInstance(app).insert(info);

        start(3);
        List<UMediaObject> media = awaitMedia();
        assertEquals(4, media.size());
        // The share image is the file 2_share_image, the picture of the most recently achieved
        // milestone.
        assertEquals(new File(FileManager.getMilestoneImagePath(app), "2_share_image"),
                ((BaseShareContent) media.get(0)).getShareImage().getFile());
    }

    @Test
    public void appShareHandsTitleTextIconAndLink() throws Exception {
        // Type 5 needs no local data.
        start(5);
        List<UMediaObject> media = awaitMedia();
        assertEquals(4, media.size());
        String url = "http://203.0.113.10/aboutKIKA_iOS/";
        for (UMediaObject m : media) {
            BaseShareContent content = (BaseShareContent) m;
            assertEquals(app.getString(R.string.app_share_title), content.getTitle());
            assertEquals(R.mipmap.ic_launcher, content.getShareImage().getResourceId());
            // SinaShareContent carries the link inside its text, while the other contents carry it
            // as the target URL.
            if (m instanceof SinaShareContent) {
                assertEquals(app.getString(R.string.app_share_content) + url, content.getShareContent());
            } else {
                assertEquals(url, content.getTargetUrl());
            }
        }
        // WeiXinShareContent comes first in the handed list.
        assertTrue(media.get(0) instanceof WeiXinShareContent);
    }

    private ShareActivity start(int type) {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("share_type", type);
        // setup runs create, start and resume, and the idle that follows lets posted work finish.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private void assertTip(ShareActivity screen, String tip) {
        TextView tips = (TextView) screen.findViewById(R.id.tv_none_to_share_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(tip, tips.getText().toString());
    }

    private static String text(ShareActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<UMediaObject> awaitMedia() throws Exception {
        // Polls until a share service exists and holds media, for at most the 10 s that idleUntil
        // allows.
        MainScreenUsers.idleUntil(() -> UMSocialService.getLast() != null && !UMSocialService.getLast().getShareMedia().isEmpty());
        return UMSocialService.getLast().getShareMedia();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
