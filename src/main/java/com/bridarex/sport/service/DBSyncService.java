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
	 * Stops overlapping runs. It is set in onStart and cleared only at the end of the
	 * IntegralGained callback.
	 */
	boolean syncing = false;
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

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogTool.d("运动模块服务 onCreate() - bSyncing=" + syncing);
		if (!syncing) {
			// The time is taken before querying, so rows updated while the sync runs are fetched
			// again next time instead of missed.
			syncTimestamp = DateTimeTools.formatDate(new Date());
			KIKAUser user = KIKAUser.getCurrentUser(KIKAUser.class);
			userId = user != null ? user.getUid() : null;
			// With no logged-in user nothing runs and syncing stays false.
			if (userId == null || userId.length() <= 0)
				return;
			syncing = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					syncSportRecords(DateTimeTools.parseDate(sharePreference.getSportLastSynvTimestamp()));
				}
			}).start();
		}
	}

	final
    void syncSportRecords(final Date after) {
		final SportRecordDbService sportRecordDbService = SportRecordDbService
				.getInstance(getApplicationContext());

		AVQuery<AVObject> query = new AVQuery<AVObject>("SportRecord");
		query.whereEqualTo("userID", userId);
		// Only rows updated after the last successful sport sync (or the last page) are fetched.
		query.whereGreaterThan("updatedAt", after);
		query.orderByAscending("updatedAt");
		// At most 1000 rows per query, oldest change first; a full page is followed by the next.
		query.limit(1000);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> sportRecords, AVException e) {
				if (e == null) {
					for (AVObject sportRecord : sportRecords) {
						String uid = sportRecord.getString("uid");
						// A uid already stored locally is skipped, so a re-fetched record is
						// neither duplicated nor updated.
						if (sportRecordDbService.isExistSportRecordUserId(uid))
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
					if (sportRecords.size() == 1000) {
						// The next page starts 1 ms before the last row, so rows sharing its time come
						// again (and are skipped above); the timestamp waits for the last page.
						syncSportRecords(new Date(sportRecords.get(999).getUpdatedAt().getTime() - 1));
						return;
					}

					// The timestamp advances only on success. After an error the next run repeats
					// the same window.
					sharePreference.setSportLastSynvTimestamp(syncTimestamp);
					// Sent after sport records are stored, before the integral sync finishes.
					broadcastSynced();
				}
				// Sync IntegralGained
				syncIntegralGained(DateTimeTools.parseDate(sharePreference.getIntegralLastSynvTimestamp()));
			}
		});
	}

	final
    void syncIntegralGained(final Date after) {
		final IntegralGainedDbService integralGainedDbService = IntegralGainedDbService
				.getInstance(getApplicationContext());

		AVQuery<AVObject> query = new AVQuery<AVObject>("IntegralGained");
		query.whereEqualTo("useId", userId);
		query.whereGreaterThan("updatedAt", after);
		query.orderByAscending("updatedAt");
		query.limit(1000);
		query.findInBackground(new FindCallback<AVObject>() {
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
					if (integralGaineds.size() == 1000) {
						// As for sport records: the next page, and the timestamp after the last one.
						syncIntegralGained(new Date(integralGaineds.get(999).getUpdatedAt().getTime() - 1));
						return;
					}
					sharePreference
							.setIntegralLastSynvTimestamp(syncTimestamp);
				}
				// Runs whether or not either query failed, which ends the run started in onStart.
				syncing = false;
			}
		});
	}
	
	final void broadcastSynced() {
		sendBroadcast(new Intent("android.intent.action.kika.sportrecord_synced"));
	}

	public class MyBinder extends Binder {
	}
}
