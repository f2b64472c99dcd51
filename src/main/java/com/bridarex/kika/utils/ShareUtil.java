package com.bridarex.kika.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bridarex.kika.data.dao.UserInfoDao;
import com.bridarex.kika.data.model.AchieveMilestone;
import com.bridarex.kika.data.model.UserInfo;
import com.bridarex.kika.data.remote.KIKAUser;
import com.bridarex.pda.outTool.PdaTool;
import com.bridarex.sport.ui.SportTool;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the share screens share: the share controller, the last exchanged product, today's route
 * and its map image, the latest milestone's share image and the app's page.
 */
public class ShareUtil {

    private static final String DESCRIPTOR = "com.umeng.share";
    private static final String APP_SHARE_URL = "http://203.0.113.10/aboutKIKA_iOS/";

    private static ShareUtil instance;

    /**
     * Kept from the last call that had a context, for getTodayRouteImage.
     */
    private Context context;

    public static ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    public UMSocialService getController(Activity activity) {
        context = activity.getApplicationContext();
        UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
        controller.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
        return controller;
    }

    /**
     * Picture of the product the current user exchanged last, or null.
     */
    public String getProductExchangeImage(Context context) {
        PdaTool.ConsumedProductInfo info = PdaTool.getInstance(context).getConsumedProductInfo(context);
        return info != null ? info.picUrl : null;
    }

    public String getProductExchangeName(Context context) {
        PdaTool.ConsumedProductInfo info = PdaTool.getInstance(context).getConsumedProductInfo(context);
        return info != null ? info.name : null;
    }

    /**
     * The current user's last sport when it started today, else null.
     */
    public SportTool.SportDetail getTodayRouteDetail(Context context) {
        this.context = context.getApplicationContext();
        SportTool.SportDetail detail = SportTool.getInstance(context).getLastSportDetail();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (detail == null || detail.startTime == null || !detail.startTime.startsWith(today)) {
            return null;
        }
        return detail;
    }

    /**
     * Where the sport finish flow saves the map snapshot of today's route:
     * files/today_route_image.
     */
    public String getTodayRouteImage() {
        return context.getFilesDir() + "/" + FileManager.TODAY_ROUTE_SNAP_IMAGE_NAME;
    }

    /**
     * Share image (milestone images dir, "&lt;order&gt;_share_image") of the milestone the current
     * user achieved last, or "" when none was achieved or its image is missing.
     */
    public String getMilestoneImage(Context context) {
        String uid = KIKAUser.getCurrentUser(KIKAUser.class).getUid();
        UserInfo userInfo = UserInfoDao.getInstance(context).getByUserId(uid);
        if (userInfo == null || TextUtils.isEmpty(userInfo.milestones)) {
            return "";
        }
        String milestonesString = JSON.parseObject(userInfo.milestones).getString("milestones");
        if (TextUtils.isEmpty(milestonesString)) {
            return "";
        }
        List<AchieveMilestone> achieved = JSON.parseArray(milestonesString, AchieveMilestone.class);
        if (achieved.isEmpty()) {
            return "";
        }
        // Sorts the latest achieved first.
        Collections.sort(achieved);
        String path = FileManager.getMilestoneImagePath(context) + "/" + achieved.get(0).milestone_order
                + FileManager.MILESTONE_SHARE_IMAGE_NAME;
        return new File(path).exists() ? path : "";
    }

    public String getAppShareUrl() {
        return APP_SHARE_URL;
    }
}
