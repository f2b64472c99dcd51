/*
 * Drives the group-sport screens under Robolectric as two seeded users, a sponsor and a joiner,
 * and checks the toasts, the views and the rows left in the in-process cloud store. Each test logs
 * a user in and builds the main screen on its second tab. It then clicks through dialogs and
 * started activities, building each next screen by hand from the intent the previous one fired.
 * Every click is followed by sync(), which idles the main looper and hands pending starts of
 * DBSyncService to one shared service controller, then waits for its broadcast so lists are filled
 * before they are read. Test data is either put straight into CloudStore or made through the cloud
 * functions the forms call, and answer() swaps a function's reply until SgaFunctions.register()
 * runs again.
 */
package com.bridarex.sga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.server.CloudFunctions;
import com.avos.avoscloud.server.CloudStore;
import com.avos.avoscloud.server.SgaFunctions;
import com.bridarex.kika.R;
import com.bridarex.kika.ui.activity.MainActivity;
import com.bridarex.sga.data.db.DBManager;
import com.bridarex.sga.data.model.UserInfo;
import com.bridarex.sga.outTool.DateUtils;
import com.bridarex.sga.outTool.FileHelper;
import com.bridarex.sga.service.DBSyncService;
import com.bridarex.sga.ui.activity.DetailActivity;
import com.bridarex.sga.ui.activity.NewCompleteActivity;
import com.bridarex.sga.ui.activity.NewProjectActivity;
import com.bridarex.sga.ui.activity.RankingActivity;
import com.bridarex.sga.ui.activity.SportGroupHomeFragment;
import com.bridarex.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.UMSocialService;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The group sport tab (J20-J24) with two users, the sponsor A and the joiner B, driven from the
 * main screen's tab 跑团 through the tab's screens over the in-process cloud. The sync service is the app's own DBSyncService, run
 * for each start the screens ask for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupSportTest {
    /**
     * Uids of the two users; each is also the login username, and addUser gives both the one
     * password that logIn sends.
     */
    private static final String A = "uid-sponsor", B = "uid-joiner";
    private Application app;
    /**
     * Built once in setUp and reused by every sync(), so started commands reach the same service
     * instance whose binder bindService hands out.
     */
    private ServiceController<DBSyncService> service;
    /**
     * syncs counts product_synced broadcasts so sync() can tell when a new one has arrived;
     * startId rises with every start command so each command gets a fresh id.
     */
    private int syncs, startId;

    @Before
    public void setUp() throws Exception {
        // Sets the static enabled flag of the debouncing click listener by reflection, so the
        // first performClick in a test is not dropped by a flag left off earlier.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        app = RuntimeEnvironment.getApplication();
        // The service is only created here; it gets its start commands later, in sync().
        service = Robolectric.buildService(DBSyncService.class).create();
        ComponentName name = new ComponentName(app, DBSyncService.class);
        // Makes the shadow application answer a bindService for the DBSyncService component with
        // this controller's binder, so bound and started use share one service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                service.get().onBind(null));
        // Counts every sync-finished broadcast for the whole test; sync() compares the count
        // before and after its start commands.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                syncs++;
            }
        }, new IntentFilter("android.intent.action.kika.product_synced"));
        addUser(A, "甲");
        addUser(B, "乙");
    }

    /**
     * Walks the new-sport form through each validation toast, one field at a time, then saves and
     * checks the stored row, the completion screen and the listing.
     */
    @Test
    public void sponsorCreatesWithFormChecksAndTheSportIsListedAfterSync() throws Exception {
        logIn(A);
        FragmentActivity host = home();
        click(host, R.id.btn_left_layout_title_rl);
        click(dialogView(host, R.id.tv_new_group_sport));
        Activity form = Robolectric.buildActivity(NewProjectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Each save() expects the toast of the first check still failing, so these lines follow
        // the order in which the form checks its fields.
        save(form, "请选择运动类型");
        click(form, R.id.run_new_project_img);
        save(form, "请输入组织名称");
        type(form, R.id.name_new_project_et, "晨跑团");
        type(form, R.id.time_new_project_et, "明天");
        save(form, "时间格式不正确");
        // A well-formed but past time gets past the format check and fails the check against now;
        // 2099 passes both.
        type(form, R.id.time_new_project_et, "2000-01-01 07:00");
        save(form, "运动时间不能早于当前时间");
        type(form, R.id.time_new_project_et, "2099-06-01 07:00");
        save(form, "请设置集合地点");
        type(form, R.id.address_new_project_et, "西湖");
        save(form, "请设置目标里程");
        // 5km is refused as a distance, while the bare number 5 on the next line is accepted.
        type(form, R.id.lenght_new_project_et, "5km");
        save(form, "目标里程格式不正确");
        type(form, R.id.lenght_new_project_et, "5");
        type(form, R.id.slogan_new_project_et, "一起跑");
        save(form, "发起成功");

        Map<String, Object> row = CloudStore.findBy("GroupSport", "title", "晨跑团");
        assertEquals(A, row.get("sponsorID"));
        // Clicking the run icon earlier is what leaves sportType 2 in the stored row.
        assertEquals(2, row.get("sportType"));
        // A successful save starts the completion screen with the stored invitation code in the
        // extra invitationcode.
        Intent done = shadowOf(form).getNextStartedActivity();
        assertEquals(row.get("invitationCode"), done.getStringExtra("invitationcode"));
        Activity complete = Robolectric.buildActivity(NewCompleteActivity.class, done).setup().get();
        assertEquals(row.get("invitationCode"), text(complete, R.id.invite_code_new_complete_et));
        click(complete, R.id.btn_right_layout_title_rl);
        // The completion screen's share button leaves four share media on the last share service
        // handed out.
        assertEquals(4, UMSocialService.getLast().getShareMedia().size());

        // The list is read only after sync() has run the service the save started; the sponsor
        // alone counts as one participant.
        sync();
        View item = row(host, 0);
        assertEquals("晨跑团", text(item, R.id.name_item_home_tv));
        assertEquals("共1个人参与", text(item, R.id.attend_num_home_tv));
        assertEquals("2099-06-01 07:00", text(item, R.id.time_item_home_tv));
    }

    /**
     * Two sports are made so that one code can be typed and the other can travel through the QR
     * scan.
     */
    @Test
    public void joinerJoinsByTypedAndScannedCode() throws Exception {
        String first = create(A, "夜跑"), second = create(A, "骑行");
        logIn(B);
        FragmentActivity host = home();
        click(host, R.id.btn_left_layout_title_rl);
        click(dialogView(host, R.id.tv_join_group_sport));
        submit(host, "", "请输入邀请码");
        // Picks a six-digit code that cannot equal the first real code, so the invalid-code toast
        // is certain.
        submit(host, "000000".equals(first) ? "111111" : "000000", "无效的邀请码，无法参与约伴");
        submit(host, first, "成功参与约伴");
        // The same code submitted a second time is refused.
        submit(host, first, "已参与该约伴，无法重复参与");

        File png = File.createTempFile("invite", ".png");
        // Renders the second code as a 300 by 300 QR image, black where a matrix bit is set and
        // white elsewhere, and writes it to a temporary PNG.
        BitMatrix matrix = new MultiFormatWriter().encode(second, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        }
        ImageIO.write(image, "png", png);
        // The PNG's path is published through CaptureActivity's image property for the scan
        // screen; finally clears it so a failing scan cannot leave it set for later tests.
        System.setProperty(CaptureActivity.IMAGE_PROPERTY, png.getPath());
        try {
            click(host, R.id.btn_scan_home_img);
            // The scan button starts the capture screen for a result; the test builds that screen
            // and feeds its result code and intent back to the host by hand.
            ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
            Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            shadowOf(host).receiveResult(scan.intent, shadowOf(capture).getResultCode(),
                    shadowOf(capture).getResultIntent());
        } finally {
            System.clearProperty(CaptureActivity.IMAGE_PROPERTY);
        }
        // The scanned code lands in the code field, and submitting it makes the second participant
        // row: one for the typed join and one for the scanned join.
        assertEquals(second, text(host, R.id.invite_code_home_et));
        click(host, R.id.btn_submit_home_tv);
        assertEquals("成功参与约伴", ShadowToast.getTextOfLatestToast());
        assertEquals(2, CloudStore.rows("GroupSportParticipant").size());
    }

    @Test
    public void sponsorStartsFinishesAndCancels() throws Exception {
        String code = create(A, "周末跑");
        create(A, "改期跑");
        // B joins through the cloud function the join screen calls, so the detail counts two
        // people together with the sponsor.
        join(B, code);
        logIn(A);
        FragmentActivity host = home();
        Activity detail = detail(host, "周末跑");
        assertEquals("共2个人参与", text(detail, R.id.real_members_detail_tv));
        // Starting sets the cloud status to 1 and relabels the end button 结束.
        click(detail, R.id.btn_start_detail);
        assertEquals("约伴运动已开始", ShadowToast.getTextOfLatestToast());
        assertEquals("结束", text(detail, R.id.btn_end_detail_tv));
        Map<String, Object> sport = CloudStore.findBy("GroupSport", "invitationCode", code);
        assertEquals(1, sport.get("status"));

        // Records of 3000 m and 4500 m; ending the sport sums them into total_km 7.5, that is
        // (3000 + 4500) / 1000.
        record(A, 3000);
        record(B, 4500);
        click(detail, R.id.btn_end_detail_tv);
        assertEquals("约伴已结束", ShadowToast.getTextOfLatestToast());
        sport = CloudStore.findBy("GroupSport", "invitationCode", code);
        assertEquals(2, sport.get("status"));
        assertEquals(7.5, sport.get("total_km"));
        assertEquals(2, sport.get("realMembers"));
        // A freshly opened detail shows the stored start and end times in the two-line form iso()
        // builds.
        Activity finished = detail(host, "周末跑");
        assertEquals(iso(sport.get("startTime")), text(finished, R.id.start_time_detail_tv));
        assertEquals(iso(sport.get("endTime")), text(finished, R.id.end_time_detail_tv));

        // The second sport was never started; cancelling it sets its status to 3.
        Activity other = detail(host, "改期跑");
        click(other, R.id.btn_cancel_detail);
        assertEquals("约伴已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(3, CloudStore.findBy("GroupSport", "title", "改期跑").get("status"));
    }

    /**
     * The joiner's detail button reads 参加 and, after joining and a sync, 取消参加; leaving keeps the
     * participant row with joined set to false instead of removing it.
     */
    @Test
    public void participantJoinsAndLeavesInTheDetail() throws Exception {
        create(A, "湖边走");
        logIn(B);
        Activity detail = detail(home(), "湖边走");
        assertEquals("参加", text(detail, R.id.btn_end_detail_tv));
        click(detail, R.id.btn_end_detail_tv);
        assertEquals("成功参与约伴", ShadowToast.getTextOfLatestToast());
        sync();
        assertEquals("取消参加", text(detail, R.id.btn_end_detail_tv));
        click(detail, R.id.btn_end_detail_tv);
        assertEquals("已取消参与约伴", ShadowToast.getTextOfLatestToast());
        assertEquals(false, CloudStore.rows("GroupSportParticipant").get(0).get("joined"));
    }

    @Test
    public void sponsorPicksANewTimeInTheDetailEdit() throws Exception {
        create(A, "旧名字");
        logIn(A);
        Activity detail = detail(home(), "旧名字");
        click(detail, R.id.btn_right_layout_title_rl);
        // The edit screen is the creation form, opened for a result with the sport's current data.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(NewProjectActivity.class, edit.intent).setup().get();
        assertEquals("旧名字", text(form, R.id.name_new_project_et));
        click(form, R.id.time_ll);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The date picker is the first child of the layout in the dialog's custom frame;
        // updateDate takes a zero-based month, so 5 gives June and the field reads 2099-06-01.
        ViewGroup fields = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) fields.getChildAt(0)).updateDate(2099, 5, 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        String time = text(form, R.id.time_new_project_et);
        // The test does not set the time of day, so only the date prefix is compared.
        assertTrue(time.startsWith("2099-06-01 "));
        save(form, "约伴信息修改成功");
        assertTrue(form.isFinishing());
        assertEquals(1, shadowOf(form).getResultCode());
        // The stored planTime must equal the shown text parsed to the minute by DateUtils.
        assertEquals(DateUtils.parseDateMinuteMillis(time),
                ((Date) CloudStore.findBy("GroupSport", "title", "旧名字").get("planTime")).getTime());
    }

    /**
     * Ranked by total, 30.0 beats 12.0; by average per member, 12.0 / 2 = 6.0 beats 30.0 / 10 =
     * 3.0, so the order flips on the average tab.
     */
    @Test
    public void rankingShowsTotalsAndAveragesCachedForTheDay() throws Exception {
        finished("小队", 12.0, 2);
        finished("大队", 30.0, 10);
        logIn(A);
        FragmentActivity host = home();
        click(host, R.id.btn_right_layout_title_rl);
        Intent open = shadowOf(host).getNextStartedActivity();
        Activity ranking = Robolectric.buildActivity(RankingActivity.class, open).setup().get();
        // Lets the ranking reply arrive before the toast and rows are read.
        idle();
        assertEquals("数据更新完成", ShadowToast.getTextOfLatestToast());
        assertEquals("大队 30.0", rank(ranking, 0));
        assertEquals("小队 12.0", rank(ranking, 1));
        click(ranking, R.id.avag_km_rank_title);
        assertEquals("小队 6.0", rank(ranking, 0));
        assertEquals("大队 3.0", rank(ranking, 1));

        // A sport added after the first load does not reach a second ranking screen on the same
        // day: no update toast, and still two data rows.
        finished("新队", 50.0, 1);
        ShadowToast.reset();
        Activity again = Robolectric.buildActivity(RankingActivity.class, open).setup().get();
        idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("大队 30.0", rank(again, 0));
        // The adapter count less its two non-data rows; one comes before the data, which is why
        // rank() and row() add 1 to the index.
        assertEquals(2, list(again, R.id.rank_list_lv_ranking).getAdapter().getCount() - 2);
    }

    @Test
    public void syncFetchesPastAThousandChangedSports() throws Exception {
        // One more than a thousand finished sports; after the home screen's sync the local
        // database must hold all 1001.
        for (int i = 0; i < 1001; i++) finished("队" + i, 1.0, 1);
        logIn(A);
        home();
        assertEquals(1001, new DBManager(app).getAllGroupSports().size());
    }

    @Test
    public void galleryPictureIsDecodedWithEveryStreamClosed() throws Exception {
        Activity form = Robolectric.buildActivity(NewProjectActivity.class,
                new Intent().putExtra("flag", "create")).setup().get();
        // A 1200 by 900 PNG served for a gallery uri; every stream raises the counter in its
        // initializer and lowers it in close().
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final int[] open = {0};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () ->
                new ByteArrayInputStream(png.toByteArray()) {
                    { open[0]++; }

                    @Override
                    public void close() {
                        open[0]--;
                    }
                });
        click(form, R.id.btn_picture_new_project_ll);
        // Item 1 of the picture dialog is the gallery choice (item 0 is the camera in takePhoto);
        // its result is fed back with the uri.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Zero means every stream the form opened while decoding was also closed.
        assertEquals(0, open[0]);
        assertTrue(((ImageView) form.findViewById(R.id.picture_new_project)).getDrawable() != null);
    }

    @Test
    public void toolsKeepSecondsAndUnzipIntoMissingFolders() throws Exception {
        // 1700000007 mod 60 is 27, so the formatted time must keep the seconds, not drop or zero
        // them.
        assertTrue(DateUtils.formatDateTimeFromSeconds("1700000007").endsWith(":27"));
        File zip = File.createTempFile("pack", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("maps/route.txt"));
            out.write("5km".getBytes("UTF-8"));
        }
        // Neither the target folder nor the entry's maps subfolder exists, so unzipping must
        // create both.
        File dir = new File(zip.getPath() + ".d");
        assertTrue(FileHelper.unzipFile(zip.getPath(), dir.getPath()));
        assertEquals("5km", new String(FileHelper.readFileBytes(dir + "/maps/route.txt"), "UTF-8"));
    }

    @Test
    public void usersWithoutSignCompareAndHashAlike() {
        // Two users built from the same values with nulls in the same places must be equal and
        // hash alike, so the set keeps one.
        UserInfo one = new UserInfo(B, null, "乙", null), two = new UserInfo(B, null, "乙", null);
        assertEquals(one, two);
        assertEquals(1, new HashSet<UserInfo>(Arrays.asList(one, two)).size());
    }

    /**
     * A cancelled camera result must keep the picture taken before it, and leaving the form right
     * after saving, before the reply, must not crash the reply's handling.
     */
    @Test
    public void formKeepsThePictureOnACancelledPickAndTheReplyAfterBackIsHarmless() throws Exception {
        logIn(A);
        FragmentActivity host = home();
        click(host, R.id.btn_left_layout_title_rl);
        click(dialogView(host, R.id.tv_new_group_sport));
        ActivityController<NewProjectActivity> screen = Robolectric.buildActivity(NewProjectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        Activity form = screen.get();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        takePhoto(form, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        takePhoto(form, Activity.RESULT_CANCELED, null);
        ImageView picture = (ImageView) form.findViewById(R.id.picture_new_project);
        assertEquals(photo, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        fill(form, "早到早跑");
        assertTrue(form.findViewById(R.id.icon_right_layout_title_img).performClick());
        assertTrue(form.findViewById(R.id.btn_left_layout_title_rl).performClick()); // back before the reply
        // The form is torn down before the looper runs, so the save reply reaches a destroyed
        // activity and still toasts success.
        screen.pause().stop().destroy();
        idle();
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankingTabTappedBeforeTheServiceConnectsAndAFailedReplyIsFetchedAgain() throws Exception {
        finished("小队", 12.0, 2);
        logIn(A);
        FragmentActivity host = home();
        click(host, R.id.btn_right_layout_title_rl);
        Intent open = shadowOf(host).getNextStartedActivity();
        answer(Collections.singletonMap("resultCode", 500), "GetGroupTopList");
        try {
            Activity failed = Robolectric.buildActivity(RankingActivity.class, open).create().start()
                    .postCreate(null).resume().get();
            click(failed, R.id.avag_km_rank_title); // tapped before the service has connected
        } finally {
            // Puts the real cloud functions back even if the failing screen throws.
            SgaFunctions.register();
        }
        ShadowToast.reset();
        // A new ranking screen fetches again and shows the row, so the failed reply was not kept
        // as the day's data.
        Activity again = Robolectric.buildActivity(RankingActivity.class, open).setup().get();
        idle();
        assertEquals("数据更新完成", ShadowToast.getTextOfLatestToast());
        assertEquals("小队 12.0", rank(again, 0));
    }

    @Test
    public void repliesWithNeitherResultNorErrorAreAnsweredWithoutACrash() throws Exception {
        String code = create(A, "空回复");
        logIn(A);
        FragmentActivity host = home();
        Activity detail = detail(host, "空回复");
        answer(null, "UpdateGroupSport", "StartGroupSport", "CreateAGroupSport", "MakeParticipationByCode");
        try {
            click(detail, R.id.btn_right_layout_title_rl);
            Activity edit = Robolectric.buildActivity(NewProjectActivity.class,
                    shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
            save(edit, "网络连接出错，请检查您的网络");
            click(detail, R.id.btn_start_detail);

            click(host, R.id.btn_left_layout_title_rl);
            click(dialogView(host, R.id.tv_new_group_sport));
            Activity form = Robolectric.buildActivity(NewProjectActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            fill(form, "新约伴");
            save(form, "网络连接出错，请检查您的网络");

            click(host, R.id.btn_left_layout_title_rl);
            click(dialogView(host, R.id.tv_join_group_sport));
            submit(host, code, "网络连接出错，请检查您的网络");
        } finally {
            SgaFunctions.register();
        }
    }

    // ---- the users' steps ----

    /** A valid form for a run; saving is left to the caller. */
    private void fill(Activity form, String title) {
        click(form, R.id.run_new_project_img);
        type(form, R.id.name_new_project_et, title);
        type(form, R.id.time_new_project_et, "2099-06-01 07:00");
        type(form, R.id.address_new_project_et, "西湖");
        type(form, R.id.lenght_new_project_et, "5");
    }

    /** The form's picture button, 拍摄照片, and the camera's answer. */
    private void takePhoto(Activity form, int resultCode, Intent data) {
        click(form, R.id.btn_picture_new_project_ll);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The camera is started with request code 1013, and the result is delivered with the same
        // intent.
        assertEquals(1013, camera.requestCode);
        shadowOf(form).receiveResult(camera.intent, resultCode, data);
    }

    /**
     * Builds the main screen, moves to tab 1 and runs the syncs its start asked for; the tab's
     * fragment is tagged 跑团.
     */
    private FragmentActivity home() {
        FragmentActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        sync();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("跑团") instanceof SportGroupHomeFragment);
        return host;
    }

    private Activity detail(FragmentActivity host, String title) {
        ListView list = list(host, R.id.gsport_list_lv);
        // Data rows sit at adapter positions 1 to count - 2, between one leading and one trailing
        // non-data row, so index i maps to position i + 1 for both getView and performItemClick.
        for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
            if (title.equals(text(row(host, i), R.id.name_item_home_tv))) {
                list.performItemClick(null, i + 1, 0);
                Activity detail = Robolectric.buildActivity(DetailActivity.class,
                        shadowOf(host).getNextStartedActivity()).setup().get();
                // Lets the detail's loading finish before the caller reads it.
                idle();
                return detail;
            }
        }
        // Fails the test when no data row carries this title.
        throw new AssertionError("not listed: " + title);
    }

    private void save(Activity form, String toast) {
        click(form, R.id.icon_right_layout_title_img);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void submit(Activity host, String code, String toast) {
        type(host, R.id.invite_code_home_et, code);
        click(host, R.id.btn_submit_home_tv);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private String rank(Activity ranking, int position) {
        View row = list(ranking, R.id.rank_list_lv_ranking).getAdapter().getView(position + 1, null, null);
        // Group name and mileage joined by one space, for example 大队 30.0.
        return text(row, R.id.group_name_ranking) + " " + text(row, R.id.mileage_ranking);
    }

    // ---- input made in the cloud ----

    /** The cloud answers each of these functions with this reply until SgaFunctions.register(). */
    private static void answer(final Object reply, String... functions) {
        // Replaces the handler of each named function with one that returns reply as is, null
        // included; callers restore the real handlers in a finally block.
        for (String function : functions) {
            CloudFunctions.register(function, new CloudFunctions.Function() {
                public Object call(Map<String, Object> params) {
                    return reply;
                }
            });
        }
    }

    private void addUser(String uid, String nickname) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("uid", uid);
        row.put("username", uid);
        // The same password logIn sends for every user.
        row.put("password", "secret");
        row.put("nickname", nickname);
        CloudStore.insert("_User", row);
    }

    private void logIn(String uid) {
        // Logs out first so the login replaces any current user; the callback is empty and idle()
        // lets the login run.
        AVUser.logOut();
        AVUser.logInInBackground(uid, "secret", new LogInCallback<AVUser>() {
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    /** A group sport of the sponsor, made by the cloud function the form calls; its invitation code. */
    private String create(String sponsor, String title) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sponsorID", sponsor);
        params.put("sponsorType", 1);
        params.put("sportType", 1);
        params.put("title", title);
        params.put("slogan", "");
        // Planned one day ahead, so the sport is still to come when the test runs.
        params.put("planTime", System.currentTimeMillis() + 86400000L);
        params.put("gatherAddr", "公园");
        params.put("routeDesc", "");
        params.put("goalDistances", 5f);
        return (String) call("CreateAGroupSport", params).get("invitationCode");
    }

    private void join(String uid, String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", uid);
        params.put("invitationCode", code);
        // 200 is the success resultCode of the join function.
        assertEquals(200, call("MakeParticipationByCode", params).get("resultCode"));
    }

    /**
     * A finished sport (status 2) put straight into the store; the title is also its uid, so
     * titles must differ within a test.
     */
    private void finished(String title, double km, int members) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("uid", title);
        row.put("title", title);
        row.put("status", 2);
        row.put("total_km", km);
        row.put("realMembers", members);
        row.put("planTime", new Date());
        CloudStore.insert("GroupSport", row);
    }

    /**
     * Distance is in metres; ending a sport turns 3000 and 4500 into total_km 7.5.
     */
    private void record(String uid, double metres) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("userID", uid);
        row.put("startTime", new Date());
        row.put("endTime", new Date());
        row.put("distance", metres);
        CloudStore.insert("SportRecord", row);
    }

    /** The date and time, on two lines, that the cloud's iso form of this date holds. */
    private static String iso(Object date) {
        String iso = CloudStore.iso((Date) date);
        // Characters 0 to 9 are the date and 11 to 18 the time, skipping the separator between
        // them; 2099-06-01T07:00:00 gives 2099-06-01, a newline, 07:00:00.
        return iso.substring(0, 10) + "\n" + iso.substring(11, 19);
    }

    private Map<?, ?> call(String name, Map<String, Object> params) {
        // A one-element array lets the anonymous callback hand out whatever object it receives;
        // idle() runs the call before the array is read.
        final Map<?, ?>[] result = new Map<?, ?>[1];
        AVCloud.callFunctionInBackground(name, params, new FunctionCallback<Map<?, ?>>() {
            public void done(Map<?, ?> object, AVException e) {
                result[0] = object;
            }
        });
        idle();
        return result[0];
    }

    // ---- the host ----

    /** Runs each start of DBSyncService the screens asked for, until its sync broadcast arrives. */
    private void sync() {
        // Idles first so service starts requested by posted work are also collected.
        idle();
        int before = syncs;
        Intent start;
        boolean started = false;
        // Drains every recorded service start; only those for DBSyncService go to the shared
        // controller, each with the next startId.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (DBSyncService.class.getName().equals(start.getComponent().getClassName())) {
                service.withIntent(start).startCommand(0, ++startId);
                started = true;
            }
        }
        // When a sync was started, waits up to five seconds of wall-clock time, idling the main
        // looper every 5 ms, until the counter moves; the real sleeps give work outside the paused
        // looper time to post, and a timeout ends the loop without failing.
        for (long end = System.currentTimeMillis() + 5000; started && syncs == before
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the sync broadcast set in motion.
        idle();
    }

    private static void idle() {
        // Advances the paused main looper one second of clock time, running every task due within
        // it, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private void click(View view) {
        // performClick returns false on a view without a click listener, which fails the test;
        // every click is followed by a sync.
        assertTrue(view.performClick());
        sync();
    }

    private static View dialogView(FragmentActivity host, int id) {
        // host is not used; the view is looked up in the latest dialog shown anywhere.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity activity, int id) {
        // The lists are pull-to-refresh wrappers, and the inner ListView holds the adapter.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static View row(Activity host, int index) {
        ListAdapter adapter = list(host, R.id.gsport_list_lv).getAdapter();
        return adapter.getView(index + 1, null, null);
    }
}
