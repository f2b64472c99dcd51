/*
 * Exercises pda's product exchange screen and its helpers against the seeded cloud store. A plain
 * Application stands as the app, so setUp initialises the cloud client, BaseApplication and the
 * image loader itself. setUp signs up a random user, stores 150 ki for it locally, and creates
 * DBSyncService, registering that service's binder so the screen's bindService reaches it; tests
 * then call startCommand to run a sync. The screen lists products in a ViewPager with a name, a
 * tick and a QR voucher, which qrText decodes. Other tests cover expiry and the daily limit,
 * PdaTool's consumed-product lookup, more than 1000 changed rows, a broadcast that comes before
 * the connection, and FileHelper leaving no file open.
 */
package com.bridarex.pda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.server.CloudStore;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.ProductConsumedDao;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.model.ProductConsumed;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.pda.base.BaseApplication;
import com.bridarex.pda.outTool.FileHelper;
import com.bridarex.pda.outTool.PdaTool;
import com.bridarex.pda.service.DBSyncService;
import com.bridarex.pda.ui.activity.ProductInfoActivity;
import com.bridarex.pda.ui.activity.ShopsActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J25 (product exchange screen) and PdaTool, over the seeded cloud, with pda's sync service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductExchangeTest {

    private Application app;
    /**
     * The one service instance per test: setUp registers its binder, and tests run a sync through
     * startCommand on it.
     */
    private ServiceController<DBSyncService> sync;
    /**
     * A fresh random uid per test keeps its sign-up and UserInfo rows apart from other users.
     */
    private String uid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AVOSCloud.initialize(app, "pda-test", "pda-test");
        BaseApplication.initialize(app);
        // The loader is a singleton, so init runs only when it is not yet set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        uid = "pda-" + UUID.randomUUID();
        KIKAUser user = new KIKAUser();
        user.setUsername(uid);
        user.setPassword("secret");
        user.setUid(uid);
        user.signUpInBackground(new SignUpCallback() {
            public void done(AVException e) {
            }
        });
        UserInfo info = new UserInfo();
        info.userId = uid;
        // The 150 ki held decides each tick and is the second field of the voucher text.
        info.ki = 150;
        UserInfoDao.getInstance(app).insert(info);
        // Robolectric runs no service by itself: pda's sync service is bound and started by hand.
        sync = Robolectric.buildService(DBSyncService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DBSyncService.class), sync.get().onBind(null));
    }

    @Test
    public void exchangeScreenShowsAvailableProductsVoucherTickAndStations() throws Exception {
        ProductInfoActivity screen = Robolectric.buildActivity(ProductInfoActivity.class).setup().get();
        // sga's sync broadcast is not the product sync: the screen keeps loading.
        app.sendBroadcast(new Intent("android.intent.action.kika.product_synced"));
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.product_loading_rl).getVisibility());

        // The screen starts the service. Because the binder is already registered, startCommand on
        // the same instance runs the sync the screen is bound to.
        assertEquals(DBSyncService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        sync.startCommand(0, 1);
        View data = screen.findViewById(R.id.product_data_layout);
        MainScreenUsers.idleUntil(() -> data.getVisibility() == View.VISIBLE);

        // expired, deleted: left out; newest first
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pic_viewpager_product_info);
        assertEquals(3, pager.getAdapter().getCount());
        TextView name = (TextView) screen.findViewById(R.id.btn_exchange_desc);
        View tick = screen.findViewById(R.id.product_tick);
        assertEquals("能量饮料", name.getText().toString());
        assertEquals(View.VISIBLE, tick.getVisibility());
        // Voucher fields: user uid, ki held, product uid and ki needed; e.g. 150 held against 100
        // needed for pda-drink.
        assertEquals(uid + ",150,pda-drink,100", qrText(screen));

        screen.findViewById(R.id.btn_shops_product_info_ll).performClick();
        Intent shops = shadowOf(screen).getNextStartedActivity();
        // Stations go to ShopsActivity as parallel lists of names, longitudes and latitudes, under
        // the keys as the screen writes them.
        assertEquals(Arrays.asList("中关村能量站", "五道口能量站"), shops.getStringArrayListExtra("pname"));
        assertEquals(Arrays.asList("116.316", "116.338"), shops.getStringArrayListExtra("longtitude"));
        assertEquals(Arrays.asList("39.984", "39.993"), shops.getStringArrayListExtra("latitude"));
        ListView list = (ListView) Robolectric.buildActivity(ShopsActivity.class, shops).setup().get()
                .findViewById(R.id.shops_list);
        assertEquals(2, list.getAdapter().getCount());

        // 2000 ki needed, 150 held: no tick; its one station does not hold it now
        screen.findViewById(R.id.btn_next_img_product_info).performClick();
        idle();
        assertEquals("运动毛巾", name.getText().toString());
        assertEquals(View.GONE, tick.getVisibility());
        assertEquals(uid + ",150,pda-towel,2000", qrText(screen));
        screen.findViewById(R.id.btn_shops_product_info_ll).performClick();
        // With no station holding the product, the shops button only shows a toast and starts no
        // activity.
        assertEquals("没有能量站信息", ShadowToast.getTextOfLatestToast());
        idle();

        // ki enough, but the whole stock is consumed
        screen.findViewById(R.id.btn_next_img_product_info).performClick();
        idle();
        assertEquals("运动水壶", name.getText().toString());
        assertEquals(View.GONE, tick.getVisibility());
    }

    @Test
    public void expiryCountsTheLastDayAndTheDailyLimitHidesTheTick() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        // A product that expires on today's date must still be listed, because the last day
        // counts.
        addProduct("pda-today", "今日截止", day.format(new Date(now)) + "T00:00:00.000Z");
        // Yesterday's expiry drops that product, so the pager shows the 3 seeded products plus
        // today's: 4.
        addProduct("pda-yesterday", "昨日截止", day.format(new Date(now - 24 * 3600 * 1000L)) + "T00:00:00.000Z");
        Map<String, Object> inventory = new HashMap<String, Object>();
        inventory.put("uid", "pda-inv-today");
        inventory.put("productID", "pda-today");
        inventory.put("providerID", "pda-station-1");
        inventory.put("limitADay", 3);
        inventory.put("stock", 50);
        // consumedToday has reached limitADay (3 of 3) while stock remains, so the daily limit
        // alone must hide the tick.
        inventory.put("consumedToday", 3);
        inventory.put("consumedTotal", 3);
        CloudStore.insert("Inventory", inventory);

        ProductInfoActivity screen = Robolectric.buildActivity(ProductInfoActivity.class).setup().get();
        sync.startCommand(0, 1);
        View data = screen.findViewById(R.id.product_data_layout);
        MainScreenUsers.idleUntil(() -> data.getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pic_viewpager_product_info);
        assertEquals(4, pager.getAdapter().getCount());
        // Its early createAt places it last, at index 3, because the order is newest first.
        pager.setCurrentItem(3);
        idle();
        assertEquals("今日截止", ((TextView) screen.findViewById(R.id.btn_exchange_desc)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.product_tick).getVisibility());
    }

    @Test
    public void consumedProductInfoNamesTheProductInUse() throws Exception {
        // Clears PdaTool's static instance, so getInstance builds one afresh for this test's app.
        Field instance = PdaTool.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PdaTool tool = PdaTool.getInstance(app);
        sync.startCommand(0, 1);
        DBSyncService.DBBinder binder = (DBSyncService.DBBinder) sync.get().onBind(null);
        // Waits until the sync has loaded at least 5 products into the binder.
        MainScreenUsers.idleUntil(() -> binder.getProducts().size() >= 5);
        // No consumption is stored yet, so there is nothing to name.
        assertNull(tool.getConsumedProductInfo(app));

        ProductConsumed consumed = new ProductConsumed();
        consumed.uid = uid + "-consumed";
        consumed.userID = uid;
        consumed.productID = "pda-towel";
        consumed.consumeTime = System.currentTimeMillis();
        ProductConsumedDao.getInstance(app).insert(consumed);
        PdaTool.ConsumedProductInfo info = tool.getConsumedProductInfo(app);
        assertEquals("运动毛巾", info.name);
        // The picture comes back as a file URI ending in the product uid plus .png.
        assertTrue(info.picUrl, info.picUrl.startsWith("file://") && info.picUrl.endsWith("pda-towel.png"));
    }

    @Test
    public void syncFetchesMoreThanAThousandChangedRowsAndProductsWithoutPicture() throws Exception {
        // 1001 new rows: the seeded products, created before them, fall past the first 1000
        for (int i = 0; i < 1000; i++) {
            Map<String, Object> hidden = new HashMap<String, Object>();
            hidden.put("uid", "pda-hidden-" + i);
            // isDeleted keeps these 1000 rows off the screen, so only the products past them
            // count.
            hidden.put("isDeleted", true);
            CloudStore.insert("Product", hidden);
        }
        // Copy of pda-drink without objectId, so the insert makes a new row, and without pic, to
        // check that a product without a picture still loads.
        Map<String, Object> noPicture = new HashMap<String, Object>(CloudStore.findBy("Product", "uid", "pda-drink"));
        noPicture.remove("objectId");
        noPicture.remove("pic");
        noPicture.put("uid", "pda-nopic");
        noPicture.put("name", "无图商品");
        // The early createAt puts it last in the newest-first pager.
        noPicture.put("createAt", "2016-05-01 08:00:00");
        CloudStore.insert("Product", noPicture);

        ProductInfoActivity screen = Robolectric.buildActivity(ProductInfoActivity.class).setup().get();
        sync.startCommand(0, 1);
        View loading = screen.findViewById(R.id.product_loading_rl);
        // Waits for the loading view to go rather than the data to show, so a load that ends
        // without data still ends the wait.
        MainScreenUsers.idleUntil(() -> loading.getVisibility() == View.GONE);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pic_viewpager_product_info);
        // 3 seeded products plus the one without a picture: the sync got past the first 1000 rows.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        idle();
        assertEquals("无图商品", ((TextView) screen.findViewById(R.id.btn_exchange_desc)).getText().toString());
    }

    @Test
    public void syncBroadcastBeforeTheServiceConnectsLoadsOnceConnected() throws Exception {
        sync.startCommand(0, 1);
        DBSyncService.DBBinder binder = (DBSyncService.DBBinder) sync.get().onBind(null);
        MainScreenUsers.idleUntil(() -> binder.getProducts().size() >= 5);
        // Runs whatever the finished sync posted before the screen exists.
        idle();

        // create() alone registers the screen's receivers without starting it, so the broadcast
        // can come before the connection.
        ActivityController<ProductInfoActivity> controller = Robolectric.buildActivity(ProductInfoActivity.class).create();
        // the finished sync's broadcast reaches the screen before its service connection does
        Intent synced = new Intent("android.intent.action.kika.pda.product_synced");
        // Calls each matching receiver directly instead of sending the intent, so delivery happens
        // while the screen is only created.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(synced)) {
            receiver.onReceive(app, synced);
        }
        ProductInfoActivity screen = controller.start().resume().visible().get();
        View data = screen.findViewById(R.id.product_data_layout);
        MainScreenUsers.idleUntil(() -> data.getVisibility() == View.VISIBLE);
        // Only the 3 seeded products that are neither expired nor deleted show.
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.pic_viewpager_product_info)).getAdapter().getCount());
    }

    @Test
    public void fileHelperUnzipsIntoEntryFoldersAndClosesWhatItOpens() throws Exception {
        byte[] text = "中关村能量站".getBytes("UTF-8");
        // One entry inside a subfolder checks that unzipping creates the entry's folders.
        File zip = new File(app.getCacheDir(), "stations.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("stations/info.txt"));
        out.write(text);
        out.closeEntry();
        out.close();

        File dir = new File(app.getCacheDir(), "unzipped");
        assertTrue(FileHelper.unzipFile(zip.getPath(), dir.getPath()));
        // The zip must not stay open after unzipping.
        assertEquals(0, openHandles(zip));
        File info = new File(dir, "stations/info.txt");
        assertArrayEquals(text, FileHelper.readFileBytes(info.getPath()));
        assertEquals(0, openHandles(info));
        // Reading through a file URI must give the same bytes and close its stream too.
        assertArrayEquals(text, FileHelper.readUriBytes(app, Uri.fromFile(info)));
        assertEquals(0, openHandles(info));
    }

    /** How many of this process's open descriptors point at the file. */
    private static int openHandles(File file) throws Exception {
        // Each entry of /proc/self/fd is a symlink to what that descriptor holds open. Comparing
        // it with the canonical path still matches when the cache directory lies under a symlinked
        // path.
        int n = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (Files.isSymbolicLink(fd.toPath())
                    && Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) {
                n++;
            }
        }
        return n;
    }

    /**
     * Clones the pda-drink row under a new uid and name with the given expiry. An early createAt
     * sorts the clone last, and dropping objectId makes the insert a new row.
     */
    private void addProduct(String productUid, String name, String expires) {
        Map<String, Object> product = new HashMap<String, Object>(CloudStore.findBy("Product", "uid", "pda-drink"));
        product.remove("objectId");
        product.put("uid", productUid);
        product.put("name", name);
        product.put("expiredTime", CloudStore.parseIso(expires));
        product.put("createAt", "2016-05-01 08:00:00");
        CloudStore.insert("Product", product);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The voucher's text: the QR image decoded, its transparent ground read as white. */
    private static String qrText(ProductInfoActivity screen) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode_product_info_img))
                .getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with alpha below 0x80 become opaque white, so the transparent ground reads as
            // light against the dark modules.
            if ((pixels[i] >>> 24) < 0x80) pixels[i] = 0xffffffff;
        }
        // HybridBinarizer turns luminance into black and white. decode throws when it finds no QR
        // code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
