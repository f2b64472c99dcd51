/*
 * Runs the sport feature end to end under Robolectric, advancing the main looper clock with idle
 * so the countdown, the 3 s fixes and the 3-minute saves happen without real waiting. Each test
 * logs in a fresh user and writes the fixed track to a new temp file, whose path goes in the
 * "kika.track" property. The tests then click through the main screen's sport controls and the
 * route screen. startService builds the location service the screen queued, and tearDown destroys
 * it and clears the property so no test inherits another's service or track. Results are read back
 * from views, UserPreference, the local database and the in-process CloudStore.
 */
package com.bridarex.sport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.server.CloudStore;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.R;
import com.bridarex.kika.ui.activity.MainActivity;
import com.bridarex.kika.utils.FileManager;
import com.bridarex.sport.base.BaseApplication;
import com.bridarex.sport.dbservice.SportRecordDbService;
import com.bridarex.sport.entities.SportRecord;
import com.bridarex.sport.utils.UserPreference;
import com.bridarex.sport.widget.CustomLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * A run started from the sport controls of the 运动 tab: countdown, fixes from a track file,
 * pause, back and resume from the home icon, finish.
 */
@RunWith(RobolectricTestRunner.class)
public class SportTrackingTest {
	/** ~11.1 m a step north; the 80 m-radius fix and the 1 km jump are filtered out. */
	private static final String TRACK = "24.48000,118.08000\n"
			+ "24.48010,118.08000\n"
			+ "24.48020,118.08000,0,80\n"
			+ "24.48020,118.08000\n"
			+ "24.49000,118.08000\n"
			+ "24.48030,118.08000\n"
			// while paused
			+ "24.48100,118.08000\n"
			+ "24.48200,118.08000\n";
	/**
	 * Metres in one 0.0001° step of latitude: about 111,195 m a degree times 0.0001 gives 11.119
	 * m, so the three counted steps make 33.36 m.
	 */
	private static final double STEP_M = 11.119;

	private Application app;
	private String uid;
	private ServiceController<LocationService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// SportTool keeps the preferences of the app it first met (one per test here)
		ReflectionHelpers.setStaticField(SportTool.class, "instance", null);
		// A random uid gives each test its own user, so records and cloud rows looked up by uid
		// can only come from this test.
		uid = "sport-" + UUID.randomUUID();
		MainScreenUsers.logIn(uid, Collections.<String, Object>emptyMap());
		File track = File.createTempFile("track", ".txt");
		FileWriter w = new FileWriter(track);
		w.write(TRACK);
		w.close();
		System.setProperty("kika.track", track.getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("kika.track");
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Moves the main looper's clock forward and runs every task due by then; idle(0) runs only
	 * what is already due.
	 */
	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Clicks a button of the most recent AlertDialog, then idles so the work the click posted has
	 * run before anything is checked.
	 */
	private static void clickDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		idle(0);
	}

	/** The main screen, on its first tab, 运动. */
	private static ActivityController<MainActivity> openMainScreen() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle(0);
		return main;
	}

	/**
	 * Asserts that the screen's last started activity is MapRouteActivity and returns its intent,
	 * so the test can build that screen from it as the system would.
	 */
	private static Intent started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MapRouteActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Starts the location service the screen asked for, as the system would. */
	private void startService() {
		Intent intent;
		do {
			// Services queued before the location service are skipped until its intent comes up.
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(LocationService.class.getName()));
		service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
	}

	private static float distanceShown(MapRouteActivity screen) {
		String text = ((TextView) screen.findViewById(R.id.route_distance)).getText().toString();
		// The text reads like "0.03KM"; dropping the suffix and scaling gives metres, so 0.03KM
		// becomes 30 m, within the 10 m callers allow around 33.36 m.
		return Float.parseFloat(text.replace("KM", "")) * 1000;
	}

	@Test
	public void runCountsDownTracksFixesDropsThemWhilePausedAndFinishStoresRecordAndPoints() throws Exception {
		MainActivity home = openMainScreen().get();
		home.findViewById(R.id.iv_enter_sport).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.bg).getVisibility());
		home.findViewById(R.id.k_unrun).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		UserPreference pref = BaseApplication.getInstance().getUserPreference();
		// Confirming the choice stores sport type 2, which the saved record must carry below.
		assertEquals(2, pref.getUserSportType());

		MapRouteActivity screen = Robolectric.buildActivity(MapRouteActivity.class, started(home)).setup().get();
		// the view animation of each number drives the clock here: the countdown has run 3, 2, 1
		idle(4);
		assertEquals("1", ((TextView) screen.findViewById(R.id.tv_count_down)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.count_down_layout).getVisibility());
		startService();

		// six fixes, 3 s apart: three steps count, the 80 m-radius fix and the jump do not
		idle(18);
		// The shown text is rounded to 0.03KM, hence 10 m of slack, while the stored finish
		// distance must be within 0.5 m of 33.36.
		assertEquals(3 * STEP_M, distanceShown(screen), 10);
		assertEquals(3 * STEP_M, Float.parseFloat(pref.getUserFinishDis()), 0.5);
		// A real 1.5 s wait on top of looper time, since the elapsed-time check that follows
		// relies on wall-clock time having passed.
		Thread.sleep(1500);
		idle(0);
		assertFalse("00:00:00".equals(((TextView) screen.findViewById(R.id.time_compute)).getText().toString()));

		// paused: the next two fixes (more than 200 m on) add nothing
		screen.findViewById(R.id.k_state).performClick();
		// The distance frozen at the pause; the temporary and final records are both compared with
		// it.
		float before = Float.parseFloat(pref.getUserFinishDis());
		idle(6);
		assertEquals(before, Float.parseFloat(pref.getUserFinishDis()), 0.001);

		// every 3 minutes the open session is kept as a temporary record, locally and in the cloud
		idle(180);
		Map<String, Object> tmp = CloudStore.findBy("SportRecordTmp", "uid", pref.getUserUUID());
		assertEquals(before, ((Number) tmp.get("distance")).floatValue(), 0.01);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		screen.findViewById(R.id.finish_sport_choice).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		idle(1);

		SportRecord local = SportRecordDbService.getInstance(app).getLatestSportRecord(uid, "");
		assertNotNull(local);
		assertEquals(before, local.getDistance(), 0.01);
		assertEquals(2, (int) local.getSportType());
		// The cloud row is found by the record's own uid and must name the signed-in user in
		// userID.
		Map<String, Object> cloud = CloudStore.findBy("SportRecord", "uid", local.getUid());
		assertNotNull(cloud);
		assertEquals(uid, cloud.get("userID"));
		// The stored track must begin with the first fix, 24.48000 N 118.08000 E.
		assertTrue(((String) cloud.get("motionTrack")).startsWith("markLon118.08Lat24.48"));
		Map<String, Object> gained = CloudStore.findBy("IntegralGained", "useId", uid);
		assertNotNull(gained);
		assertTrue(new File(screen.getFilesDir(), FileManager.TODAY_ROUTE_SNAP_IMAGE_NAME).length() > 0);
		assertTrue(pref.getUserFinish());

		// The finish screen is started for a result with 33.36 m as "0.03KM"; handing its
		// RESULT_OK back is what closes the route screen.
		Intent finishIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SportFinishActivity.class.getName(), finishIntent.getComponent().getClassName());
		assertEquals("0.03KM", finishIntent.getStringExtra("distance"));
		ActivityController<SportFinishActivity> finishScreen =
				Robolectric.buildActivity(SportFinishActivity.class, finishIntent).setup();
		assertEquals("0.03KM", ((TextView) finishScreen.get().findViewById(R.id.completed)).getText().toString());
		finishScreen.get().findViewById(R.id.ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(finishScreen.get()).getResultCode());
		shadowOf(screen).receiveResult(finishIntent, Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());

		// the main screen (as built again) shows today's distance in km
		assertEquals("0.03Km", ((TextView) openMainScreen().get().findViewById(R.id.tv_miles_count)).getText().toString());
	}

	@Test
	public void backPausesTheRunAndTheHomeIconResumesIt() {
		MainActivity home = openMainScreen().get();
		home.findViewById(R.id.iv_enter_sport).performClick();
		home.findViewById(R.id.k_unwalk).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		ActivityController<MapRouteActivity> screen = Robolectric.buildActivity(MapRouteActivity.class,
				started(home)).setup();
		idle(4);
		startService();
		// Twelve seconds give four of the 3 s fixes, enough for at least one counted step.
		idle(12);
		float walked = distanceShown(screen.get());
		assertTrue(walked > 0);

		// Back asks for confirmation; confirming closes the screen while the preferences keep the
		// run, marked paused.
		screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		UserPreference pref = BaseApplication.getInstance().getUserPreference();
		assertTrue(pref.getUserIsPause());

		// the home icon shows the running session and reopens it, paused, where it was
		home.findViewById(R.id.iv_enter_sport).performClick();
		// The same home icon now resumes the run instead of offering a choice, and says where it
		// came from in fromReason.
		Intent resume = started(home);
		assertEquals("MainActivity", resume.getStringExtra("fromReason"));
		MapRouteActivity again = Robolectric.buildActivity(MapRouteActivity.class, resume).setup().get();
		// The reopened screen restores the distance, within rounding, and the start time from the
		// preferences; the static isPause stays set until k_state is clicked.
		assertEquals(walked, distanceShown(again), 10);
		assertEquals(pref.getUserStartTime(), ((TextView) again.findViewById(R.id.time_record)).getText().toString());
		assertTrue(MapRouteActivity.isPause);
		again.findViewById(R.id.k_state).performClick();
		assertFalse(MapRouteActivity.isPause);
	}

	@Test
	public void closingDuringTheCountdownStartsNothing() {
		// Type 3 is set directly, with no dialog, and the screen is built without an intent.
		BaseApplication.getInstance().getUserPreference().setUserSportType(3);
		Robolectric.buildActivity(MapRouteActivity.class).create().destroy();
		// Five seconds is past the 4 s countdown, so a location service start would already be
		// queued had destroying the screen not prevented it.
		idle(5);
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
			assertFalse(service.getComponent().getClassName().equals(LocationService.class.getName()));
		}
		// a user with no uid: the screen closes at once
		MainScreenUsers.logIn("", Collections.<String, Object>emptyMap());
		ActivityController<MapRouteActivity> none = Robolectric.buildActivity(MapRouteActivity.class).create();
		assertTrue(none.get().isFinishing());
		none.destroy();
	}

	@Test
	public void aClosedMainScreenIsNotKeptBySportControls() throws Exception {
		ActivityController<MainActivity> main = openMainScreen();
		WeakReference<MainActivity> closed = new WeakReference<MainActivity>(main.get());
		main.pause().stop().destroy();
		main = null;
		idle(1);
		// Up to 20 rounds of collection 50 ms apart, about a second, stopping once the reference
		// clears.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(closed.get());
	}

	@Test
	public void loadingDialogsOfEachTypeShowTheirOwnView() {
		CustomLoadingDialog.Builder builder = new CustomLoadingDialog.Builder(
				Robolectric.buildActivity(Activity.class).setup().get());
		// Flags 1, then 0, then 1 again from one builder, so a view left by one dialog type would
		// show up in the next.
		for (int flags : new int[] {1, 0, 1}) {
			CustomLoadingDialog dialog = builder.create(flags);
			dialog.show();
			assertNotNull(dialog.findViewById(R.id.loadingTv));
		}
	}
}
