/*
 * Ends a workout when the user logs out or exits the app, and offers a few shortcuts to sport
 * screens and local distance totals. doLogout and doExitApp return true when there is nothing to
 * handle; otherwise they show a dialog, return false, and report completion later through
 * DoneCallback. When a session is in progress and the user confirms, saveSportRecord loads the
 * session from preferences into this object's fields. gainIntegral then sends those fields to a
 * LeanCloud cloud function and, on success, saves the permanent and temporary records. The session
 * fields, userId and the progress dialog are shared state on the single instance, so a load must
 * happen before gainIntegral reads them.
 */
package com.bridarex.sport.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.sport.base.BaseApplication;
import com.bridarex.sport.dbservice.IntegralGainedDbService;
import com.bridarex.sport.dbservice.SportRecordDbService;
import com.bridarex.sport.dbservice.SportRecordTmpDbService;
import com.bridarex.sport.entities.SportRecord;
import com.bridarex.sport.entities.SportRecordTmp;
import com.bridarex.sport.service.DBSyncService;
import com.bridarex.sport.utils.DateTimeTools;
import com.bridarex.sport.utils.JsonTool;
import com.bridarex.sport.utils.LogTool;
import com.bridarex.sport.utils.NetworkUtils;
import com.bridarex.sport.utils.SharePreference;
import com.bridarex.sport.utils.SportDealTool;
import com.bridarex.sport.utils.TimeSharePreference;
import com.bridarex.sport.utils.ToastTool;
import com.bridarex.sport.utils.UserPreference;
import com.bridarex.sport.widget.CustomProgressDialog;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton: every caller shares the fields below, so one flow's loaded session is
 * what the next flow sees until something reloads it.
 */
public class SportTool {
    /**
     * Mode passed to each NetworkUtils.startNetworkTimer call here: true before a cloud call, and
     * false once the cloud function returns a non-null result.
     */
    static final int NETWORK_MODE = NetworkUtils.MODE_SPORT_TOOL;
    /**
     * Created and initialised by the first getInstance call; later calls return it and ignore
     * their context.
     */
    private static SportTool instance = null;
    /**
     * The context given to the first getInstance call; toasts use it even when the dialogs belong
     * to a later activity.
     */
    Context context;
    IntegralGainedDbService integralDbService;
    SportRecordDbService sportRecordDbService;
    UserPreference userPreference;
    SharePreference sharePreference;
    TimeSharePreference timeSharePreference;
    AlertDialog.Builder dialogBuilder;
    /**
     * Holds whichever confirmation dialog doLogout or doExitApp showed last.
     */
    AlertDialog dialog = null;
    /**
     * Created in init, then replaced by doLogout and doExitApp with one bound to their activity,
     * so the timeout handler and gainIntegral cancel the most recently created dialog.
     */
    CustomProgressDialog progressDialog;
    /**
     * Static and reassigned whenever init runs; new Handler() binds to the calling thread's
     * Looper, so init must run on a thread that has one, normally the main thread.
     */
    public static Handler networkTimeout;

    /**
     * logoutType and exitType only select which success branch gainIntegral runs, so they just
     * need to differ.
     */
    private final int logoutType = 1;
    private final int exitType = 2;

    /** The session (its uuid) last saved by saveSportRecord. */
    private String savedUuid = null;

    /**
     * Session fields, filled from preferences by saveSportRecord and saveTempSportRecord; userId
     * is set by each method that reads the current user, and gainIntegral sends whatever these
     * last held.
     */
    String userId;
    String userUuid;
    int sportType;
    String usingTime;
    String startTime;
    String endTime;
    int pauseTime;
    String motionTrack;
    float distance;

    /**
     * Told when a logout or exit flow has finished; it is not called when the logout dialog is
     * declined, when an upload is rejected, or when no result arrives.
     */
    public static interface DoneCallback {
        public abstract void onDone();
    }

    /**
     * Lazily creates and initialises the instance; the check is not synchronized, so first use is
     * expected from a single thread.
     */
    public static SportTool getInstance(Context c) {
        if (instance == null) {
            instance = new SportTool();
            instance.init(c);
        }
        return instance;
    }

    /**
     * Binds preferences, a progress dialog, the timeout handler and both DB services to c; this
     * must precede any other method, which getInstance guarantees.
     */
    public void init(Context c) {
        context = c;
        userPreference = BaseApplication.getInstance().getUserPreference();
        sharePreference = BaseApplication.getInstance().getSharePreference();
        timeSharePreference = BaseApplication.getInstance().getTimeSharePreference();
        progressDialog = new CustomProgressDialog(c, "");
        networkTimeout = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message code 3 has a handler: it shows the timeout toast and cancels a
                // showing progress dialog, leaving the flow's callback uncalled.
                switch (msg.what) {
                    case 3:
                        ToastTool.show(context,
                                "网络连接超时，请检查网络之后重试");
                        // 取消进度的对话框

                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Kept for later use; saveSportRecord still fetches SportRecordDbService.getInstance
        // itself.
        integralDbService = IntegralGainedDbService.getInstance(c);
        sportRecordDbService = SportRecordDbService.getInstance(c);

    }

    /**
     * 启动运动数据同步服务
     *
     *
     */
    public void startSportDataSyncService(Context context) {
        // Uses the parameter context, which shadows the field, so the service starts from the
        // caller's context.
        Intent i = new Intent(context, DBSyncService.class);
        context.startService(i);
    }

    /**
     * 启动记录列表
     *
     */
    public void openSportRecordListActivity(Activity activity) {
        // A null activity makes this a silent no-op.
        if (activity != null) {
            Intent intent = new Intent(activity, RecordListActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 启动积分排行活动
     *
     */
    public void openSportScoreBoardActivity(Activity activity) {
        if (activity != null) {
            // Opens the score board only when a network is available; otherwise it shows a toast
            // and does nothing else.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                Intent intent = new Intent(activity, ScoreBoardActivity.class);
                activity.startActivity(intent);
            } else {
                ToastTool.show(activity,
                        "网络故障，请先检查网络连接");
            }
        }
    }

    public float getCurrUserTotalSportDistance() {
        // Also overwrites the shared userId field, which gainIntegral later sends as the uploader.
        userId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();

        return sportRecordDbService.getTotalSportRecordDistance(userId);
    }

    public float getCurrUserTodaySportDistance() {
        userId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();

        return sportRecordDbService.getTodaySportRecordDistance(userId);
    }

    public SportDetail getLastSportDetail() {
        userId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();


        SportDetail sd = null;
        // The record is looked up by the user plus the last sport id remembered in preferences.
        String lastSportId = userPreference.getLastSportId(userId);
        SportRecord sr = sportRecordDbService.getLatestSportRecord(userId,
                lastSportId);
        if (sr != null) {
            sd = new SportDetail();
            // getDuration takes the end time first, then the start time and the pause time, and
            // returns its result as a string.
            sd.duration = DateTimeTools
                    .getDuration(DateTimeTools
                                    .parseDate(sr.getEndTime()),
                            DateTimeTools
                                    .parseDate(sr.getStartTime()), sr
                            .getPauseTime());
            sd.startTime = sr.getStartTime();
            sd.endTime = sr.getEndTime();
            sd.sportType = sr.getSportType();

            sd.distance = sr.getDistance();
        }

        // Null when no matching record exists, so callers must check before reading fields.
        return sd;
    }

    // 登出处理
    public boolean doLogout(Activity activity, final DoneCallback callback) {
        // Returns true at once when no user id is set, so the caller can log out directly;
        // otherwise it returns false and the outcome arrives through callback.
        userId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
        progressDialog = new CustomProgressDialog(activity, "");

        // A null or empty uid both count as no user.
        if (null == userId || userId.length() == 0) {
            return true;
        } else {
            // A live session asks whether to end it first; otherwise a plain logout confirmation
            // is shown.
            if (isSporting()) {
                // 一键式弹窗，提醒用户运动将会中断，是否结束运动
                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("当前正在运动中，是否结束运动").setNegativeButton("否",
                        new DialogInterface.OnClickListener() {

                            // Declining does nothing, so the logout stays unfinished and callback
                            // is never called.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).setPositiveButton("是",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // gainIntegral stores "1" after a rejected upload, so a retry
                                // skips this reload and sends the fields loaded by the earlier
                                // attempt; it stores "0" after a successful one.
                                if ("0".equals(userPreference
                                        .getIsFinishUpload())) {
                                    saveSportRecord();
                                }
                                // A zero distance skips the upload and finishes the logout locally
                                // at once.
                                if (distance != 0) {
                                    if (!progressDialog.isShowing()) {
                                        progressDialog.show();
                                    }
                                    // Started before the cloud call so the handler can show the
                                    // timeout toast if no reply comes.
                                    NetworkUtils.startNetworkTimer(NETWORK_MODE, true);
                                    gainIntegral(logoutType, callback);
                                } else {
                                    ToastTool.show(context,
                                            "您本次运动距离为0");
                                    // Clears sport and share state before marking the user
                                    // finished and calling back.
                                    userPreference.setResetSportState();
                                    sharePreference.setResetShareState();
                                    userPreference.setUserFinish(true);
                                    if (callback != null) {
                                        callback.onDone();
                                    }
                                }
                                // 删除积分表和运动表
                                integralDbService.deleteAllIntegralGained();
                                // Runs in both branches as soon as 是 is tapped, without waiting
                                // for gainIntegral's asynchronous result.
                                sportRecordDbService.deleteAllSportRecord();
                            }
                        });
                dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                // No live session: a confirmation whose 取消 button has no listener, so cancelling
                // only closes the dialog.
                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("确定登出？").setNegativeButton("取消", null)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Unlike the in-session path, this also resets the time
                                        // share preference.
                                        userPreference.setResetSportState();
                                        sharePreference.setResetShareState();
                                        timeSharePreference.setResetShareState();
                                        // 清空DB中IntegralGained和SportRecord表
                                        integralDbService
                                                .deleteAllIntegralGained();
                                        sportRecordDbService
                                                .deleteAllSportRecord();
                                        userPreference.setUserFinish(true);
                                        if (callback != null) {
                                            callback.onDone();
                                        }
                                    }
                                });
                dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            // Both dialog paths return false; the caller must wait for callback.
            return false;
        }
    }

    // 退出应用处理
    public boolean doExitApp(Activity activity, final DoneCallback callback) {
        // Same contract as doLogout: true means exit now, false means wait for callback.
        userId = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
        progressDialog = new CustomProgressDialog(activity, "");

        if (null == userId || userId.length() == 0) {
            return true;
        }
        // Without a live session there is nothing to save, so the caller may exit straight away.
        if (isSporting()) {
            // 一键式弹窗，提醒用户运动将会中断，是否结束运动

            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle("当前正在运动中，是否结束")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        // Declining still calls back, so the app exits and the session remains
                        // unsaved.
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (callback != null) {
                                callback.onDone();
                            }
                        }
                    }).setPositiveButton("是",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Unlike doLogout, this always reloads the session from
                                    // preferences, whatever the upload flag says.
                                    saveSportRecord();
                                    if (distance != 0) {
                                        if (!progressDialog.isShowing()) {
                                            progressDialog.show();
                                        }
                                        NetworkUtils.startNetworkTimer(NETWORK_MODE, true);
                                        gainIntegral(exitType, callback);
                                    } else {
                                        ToastTool.show(context,
                                                "您本次运动距离为0");
                                        // On exit only the finish flag is set; stored records and
                                        // sport state are kept.
                                        userPreference.setUserFinish(true);
                                        if (callback != null) {
                                            callback.onDone();
                                        }
                                    }
                                }
                            });
            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return false;
        } else {
            // No live session: the caller may exit at once.
            return true;
        }
    }

    /**
     * In a session only when the finish flag is false and the stored run date equals today's date,
     * so a session left over from an earlier day counts as over.
     */
    protected boolean isSporting() {
        // 通过userPreference中设置状体和日期的方式判断当前是否正在运动中
        if (userPreference.getUserFinish()
                || !userPreference.getUserRunDate().equals(
                DateTimeTools.getTodayDate())) {
            return false;
        } else {
            return true;
        }
    }

    // 首先将本次运动数据传入后台，记录积分，然后将运动记录保存到后台
    final void gainIntegral(final int type, final DoneCallback callback) {
        // Reads userId, sportType, distance and usingTime from the fields, so they must be loaded
        // first.
        Map<String, Object> params = new HashMap<String, Object>();
        long endTimestamp = 0;
        try {
            // On a ParseException the timestamp stays 0 and is still sent.
            endTimestamp = DateTimeTools.getCurrentTimestamp();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The "hh:mm:ss" string becomes seconds; for example "00:30:15" gives 1815.
        int duration = parseDurationSeconds(usingTime);
        params.put("endTimestamp", endTimestamp);
        params.put("userId", userId);
        params.put("sportType", sportType);
        params.put("distance", distance);
        // Converted to milliseconds: 1815 seconds is sent as 1815000.
        params.put("duration", duration * 1000);
        // Runs in the background; the callback below decides everything that follows.
        AVCloud.callFunctionInBackground("GainIntegralByPersonalSport", params,
                new FunctionCallback<Object>() {

                    @Override
                    public void done(Object result, AVException e) {
                        // When result is null the callback does nothing, so the progress dialog
                        // stays until the timeout handler cancels it and callback is never called.
                        if (result != null) {
                            NetworkUtils.startNetworkTimer(NETWORK_MODE, false);
                            JsonTool jsonTool = new JsonTool(JSON.toJSONString(result));
                            // JsonTool reads the status from the result serialised back to JSON.
                            if (jsonTool.getStatus()) {
                                // Marks the upload as done so the next doLogout reloads the
                                // session before uploading.
                                userPreference.setIsFinishUpload("0");
                                // 取消进度的对话框
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                // 注销
                                if (type == logoutType) {
                                    // saveSportRecord runs again here, and saves nothing for the
                                    // session it has already saved.
                                    saveSportRecord();
                                    // Also marks the user finished and resets the stored session,
                                    // which is why it runs after saveSportRecord has read it.
                                    saveTempSportRecord();
                                    userPreference.setUserFinish(true);
                                    // Only logout clears the stored user id; exit keeps it.
                                    userPreference.setUserId("");

                                    if (callback != null) {
                                        callback.onDone();
                                    }
                                }
                                // 退出
                                if (type == exitType) {
                                    // On exit, saveSportRecord saves nothing for a session that
                                    // was already saved.
                                    saveSportRecord();
                                    saveTempSportRecord();
                                    userPreference.setUserFinish(true);
                                    if (callback != null) {
                                        callback.onDone();
                                    }
                                }
                            } else {
                                // Assumes that a failed result is a HashMap carrying an
                                // errorMessage entry.
                                LogTool.e("com.bridarex.sport", "失败，errorMessage："
                                        + (String) ((HashMap<String, Object>) result)
                                        .get("errorMessage"));
                                // Marks the upload as pending, so a repeated doLogout skips the
                                // reload and resends the loaded fields.
                                userPreference.setIsFinishUpload("1");
                                ToastTool.show(context, "数据上传失败，请重新提交！");
                                // 取消进度的对话框
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                            }
                        }
                    }

                    // Only delegates to the superclass.
                    @Override
                    public void internalDone(AVException arg0) {
                        super.internalDone(arg0);
                    }

                });
    }

    /**
     * @说明 将本次运动记录保存到本地数据库和LeanCloud
     */
    final void saveSportRecord() {

        // 获取必要数据信息
        userUuid = userPreference.getUserUUID();
        // Every call reloads all session fields, overwriting what gainIntegral would send next.
        sportType = userPreference.getUserSportType();
        usingTime = userPreference.getUserUsingTime();
        startTime = userPreference.getUserStartTime();
        endTime = userPreference.getUserEndTime();
        // pauseTime is derived by SportDealTool from the stored finish time, the using time and
        // the start time.
        pauseTime = SportDealTool.calculateDuration(timeSharePreference
                .getSportFinishTime(), usingTime, startTime);
        motionTrack = userPreference.getUserMotionTrack();
        // A distance of 0 stops both saves and shows a toast instead.
        distance = userPreference.getUserDistance();

        // 只有运动距离不为零才进行记录
        if (distance != 0) {

            // Each session is saved once, locally and in the cloud; a later call for it (the
            // upload's success, a retry after a failed upload) saves nothing.
            if (!userUuid.equals(savedUuid)) {
                // 将必要信息添加到本地数据库
                SportRecord sportRecord = new SportRecord(userUuid,
                        userId, Integer.valueOf(sportType),
                        userPreference.getUserStartDetailTime(), endTime, Integer
                        .valueOf(pauseTime),
                        motionTrack, Float.valueOf(distance));
                // Local copy, written before the cloud save is started.
                SportRecordDbService.getInstance(context)
                        .addSportRecord(sportRecord);

                // 获取leancloud数据库存储对象
                AVObject sportObject = new AVObject("SportRecord");
                // 赋相应的值
                sportObject.put("uid", userUuid);
                // The cloud record mirrors the local one field by field, with the times parsed to
                // Date.
                sportObject.put("userID", userId);
                sportObject.put("sportType", sportType);
                // The cloud copy, like the local record, takes its start from the detailed start
                // time.
                sportObject.put("startTime", DateTimeTools.parseDate(userPreference
                        .getUserStartDetailTime()));
                sportObject
                        .put("endTime", DateTimeTools.parseDate(endTime));
                sportObject.put("pauseTime", pauseTime);
                sportObject.put("motionTrack", motionTrack);
                sportObject.put("distance", distance);

                // 写个log调试
                String uid = sportObject.getString("uid");
                // These locals shadow the fields, so reading values back for the log leaves the
                // fields unchanged.
                String userId = sportObject.getString("userID");
                int sportType = sportObject.getInt("sportType");
                Date startTime = sportObject.getDate("startTime");
                Date endTime = sportObject.getDate("endTime");
                int pauseTime = sportObject.getInt("pauseTime");
                String motionTrack = sportObject.getString("motionTrack");
                Float distance = (float) sportObject.getDouble("distance");
                LogTool.i(
                        "存储运动表-----> uid: " + uid + " userID: " + userId
                                + " sportType: " + sportType + " startTime: "
                                + startTime + " endTime: " + endTime
                                + " pauseTime :" + pauseTime + " motionTrack: "
                                + motionTrack + " distance: " + distance);

                // 保存到服务器
                sportObject.saveInBackground(new SaveCallback() {
                    // The callback only logs the outcome; a failed cloud save is not retried here.
                    public void done(AVException e) {
                        if (e == null) {
                            Log.i("LeanCloud做存储", "Save successfully.");

                        } else {
                            Log.e("LeanCloud做存储", "Save failed.");
                        }

                    }
                });
                // Recorded as soon as the save is started, so later calls for this uuid skip both
                // the local and the cloud save, even if the cloud save fails.
                savedUuid = userUuid;
            }
        } else {
            // Callers check the distance as well, so this toast can appear next to theirs.
            ToastTool.show(context, "您本次运动距离为0");
        }

    }

    /**
     * Like saveSportRecord it reloads the fields, but it has no once-per-session guard: each call
     * with a nonzero distance adds another temporary record.
     */
    final void saveTempSportRecord() {

        // 获取必要数据信息
        userUuid = userPreference.getUserUUID();
        sportType = userPreference.getUserSportType();
        usingTime = userPreference.getUserUsingTime();
        startTime = userPreference.getUserStartTime();
        endTime = userPreference.getUserEndTime();
        pauseTime = SportDealTool.calculateDuration(timeSharePreference
                .getSportFinishTime(), usingTime, startTime);
        motionTrack = userPreference.getUserMotionTrack();
        distance = userPreference.getUserDistance();

        // 运动距离不为零时保存运动临时记录
        if (distance != 0) {

            // 将必要信息添加到本地数据库
            SportRecordTmp sportRecordTmp = new SportRecordTmp(userUuid,
                    userId, Integer.valueOf(sportType),
                    startTime, endTime, Integer
                    .valueOf(pauseTime),
                    motionTrack, Float.valueOf(distance));
            // The local temporary record uses the plain start time, while the cloud copy below
            // uses the detailed start time.
            SportRecordTmpDbService.getInstance(context)
                    .addSportRecordTmp(sportRecordTmp);

            // 获取leancloud数据库存储对象
            AVObject sportObject = new AVObject("SportRecordTmp");
            // 赋相应的值
            sportObject.put("uid", userUuid);
            sportObject.put("userID", userId);
            sportObject.put("sportType", sportType);
            sportObject.put("startTime", DateTimeTools.parseDate(userPreference
                    .getUserStartDetailTime()));
            sportObject
                    .put("endTime", DateTimeTools.parseDate(endTime));
            sportObject.put("pauseTime", pauseTime);
            sportObject.put("motionTrack", motionTrack);
            sportObject.put("distance", distance);

            // 写个log调试
            String uid = sportObject.getString("uid");
            // Locals again shadow the fields and only feed the log line.
            String userId = sportObject.getString("userID");
            int sportType = sportObject.getInt("sportType");
            Date startTime = sportObject.getDate("startTime");
            Date endTime = sportObject.getDate("endTime");
            int pauseTime = sportObject.getInt("pauseTime");
            String motionTrack = sportObject.getString("motionTrack");
            Float distance = (float) sportObject.getDouble("distance");
            LogTool.i(
                    "存储运动临时表-----> uid: " + uid + " userID: " + userId
                            + " sportType: " + sportType + " startTime: "
                            + startTime + " endTime: " + endTime
                            + " pauseTime :" + pauseTime + " motionTrack: "
                            + motionTrack + " distance: " + distance);

            // 保存到服务器
            sportObject.saveInBackground();

            // The cloud save is started without a callback, and the state resets below run
            // straight away.
            userPreference.setUserFinish(true);

            // 重置运动状态
            userPreference.setUserMotionTrack("");
            // Clears the stored session, so a later reload can no longer find this session in
            // preferences.
            userPreference.setResetState();
        }

    }

    /**
     * 字符串表示的时间转成秒数（假定字符串是不超过一天的时间）
     *
     * @param duration（为"hh:mm:ss"的格式）
     */
    private int parseDurationSeconds(String duration) {
        // Only 8-character strings are parsed; the separators are not checked, a null string
        // throws NullPointerException, and non-digits throw NumberFormatException.
        if (duration.length() == 8) {
            int hour = Integer.valueOf(duration.substring(0, 2));
            int minutes = Integer.valueOf(duration.substring(3, 5));
            int second = Integer.valueOf(duration.substring(6, 8));
            // For example, "01:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds.
            return hour * 3600 + minutes * 60 + second;
        } else {
            // Any other length, such as "1:02:03", gives 0, and gainIntegral then sends a duration
            // of 0.
            return 0;
        }
    }

    /**
     * Summary returned by getLastSportDetail; as an inner class, each instance keeps a reference
     * to the enclosing SportTool.
     */
    public class SportDetail {
        /**
         * Produced by DateTimeTools.getDuration from the record's end time, start time and pause
         * time.
         */
        public String duration;
        public String startTime;
        public String endTime;
        public int sportType;
        /**
         * Defaults to 0, but getLastSportDetail always sets it from the record.
         */
        public float distance = 0;
    }
}
