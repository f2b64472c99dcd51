/*
 * Tests the sport side of the app under Robolectric: the sync DBSyncService runs when the main
 * screen starts, the screens that read the synced records and points, and how an open run is saved
 * when the user logs out or leaves. Each test starts from a fresh random uid logged in through
 * MainScreenUsers, with SportTool's singleton cleared so it is rebuilt for this test's
 * application. Cloud data is put straight into CloudStore, and a run in progress is written into
 * UserPreference by openSession. Results are checked in the cloud store, the local
 * SportRecordDbService and the views.
 */
package com.bridarex.sport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.server.CloudStore;
import com.bridarex.kika.R;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.kika.MainScreenUsers;
import com.bridarex.kika.ui.activity.LoginActivity;
import com.bridarex.kika.ui.activity.MainActivity;
import com.bridarex.kika.ui.activity.MoreSettingsActivity;
import com.avos.avoscloud.AVUser;
import com.bridarex.sport.base.BaseApplication;
import com.bridarex.sport.dbservice.SportRecordDbService;
import com.bridarex.sport.service.DBSyncService;
import com.bridarex.sport.utils.DateTimeTools;
import com.bridarex.sport.utils.SportDealTool;
import com.bridarex.sport.utils.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The sport sync, the record list and the scoreboard, and logout while a run is open (SportTool).
 */
@RunWith(RobolectricTestRunner.class)
public class SportDataTest {
	private Application app;
	private String uid;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// SportTool keeps the preferences of the app it first met
		ReflectionHelpers.setStaticField(SportTool.class, "instance", null);
		// A random uid keeps one test's cloud rows apart from another's; characters 6 to 9, the
		// first four after the prefix, give the nickname a short suffix.
		uid = "sport-" + UUID.randomUUID();
		MainScreenUsers.logIn(uid, Collections.<String, Object>singletonMap("nickname", "跑者" + uid.substring(6, 10)));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/**
	 * One 30-minute run of sportType 2 for the current user, marked as updated at its start, with
	 * a two-point track.
	 */
	private void cloudRecord(String recordUid, long start, float metres) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("updatedAt", new Date(start));
		row.put("uid", recordUid);
		row.put("userID", uid);
		row.put("sportType", 2);
		row.put("startTime", new Date(start));
		row.put("endTime", new Date(start + 1800000));
		row.put("pauseTime", 0);
		row.put("motionTrack", "markLon118.08Lat24.48; Lon118.08Lat24.49");
		row.put("distance", metres);
		CloudStore.insert("SportRecord", row);
	}

	@Test
	public void syncBringsCloudRecordsThatTheListAndTodaysDistanceShowAndTheScoreboardRanks() throws Exception {
		String today = "rec-" + UUID.randomUUID();
		// A 2500 m run today and a 1000 m run two days ago; only the first counts towards today's
		// distance, shown as 2.5Km.
		cloudRecord(today, System.currentTimeMillis(), 2500f);
		cloudRecord("rec-" + UUID.randomUUID(), System.currentTimeMillis() - 2 * 86400000L, 1000f);
		Map<String, Object> gained = new HashMap<String, Object>();
		gained.put("uid", UUID.randomUUID().toString());
		gained.put("useId", uid);
		gained.put("gainTime", new Date());
		gained.put("integral", 9999);
		gained.put("gainReason", 2);
		gained.put("type", 1);
		// A 9999-point gain for this user (stored under useId), which the scoreboard shows as
		// 9999K beside the nickname.
		CloudStore.insert("IntegralGained", gained);

		MainScreenUsers.presets(app);
		MainActivity home = syncFromTheMainScreen(2);
		assertTrue(SportRecordDbService.getInstance(app).isExistSportRecord(today));
		// The first broadcast sent is the notice that sport records were synced.
		assertEquals("android.intent.action.kika.sportrecord_synced",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		// today's distance only, in km, on the main screen as built again
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("2.5Km", ((TextView) again.findViewById(R.id.tv_miles_count)).getText().toString());

		// 我的 → 我的记录
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idle();
		home.findViewById(R.id.tv_my_record).performClick();
		RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.record_list);
		assertEquals(2, rows.getAdapter().getCount());
		// Rows are strings, and the first is today's run: 2500 m as 2.50KM and 30 minutes as
		// 00:30:00.
		assertTrue(((String) rows.getAdapter().getItem(0)).contains("跑步  2.50KM  00:30:00"));

		// 运动 → ranking
		again.findViewById(R.id.ib_rank_list).performClick();
		ScoreBoardActivity board = Robolectric.buildActivity(ScoreBoardActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		idle();
		ListView ranks = (ListView) board.findViewById(R.id.score_list);
		assertEquals("1.  " + KIKAUser.getCurrentUser(KIKAUser.class).getNickname() + "  9999K",
				ranks.getAdapter().getItem(0));
	}

	/** The main screen, whose start runs the sport sync, once the user has that many records. */
	private MainActivity syncFromTheMainScreen(final int records) throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent;
		// Skips any other service started before DBSyncService.
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(DBSyncService.class.getName()));
		// A new controller runs the sync with that intent; idleUntil waits until the local store
		// holds exactly the expected number of records for this uid.
		Robolectric.buildService(DBSyncService.class, intent).create().startCommand(0, 1);
		MainScreenUsers.idleUntil(() -> SportRecordDbService.getInstance(app).getSportRecords(uid).size() == records);
		return home;
	}

	@Test
	public void syncPagesPastAThousandChangedRecords() throws Exception {
		for (int i = 0; i < 1001; i++) {
			// 1001 runs a second apart, all before today, so the sync must page past a thousand
			// changed records to store them all.
			cloudRecord("rec-" + i, System.currentTimeMillis() - 86400000L - i * 1000L, 1000f);
		}
		syncFromTheMainScreen(1001);
	}

	/** A walk open today, as the tracking screen leaves it: 1.5 km in 15 minutes. */
	private static String openSession() {
		// Writes an unfinished walk (sport type 1) into the user preferences: started 15 minutes
		// ago, 15 minutes used, 1500 m, a two-point track, and a finish time of 10:20:00 in the
		// time-share preference.
		UserPreference pref = BaseApplication.getInstance().getUserPreference();
		String session = UUID.randomUUID().toString();
		pref.setUserUUID(session);
		pref.setUserSportType(1);
		pref.setUserFinish(false);
		pref.setUserRunDate(DateTimeTools.getTodayDate());
		pref.setUserStartDetailTime(DateTimeTools.formatDate(new Date(System.currentTimeMillis() - 900000)));
		pref.setUserStartTime("10:00:00");
		pref.setUserUsingTime("00:15:00");
		pref.setUserEndTime(DateTimeTools.formatDate(new Date()));
		pref.setUserMotionTrack("markLon118.08Lat24.48; Lon118.08Lat24.4935");
		pref.setUserDistance(1500f);
		BaseApplication.getInstance().getTimeSharePreference().setSportFinishTime("10:20:00");
		return session;
	}

	@Test
	public void logoutWhileRunningUploadsTheOpenSessionWithItsPoints() {
		UserPreference pref = BaseApplication.getInstance().getUserPreference();
		String session = openSession();
		MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
		// Logout with a run open first asks to end it; confirming uploads the run and then opens
		// the login screen.
		settings.findViewById(R.id.btn_user_logout).performClick();
		assertEquals("当前正在运动中，是否结束运动", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// uploaded, then logged out
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> cloud = CloudStore.findBy("SportRecord", "uid", session);
		assertNotNull(cloud);
		assertEquals(1500.0, ((Number) cloud.get("distance")).doubleValue(), 0.01);
		// 10:20:00 finish less 10:00:00 start is 20 minutes, less 15 used leaves 5 minutes, 300000
		// ms of pause.
		assertEquals(300000, ((Number) cloud.get("pauseTime")).intValue());
		assertNotNull(CloudStore.findBy("SportRecordTmp", "uid", session));
		// The 1500 m walk earns 15 points, stored both as a gain row and as the ki of the user's
		// info row.
		assertEquals(15, ((Number) CloudStore.findBy("IntegralGained", "useId", uid).get("integral")).intValue());
		assertEquals(15, ((Number) CloudStore.findBy("UserInfo", "userId", uid).get("ki")).intValue());
		assertTrue(pref.getUserFinish());
		assertNull(AVUser.getCurrentUser(AVUser.class));
	}

	@Test
	public void exitWhileRunningSavesEachSessionOnce() {
		// Two rounds, each with a new session; a double back press with a run open asks to end it,
		// and each session must leave exactly one cloud record and a local copy.
		for (int i = 0; i < 2; i++) {
			String session = openSession();
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("当前正在运动中，是否结束", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(home.isFinishing());
			// one cloud record, and the second session is stored locally as the first
			int cloud = 0;
			for (Map<String, Object> row : CloudStore.rows("SportRecord")) {
				cloud += session.equals(row.get("uid")) ? 1 : 0;
			}
			assertEquals(1, cloud);
			assertTrue(SportRecordDbService.getInstance(app).isExistSportRecord(session));
		}
	}

	/**
	 * calculateDuration takes stop, time run and start; the last case is 11:21:10 - 10:20:30 =
	 * 1:00:40, less 1:00 run, 59:40, 3580000 ms.
	 */
	@Test
	public void pauseTimeIsStopMinusStartMinusTheTimeRun() {
		// 11:10:00 - 10:20:00 is 50 minutes, less 40 run leaves 10 minutes, 600000 ms.
		assertEquals(600000, SportDealTool.calculateDuration("11:10:00", "00:40:00", "10:20:00"));
		// Only 10 minutes lie between start and stop, fewer than the 40 run, and the result is 0
		// instead of negative.
		assertEquals(0, SportDealTool.calculateDuration("10:30:00", "00:40:00", "10:20:00"));
		// equal minutes: the 30 minutes run are still taken off
		assertEquals(1800000, SportDealTool.calculateDuration("11:20:00", "00:30:00", "10:20:00"));
		// fewer seconds and no minute left: the borrowed minute comes from the hour
		assertEquals(3580000, SportDealTool.calculateDuration("11:21:10", "00:01:00", "10:20:30"));
	}
}
