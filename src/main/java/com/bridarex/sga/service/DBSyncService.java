package com.bridarex.sga.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.bridarex.sga.data.db.DBManager;
import com.bridarex.sga.data.model.GroupSport;
import com.bridarex.sga.data.model.Participant;
import com.bridarex.pda.outTool.SharedPreferencesUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bound service that exposes the local group sport tables and, on each start, pulls GroupSport and
 * GroupSportParticipant records changed since the last sync. It stores them, saves the new sync
 * time unless a query failed, and broadcasts when both parts are done.
 */
public class DBSyncService extends Service {

	static final String TAG = DBSyncService.class.getSimpleName();

	private DBManager dbManager;
	List<GroupSport> groupSports = new ArrayList<GroupSport>();
	List<Participant> participants = new ArrayList<Participant>();
	boolean syncing = false;
	long currentSyncTime = 0;
	private long previousSyncTime = 0;

	boolean sportsSynced = false;
	boolean participantsSynced = false;
	// Set when a query of this run fails, so its sync time is not saved.
	boolean syncFailed = false;
	/**
	 * Created with the service, so it runs on the main thread. Message 2 marks sports saved and 3
	 * marks participants saved. The sync finishes only once both flags are set, whichever arrives
	 * first.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				sportsSynced = true;
				break;
			case 3:
				participantsSynced = true;
				break;
			default:
				break;
			}
			if (sportsSynced && participantsSynced) {
				Log.d(TAG, "sync finish");
				handler.removeMessages(2);
				handler.removeMessages(3);
				// Stores the time taken before the queries began, so records changed while they
				// ran are fetched again next time. After a failed query the old time stays, so the
				// next sync asks for the same window again.
				if (!syncFailed) {
					SharedPreferencesUtils.putValue(getApplicationContext(),
							"sportgroup_last_sync_time", currentSyncTime);
				}
				// Cleared only here, so a sync whose completion messages never both arrive blocks
				// every later start.
				syncing = false;
				broadcastSyncFinished();
			}
		}

	};

	public IBinder onBind(Intent arg0) {
		return new DBBinder();
	}

	/**
	 * Calls on this binder run on the caller's thread. saveGroupSports here only saves; it does not
	 * count toward finishing a sync in progress.
	 */
	public class DBBinder extends Binder {

		public void saveGroupSports(List<GroupSport> groupSports) {
			DBSyncService.this.saveGroupSports(groupSports);
		}

		public List<GroupSport> getGroupSportPage(int[] pageInfos) {
			return DBSyncService.this.getGroupSportPage(pageInfos);
		}

		public List<GroupSport> getAllGroupSports() {
			return DBSyncService.this.getAllGroupSports();
		}

		public List<Participant> getAllParticipants() {
			return DBSyncService.this.getAllParticipants();
		}

		public void replaceTotalRanks(List<GroupSport> groupSports) {
			DBSyncService.this.replaceTotalRanks(groupSports);
		}

		public List<GroupSport> getTotalRankPage(int[] pageInfos) {
			return DBSyncService.this.getTotalRankPage(pageInfos);
		}

		public List<GroupSport> getAllTotalRanks() {
			return DBSyncService.this.getAllTotalRanks();
		}

		public void replaceAvarRanks(List<GroupSport> groupSports) {
			DBSyncService.this.replaceAvarRanks(groupSports);
		}

		public List<GroupSport> getAvarRankPage(int[] pageInfos) {
			return DBSyncService.this.getAvarRankPage(pageInfos);
		}

		public List<GroupSport> getAllAvarRanks() {
			return DBSyncService.this.getAllAvarRanks();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		dbManager = new DBManager(this);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.d(TAG, "跑团模块服务 onStart() - bSyncing=" + syncing);

		// A start while a sync is running does nothing.
		if (!syncing) {
			syncing = true;

			// The default 0 means the first sync asks for every record.
			previousSyncTime = (Long) SharedPreferencesUtils.getValue(
					getApplicationContext(), "sportgroup_last_sync_time", 0l);

			currentSyncTime = System.currentTimeMillis();

			// overlap the previous sync window by five seconds
			if (previousSyncTime - 5 * 1000 > 0) {
				previousSyncTime = previousSyncTime - 5 * 1000;
			}
			// Reset before the queries start so only this run's messages can complete it.
			sportsSynced = false;
			participantsSynced = false;
			syncFailed = false;
			// Both queries deliver their results through background callbacks in no fixed order,
			// hence the two flags.
			new Thread(new Runnable() {
				@Override
				public void run() {
					queryGroupSports();
					queryParticipants();
				}
			}).start();

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void broadcastSyncFinished() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.kika.product_synced");
		sendBroadcast(intent);
	}

	public void saveGroupSports(List<GroupSport> groupSports) {
		for (int i = 0; i < groupSports.size(); i++) {
			dbManager.saveGroupSport(groupSports.get(i));
		}
	}

	public List<GroupSport> getGroupSportPage(int[] pageInfos) {
		return dbManager.getGroupSportPage(pageInfos);
	}

	public List<GroupSport> getAllGroupSports() {
		return dbManager.getAllGroupSports();
	}

	public void saveParticipants(List<Participant> participants) {
		for (int i = 0; i < participants.size(); i++) {
			dbManager.saveParticipant(participants.get(i));
		}
		handler.sendEmptyMessage(3);
	}

	public List<Participant> getAllParticipants() {
		return dbManager.getAllParticipants();
	}

	/**
	 * Leaves the total_rank table holding exactly the given list; an empty list just clears it.
	 */
	public void replaceTotalRanks(List<GroupSport> groupSports) {
		dbManager.clearTotalRank();
		for (int i = 0; i < groupSports.size(); i++) {
			dbManager.saveTotalRank(groupSports.get(i));
		}
	}

	public List<GroupSport> getTotalRankPage(int[] pageInfos) {
		return dbManager.getTotalRankPage(pageInfos);
	}

	public List<GroupSport> getAllTotalRanks() {
		return dbManager.getAllTotalRanks();
	}

	/**
	 * Same replace-all rule for the avar_rank table.
	 */
	public void replaceAvarRanks(List<GroupSport> groupSports) {
		dbManager.clearAvarRank();
		for (int i = 0; i < groupSports.size(); i++) {
			dbManager.saveAvarRank(groupSports.get(i));
		}
	}

	public List<GroupSport> getAvarRankPage(int[] pageInfos) {
		return dbManager.getAvarRankPage(pageInfos);
	}

	public List<GroupSport> getAllAvarRanks() {
		return dbManager.getAllAvarRanks();
	}

	/**
	 * Records updated strictly after previousSyncTime, newest created first, in pages of 1000.
	 */
	final void queryGroupSports() {
		final List results = new ArrayList();
		final AVQuery<AVObject> query = new AVQuery<AVObject>("GroupSport");
		query.whereGreaterThan("updatedAt", new Date(previousSyncTime));
		query.orderByDescending("createdAt");
		query.limit(1000);

		query.findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> avObjects, AVException avException) {
				if (avException == null) {
					if (avObjects != null) {
						Log.d(TAG, "group sport list size: " + avObjects.size());
						for (int i = 0; i < avObjects.size(); i++) {
							AVObject tempAVObject = avObjects.get(i);
							// planTime is stored as epoch milliseconds in a string, so every
							// record needs that field.
							String mPlanTime = "" + tempAVObject.getDate("planTime").getTime();
							// optString yields "" for absent keys, so missing fields become empty
							// strings.
							JSONObject tempJSONObject = tempAVObject.toJSONObject();
							// 第一部分字符串
							String mSportType = tempJSONObject.optString("sportType");
							String mSponsorType = tempJSONObject.optString("sponsorType");
							String mGatherAddr = tempJSONObject.optString("gatherAddr");
							String mUpdatedAt = tempJSONObject.optString("updatedAt");
							String mCreatedAt = tempJSONObject.optString("createdAt");
							String mGoalMembers = tempJSONObject.optString("goalMembers");
							String mSlogan = tempJSONObject.optString("slogan");
							String mTitle = tempJSONObject.optString("title");
							String mSponsorID = tempJSONObject.optString("sponsorID");
							String mStatus = tempJSONObject.optString("status");
							String mRouteDesc = tempJSONObject.optString("routeDesc");
							String mInvitationCode = tempJSONObject.optString("invitationCode");
							String mUid = tempJSONObject.optString("uid");
							String mClassName = tempJSONObject.optString("className");
							String mGoalDistances = tempJSONObject.optString("goalDistances");
							// 第二部分字符串
							String mWinnerID = tempJSONObject.optString("winnerID");
							String mSecondID = tempJSONObject.optString("secondID");
							String mThirdID = tempJSONObject.optString("thirdID");
							String mDetailSportRecords = tempJSONObject.optString("detailSportRecords");
							String mTotalKm = tempJSONObject.optString("total_km");
							String mStartTime = tempJSONObject.optString("startTime");
							String mEndTime = tempJSONObject.optString("endTime");
							String mRealMembers = tempJSONObject.optString("realMembers");
							String mRealRunners = tempJSONObject.optString("realRunners");
							String mRealDistances = tempJSONObject.optString("realDistances");
							String mCityCode = tempJSONObject.optString("cityCode");
							String mBgPic = tempJSONObject.optString("bgPic");

							GroupSport tempGroupSport = new GroupSport(
									mUid, mSponsorID, mSponsorType, mSportType,
									mTitle, mGoalMembers, mGatherAddr, mPlanTime,
									mGoalDistances, mInvitationCode, mRouteDesc,
									mSlogan, mStatus, mBgPic, mWinnerID,
									mSecondID, mThirdID, mDetailSportRecords,
									mTotalKm, mStartTime, mEndTime,
									mRealMembers, mRealRunners, mRealDistances,
									mCityCode, mUpdatedAt, mCreatedAt, "");
							results.add(tempGroupSport);
						}
						// A full page may have more after it: skip the rows already fetched.
						if (avObjects.size() == 1000) {
							query.skip(results.size());
							query.findInBackground(this);
							return;
						}
					}
					// The shared list changes only on success.
					groupSports.clear();
					groupSports.addAll(results);
				} else {
					syncFailed = true;
				}
				// Runs even when the query failed, so the sync still completes; the list then
				// holds the previous run's results. Message 2 is sent even for an empty list, so
				// a sync with no changes still completes.
				saveGroupSports(groupSports);
				handler.sendEmptyMessage(2);
			}
		});

	}

	/**
	 * Same window and paging as queryGroupSports, for participant rows.
	 */
	public void queryParticipants() {
		final List results2 = new ArrayList();
		final AVQuery<AVObject> query2 = new AVQuery<AVObject>(
				"GroupSportParticipant");
		query2.whereGreaterThan("updatedAt", new Date(previousSyncTime));
		query2.orderByDescending("createdAt");
		query2.limit(1000);

		query2.findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> avObjects, AVException avException) {
				if (avException == null) {

					if (avObjects != null) {
						Log.d(TAG, "Participant list size: " + avObjects.size());
						for (int i = 0; i < avObjects.size(); i++) {
							AVObject tempAVObject = avObjects.get(i);
							JSONObject tempJSONObject = tempAVObject.toJSONObject();

							String mUserId = tempJSONObject.optString("userId");
							String mJoined = tempJSONObject.optString("joined");
							String mGroupSportId = tempJSONObject.optString("groupSportId");
							String mSharerID = tempJSONObject.optString("sharerID");
							String mUid = tempJSONObject.optString("uid");
							String mClassName = tempJSONObject.optString("className");
							String mConcerned = tempJSONObject.optString("concerned");
							String mUpdatedAt = tempJSONObject.optString("updatedAt");
							String mCreatedAt = tempJSONObject.optString("createdAt");

							Participant tempParticipant = new Participant(mUid,
									mGroupSportId, mUserId, mSharerID, mJoined,
									mConcerned, "", mUpdatedAt, mCreatedAt, "");
							results2.add(tempParticipant);
							Log.e("setParticRequest", "setParticRequest========================="
										+ mJoined);
						}
						if (avObjects.size() == 1000) {
							query2.skip(results2.size());
							query2.findInBackground(this);
							return;
						}
					}
					participants.clear();
					participants.addAll(results2);
				} else {
					syncFailed = true;
				}
				// Called on failure too, so message 3 is always sent.
				saveParticipants(participants);
			}

		});

	}
}
