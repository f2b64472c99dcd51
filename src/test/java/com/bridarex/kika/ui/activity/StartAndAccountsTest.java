/*
 * Exercises start-up routing and the account screens against the in-process cloud. It covers the
 * splash's choice of guide, login or advertising, the preset import, the guide pager, log-in
 * errors, registration, SMS sign-up or log-in, password reset and the terms page. Users are
 * inserted straight into CloudStore with user. Screens are driven through small helpers: type
 * fills an EditText, click clicks and idles the main looper so the cloud answer and its toast
 * arrive, and nextOf pops the next started activity. Each screen is built from the intent the
 * previous one started, so a test follows the real navigation, and noAd runs before every test.
 */
package com.bridarex.kika.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.avos.avoscloud.server.CloudStore;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;
import com.bridarex.kika.data.dao.MilestoneDao;
import com.bridarex.kika.data.dao.VirtualGoodDao;
import com.bridarex.kika.events.MilestonePresetEvent;
import com.bridarex.kika.events.VirtualgoodPresetEvent;
import com.bridarex.kika.service.DataSyncService;
import com.bridarex.kika.service.MilestonePresetTask;
import com.bridarex.kika.utils.AccountUtil;
import com.bridarex.kika.utils.FileManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** J1-J7 from the launcher and the login screen, on the in-process cloud. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountsTest {
    /**
     * The application Robolectric provides for the current test; JUnit makes a new instance of
     * this class for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * EventBus subscriber that records which of the two preset imports has posted its event.
     * idleUntil polls both flags.
     */
    public static class Presets {
        boolean milestones, goods;

        @Subscribe
        public void on(MilestonePresetEvent e) {
            milestones = true;
        }

        @Subscribe
        public void on(VirtualgoodPresetEvent e) {
            goods = true;
        }
    }

    /**
     * This is where a synced advertising image is saved. Whether it exists changes where the
     * splash goes, so every test starts with it deleted.
     */
    private File adFile;

    @Before
    public void noAd() {
        // delete on a missing file only returns false, so this also works when no image was ever
        // saved.
        adFile = new File(FileManager.getAdvertisingImagePath(app), FileManager.ADVERTISING_NAME);
        adFile.delete();
    }

    @Test
    public void firstStartShowsGuideAndImportsPresetsThenLaterStartsGoToLogin() throws Exception {
        // The subscriber is registered before the splash is built, so neither preset event can be
        // posted while nobody is listening.
        final Presets presets = new Presets();
        EventBus.getDefault().register(presets);
        // With no user and the guide never shown, the first start goes to the guide.
        Intent next = nextOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // Both imports finish in the background, so the test waits for both events before reading
        // the tables and image folders.
        MainScreenUsers.idleUntil(() -> presets.milestones && presets.goods);
        EventBus.getDefault().unregister(presets);
        // The import leaves three milestones, goods with their point costs (vg002 needs 800), and
        // their images copied into the app's image folders.
        assertEquals(3, MilestoneDao.getInstance(app).listAll().size());
        assertEquals(800, VirtualGoodDao.getInstance(app).getByUid("vg002").integral_need);
        assertTrue(new File(FileManager.getMilestoneImagePath(app), "3_achieve_image").exists());
        assertTrue(new File(FileManager.getVirtualgoodImagePath(app), "vg001_filler_mask").exists());

        // Only the guide's setup happens between the two splash starts, so it is what changes the
        // next route from guide to login when no user is logged in.
        Robolectric.buildActivity(GuideActivity.class, next).setup();
        assertEquals(LoginActivity.class.getName(),
                nextOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName());
    }

    @Test
    public void milestonePresetAlsoRunsWhenStartedWithNoArguments() throws Exception {
        // A one-element array lets the callback lambda write the boolean result the task reports.
        boolean[] done = {false};
        // The task is created directly and run with execute() with no arguments, outside the
        // splash.
        new MilestonePresetTask(app, result -> done[0] = result).execute();
        MainScreenUsers.idleUntil(() -> done[0]);
        assertEquals(3, MilestoneDao.getInstance(app).listAll().size());
    }

    @Test
    public void guideHasFourPagesEntersOnTheLastAndExitsOnDoubleBack() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.tv_enter_app);
        // The enter button stays hidden until the last of the four pages, index 3, is current.
        // Idling lets the page-change handling run before the check.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        idle();
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        assertEquals(LoginActivity.class.getName(), nextOf(guide).getComponent().getClassName());

        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The first press is a lone key down, and that alone brings up the toast, so the
        // double-back handling reacts to key downs.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void syncedAdvertisingIsShownOnTheNextStartThenMain() throws Exception {
        // The user logs in before the sync runs. handleIntent runs the service body on the test
        // thread, and idleUntil then waits until the image file has appeared.
        user("13900000003", "pass_03");
        logIn("13900000003", "pass_03");
        Robolectric.buildIntentService(DataSyncService.class, new Intent()).create().handleIntent();
        MainScreenUsers.idleUntil(() -> adFile.exists());

        // Building the guide once first means the splash skips it and goes to the advertising
        // screen.
        Robolectric.buildActivity(GuideActivity.class).setup();
        Intent next = nextOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(AdvertisingActivity.class.getName(), next.getComponent().getClassName());
        // The image path is handed over in the advertising extra.
        assertEquals(adFile.getPath(), next.getStringExtra("advertising"));
        Activity ad = Robolectric.buildActivity(AdvertisingActivity.class, next).setup().get();
        // Moving the main looper's clock forward by 3.5 s runs the advertising screen's delayed
        // move to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextOf(ad).getComponent().getClassName());
    }

    @Test
    public void logInAnswersEmptyPhoneUnknownUserAndWrongPasswordThenReachesMain() throws Exception {
        user("13900000004", "pass_04");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The toast is read without idling, so the empty-phone check answers before any cloud
        // call.
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // An unregistered number and then a wrong password each give their own failure toast. The
        // correct pair then reaches the main screen.
        type(login, R.id.login_user_number, "13900000099");
        type(login, R.id.login_user_password, "pass_04");
        click(login, R.id.login_login_btn);
        assertEquals("登录失败，该用户未注册。", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_user_number, "13900000004");
        type(login, R.id.login_user_password, "wrong_4");
        click(login, R.id.login_login_btn);
        assertEquals("登录失败，用户名和密码不匹配。", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_user_password, "pass_04");
        click(login, R.id.login_login_btn);
        assertEquals(MainActivity.class.getName(), nextOf(login).getComponent().getClassName());
        assertTrue(AccountUtil.isLoggedIn());
    }

    @Test
    public void registerChecksPhonePasswordsAndSmsCodeAndRefusesARegisteredNumber() throws Exception {
        // The number is registered up front so the final attempt is refused. The returned row
        // supplies the objectId compared at the end.
        Map<String, Object> existing = user("13900000005", "pass_05");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Local checks come in order: empty phone, phone format, then mismatched passwords, all
        // before the SMS code is checked.
        register.findViewById(R.id.btn_confirm_register).performClick();
        assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_phonenumber, "12345");
        register.findViewById(R.id.btn_confirm_register).performClick();
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_phonenumber, "13900000005");
        type(register, R.id.et_register_vercode, "000000");
        type(register, R.id.et_register_password, "pass_55");
        type(register, R.id.et_register_confirm_password, "pass_56");
        register.findViewById(R.id.btn_confirm_register).performClick();
        assertEquals("两次密码填写不一致", ShadowToast.getTextOfLatestToast());

        click(register, R.id.btn_register_getcode);
        assertEquals("已发送验证码，请查收", ShadowToast.getTextOfLatestToast());
        String code = CloudStore.smsCode("13900000005");
        // Chooses a code that is sure to be wrong: 000000, unless that is the real code, in which
        // case 111111.
        type(register, R.id.et_register_vercode, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_register_confirm_password, "pass_55");
        click(register, R.id.btn_confirm_register);
        assertEquals("验证码验证失败，请确认输入正确，或重新获取验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_vercode, code);
        // With the right code the cloud still refuses the known number. The existing row keeps its
        // uid and its objectId.
        click(register, R.id.btn_confirm_register);
        assertEquals("注册失败，该手机号已被注册。", ShadowToast.getTextOfLatestToast());
        assertEquals("uid-13900000005", CloudStore.findBy("_User", "username", "13900000005").get("uid"));
        assertEquals(existing.get("objectId"), CloudStore.findBy("_User", "mobilePhoneNumber", "13900000005").get("objectId"));
    }

    @Test
    public void registerWithSmsCodeSavesDetailsAndReachesMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register_btn).performClick();
        // Register is started for result, and its intent is kept so the result can be handed back
        // to login later.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.et_register_phonenumber, "13900000006");
        click(register, R.id.btn_register_getcode);
        type(register, R.id.et_register_vercode, CloudStore.smsCode("13900000006"));
        type(register, R.id.et_register_password, "pass_06");
        type(register, R.id.et_register_confirm_password, "pass_06");
        click(register, R.id.btn_confirm_register);
        Intent toDetail = nextOf(register);
        assertEquals(RegisterDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // FORWARD_RESULT passes the detail screen's result straight back to login, past the
        // register screen.
        assertTrue((toDetail.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        RegisterDetailActivity detail = Robolectric.buildActivity(RegisterDetailActivity.class, toDetail).setup().get();
        type(detail, R.id.et_register_nickname, "跑者六号");
        detail.findViewById(R.id.rb_register_female).performClick();
        type(detail, R.id.et_register_height, "168");
        type(detail, R.id.et_register_weight, "52.5");
        click(detail, R.id.btn_save_register_detail);
        assertTrue(detail.isFinishing());
        // The detail screen finishes with result code 17. Handing 17 back to login below is what
        // sends login on to the main screen.
        assertEquals(17, shadowOf(detail).getResultCode());
        Map<String, Object> row = CloudStore.findBy("_User", "username", "13900000006");
        assertEquals("跑者六号", row.get("nickname"));
        // The female choice is stored as sex 1.
        assertEquals(1, ((Number) row.get("sex")).intValue());
        assertEquals(168, ((Number) row.get("height")).intValue());
        assertNotNull(row.get("uid"));

        shadowOf(login).receiveResult(toRegister, 17, null);
        assertEquals(MainActivity.class.getName(), nextOf(login).getComponent().getClassName());
    }

    @Test
    public void smsSignUpOrLogInGivesANewNumberItsDefaultsAndKeepsARegisteredOnesProfile() {
        user("13900000008", "pass_08");
        // Phone 13900000008 is already registered and 13900000009 is new. Each one requests a
        // code, then signs up or logs in with it, with an idle after each step so its callback
        // runs. at is a final copy of i for use in the lambda.
        boolean[] ok = {false, false};
        String[] phones = {"13900000008", "13900000009"};
        for (int i = 0; i < phones.length; i++) {
            final int at = i;
            AccountUtil.requestSmsCode(phones[i], (success, code) -> { });
            idle();
            AccountUtil.signUpOrLoginByMobile(phones[i], "pass_89", CloudStore.smsCode(phones[i]), (success, code) -> ok[at] = success);
            idle();
        }
        assertTrue(ok[0] && ok[1]);
        // The registered row keeps its uid and old password. The new row gets a uid, the default
        // nickname and the password that was given.
        Map<String, Object> registered = CloudStore.findBy("_User", "mobilePhoneNumber", "13900000008");
        assertEquals("uid-13900000008", registered.get("uid"));
        assertEquals("pass_08", registered.get("password"));
        Map<String, Object> created = CloudStore.findBy("_User", "mobilePhoneNumber", "13900000009");
        assertNotNull(created.get("uid"));
        assertEquals("小K超人", created.get("nickname"));
        assertEquals("pass_89", created.get("password"));
    }

    @Test
    public void resetPasswordBySmsCodeThenLogInWithTheNewOne() throws Exception {
        user("13900000007", "pass_07");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.view_lost_password).performClick();
        // The lost-password link starts SetPasswordActivity, and a successful reset finishes it.
        Intent toReset = nextOf(login);
        assertEquals(SetPasswordActivity.class.getName(), toReset.getComponent().getClassName());
        SetPasswordActivity reset = Robolectric.buildActivity(SetPasswordActivity.class, toReset).setup().get();
        type(reset, R.id.et_set_password_phonenumber, "13900000007");
        click(reset, R.id.btn_set_password_getcode);
        assertEquals("已发送验证码，请查收", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_set_password_vercode, CloudStore.smsCode("13900000007"));
        type(reset, R.id.et_set_password_new, "newpass_7");
        click(reset, R.id.btn_confirm_set_password);
        assertTrue(reset.isFinishing());

        // logIn asserts that the main screen is reached, so the new password is accepted.
        logIn("13900000007", "newpass_7");
        assertTrue(AccountUtil.isLoggedIn());
    }

    @Test
    public void termsPageShowsTheBundledHtml() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_provision).performClick();
        Intent toTerms = nextOf(login);
        assertEquals(ProvisionActivity.class.getName(), toTerms.getComponent().getClassName());
        ProvisionActivity terms = Robolectric.buildActivity(ProvisionActivity.class, toTerms).setup().get();
        WebView web = (WebView) terms.findViewById(R.id.webview);
        assertEquals("file:///android_asset/KIKA-provision.htm", shadowOf(web).getLastLoadedUrl());
        // The \A delimiter makes the Scanner return the whole asset as one token.
        assertTrue(new java.util.Scanner(app.getAssets().open("KIKA-provision.htm"), "UTF-8")
                .useDelimiter("\\A").next().contains("使用条款与隐私条例"));
    }

    /**
     * Inserts a _User row whose username and mobilePhoneNumber are both the phone and whose uid is
     * "uid-" plus the phone (for example, uid-13900000005). It returns the row CloudStore.insert
     * gives back.
     */
    private static Map<String, Object> user(String phone, String password) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("username", phone);
        row.put("mobilePhoneNumber", phone);
        row.put("password", password);
        row.put("uid", "uid-" + phone);
        return CloudStore.insert("_User", row);
    }

    /**
     * Logs in through the login screen and asserts that the main screen is reached. Tests use it
     * both as setup and as a check.
     */
    private void logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_number, phone);
        type(login, R.id.login_user_password, password);
        click(login, R.id.login_login_btn);
        assertEquals(MainActivity.class.getName(), nextOf(login).getComponent().getClassName());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then lets the cloud call answer. */
    private static void click(Activity activity, int id) {
        // The click is followed by an idle so the cloud answer, its callbacks and any toast have
        // arrived before the caller asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Each call removes one started intent from the shadow's queue and returns null when none is
     * left.
     */
    private static Intent nextOf(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs everything queued on the main looper at the current clock time, without moving the
     * clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
