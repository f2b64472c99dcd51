/*
 * Runs a one-way, incremental download each time it is started with no sync in progress: each
 * table asks only for rows with updatedAt later than its stored last-sync timestamp, which is
 * replaced by this run's start time once that table's last page arrives without error. The sport
 * step broadcasts on success and goes on to the integral step even after an error; the integral
 * callback clears syncing.
 */
package com.bridarex.sport.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.sport.base.BaseApplication;
import com.bridarex.sport.dbservice.IntegralGainedDbService;
import com.bridarex.sport.dbservice.SportRecordDbService;
import com.bridarex.sport.entities.IntegralGained;
import com.bridarex.sport.entities.SportRecord;
import com.bridarex.sport.utils.DateTimeTools;
import com.bridarex.sport.utils.LogTool;
import com.bridarex.sport.utils.SharePreference;
import com.bridarex.sport.utils.UserPreference;

import java.util.Date;
import java.util.List;

/**
 * Pulls the current user's SportRecord rows, then IntegralGained rows, from the cloud into local
 * storage. Each start runs one chain: sport query, then integral query (each page by page), then
 * syncing is cleared.
 */
public class DBSyncService extends Service {

	private String userId;
	/**
	 * Set in onStart and cleared only by the integral callback, so starts in between do nothing.
	 */
	boolean syncing = false;
	/**
	 * Taken when the run starts, so rows updated during the run stay newer than the stored stamp
	 * and are fetched again next time.
	 */
	String syncTimestamp;

	private MyBinder binder = new MyBinder();
	private UserPreference userPreference = BaseApplication.getInstance()
			.getUserPreference();
	SharePreference sharePreference = BaseApplication.getInstance()
			.getSharePreference();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Ignored while syncing; with no user or an empty uid it returns before syncing is set.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogTool.d("运动模块服务 onCreate() - bSyncing=" + syncing);
		if (!syncing) {
			syncTimestamp = DateTimeTools.formatDate(new Date());
			KIKAUser user = KIKAUser.getCurrentUser(KIKAUser.class);
			userId = user != null ? user.getUid() : null;
			if (userId == null || userId.length() <= 0)
				return;
			syncing = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					syncSportRecords();
				}
			}).start();
		}
	}

	final void syncSportRecords() {
		final SportRecordDbService sportRecordDbService = SportRecordDbService
				.getInstance(getApplicationContext());

		final AVQuery<AVObject> query = new AVQuery<AVObject>("SportRecord");
		query.whereEqualTo("userID", userId);
		query.whereGreaterThan("updatedAt",
				DateTimeTools.parseDate(sharePreference.getSportLastSyncTimestamp()));
		query.orderByDescending("createdAt");
		// At most 1000 rows per request, newest by creation first; a full page asks for the next.
		query.limit(1000);
		query.findInBackground(new FindCallback<AVObject>() {
			// Kept in this callback object, which re-passes itself for each page, so the offset
			// adds up: pages of 1000, 1000 and 400 rows give skips of 1000, then 2000, and then
			// stop.
			int fetched = 0;

			@Override
			public void done(List<AVObject> sportRecords, AVException e) {
				// On an error the timestamp and broadcast are skipped, but integral sync below
				// still runs.
				if (e == null) {
					for (AVObject sportRecord : sportRecords) {
						String uid = sportRecord.getString("uid");
						// Already stored rows are skipped, not updated, so a later cloud change to
						// them does not reach local storage.
						if (sportRecordDbService.isExistSportRecord(uid))
							continue;
						String userID = sportRecord.getString("userID");
						int sportType = sportRecord.getInt("sportType");
						Date startTime = sportRecord.getDate("startTime");
						Date endTime = sportRecord.getDate("endTime");
						int pauseTime = sportRecord.getInt("pauseTime");
						String motionTrack = sportRecord
								.getString("motionTrack");
						float distance = (float) sportRecord
								.getDouble("distance");

						SportRecord sr = new SportRecord(uid, userID,
								sportType, DateTimeTools.formatDate(startTime),
								DateTimeTools.formatDate(endTime), pauseTime,
								motionTrack, distance);
						sportRecordDbService.addSportRecord(sr);
					}
					// A full page: skip the rows fetched so far and ask again before the
					// timestamp advances.
					if (sportRecords.size() == 1000) {
						fetched += 1000;
						query.skip(fetched);
						query.findInBackground(this);
						return;
					}

					// Only reached after the last page, so a run cut short by an error keeps the
					// old stamp and fetches the same rows again.
					sharePreference.setSportLastSyncTimestamp(syncTimestamp);
					broadcastSynced();
				}
				// Sync IntegralGained
				syncIntegralGained();
			}
		});
	}

	/**
	 * Pages like the sport step but filters on useId and has no existence check, so every fetched
	 * row goes to addIntegralGained.
	 */
	final void syncIntegralGained() {
		final IntegralGainedDbService integralGainedDbService = IntegralGainedDbService
				.getInstance(getApplicationContext());

		final AVQuery<AVObject> query = new AVQuery<AVObject>("IntegralGained");
		query.whereEqualTo("useId", userId);
		query.whereGreaterThan("updatedAt",
				DateTimeTools.parseDate(sharePreference.getIntegralLastSyncTimestamp()));
		query.orderByDescending("createdAt");
		query.limit(1000);
		query.findInBackground(new FindCallback<AVObject>() {
			int fetched = 0;

			@Override
			public void done(List<AVObject> integralGaineds, AVException e) {
				if (e == null) {
					for (AVObject integralGained : integralGaineds) {
						String uid = integralGained.getString("uid");
						String useId = integralGained.getString("useId");
						Date gainTime = integralGained.getDate("gainTime");
						int integral = integralGained.getInt("integral");
						int gainReason = integralGained.getInt("gainReason");
						int type = integralGained.getInt("type");

						IntegralGained ig = new IntegralGained(uid, useId,
								DateTimeTools.formatDate(gainTime), integral,
								gainReason, type);
						integralGainedDbService.addIntegralGained(ig);
					}
					// As for sport records: the next page, and the timestamp after the last one.
					if (integralGaineds.size() == 1000) {
						fetched += 1000;
						query.skip(fetched);
						query.findInBackground(this);
						return;
					}
					sharePreference
							.setIntegralLastSyncTimestamp(syncTimestamp);
				}
				// Reached after the last page or on an error; full pages return earlier, keeping
				// syncing set.
				syncing = false;
			}
		});
	}
	
	/**
	 * Sent only after sport records finish without error, before integral sync completes.
	 */
	final void broadcastSynced() {
		sendBroadcast(new Intent("android.intent.action.kika.sportrecord_synced"));
	}

	/**
	 * Empty, so binding exposes nothing to call.
	 */
	public class MyBinder extends Binder {
	}
}
