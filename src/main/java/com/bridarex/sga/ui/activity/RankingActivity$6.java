package com.bridarex.sga.ui.activity;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.bridarex.sga.data.model.GroupSport;
import com.bridarex.sga.outTool.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the type 2 (average_km) reply. Unlike the total handler, it leaves displayList and the
 * daily flags untouched.
 */
class RankingActivity$6 extends FunctionCallback {
    final RankingActivity activity;

    RankingActivity$6(RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        handleAvagResponse((HashMap) o, e);
    }

    public void handleAvagResponse(HashMap result, AVException e) {
        if (e == null && result != null) {
            // Unboxing throws NullPointerException if resultCode is absent.
            int resultCode = (int) result.get("resultCode");//返回码
            if (resultCode == 200) {
                //成功
                ArrayList<Object> info = (ArrayList<Object>) result.get("info");
                if (info != null) {
                    for (int i = 0; i < info.size(); i++) {
                        HashMap<String, Object> topItem = (HashMap<String, Object>) info.get(i);
                        if (topItem != null) {
                            String groupSportId = (String) topItem.get("groupSportId");
                            String slogan = (String) topItem.get("slogan");
                            String title = (String) topItem.get("title");
                            // String.valueOf turns a missing average_km into the text "null".
                            Object km = topItem.get("average_km");
                            String gatherAddr = (String) topItem.get("gatherAddr");
                                    /*average_km公里排行榜*/
                            GroupSport sport = new GroupSport(groupSportId, "", "", "", title, "", gatherAddr, "", "", "", "", slogan,
                                    "", "", "", String.valueOf(km), "", "", "", "", "");
                            activity.avagList.add(sport);
                        }
                    }
                }
                // Saved only for a 200 reply, so a failed one keeps the stored ranking.
                activity.binder.replaceAllGroupSports(activity.avagList);
            }
        } else {
            if (e != null) {
                Log.e("exception", "ranking======================" + e.getCode() + "------" + e.getMessage());
            }
            ToastUtil.show("网络连接出错，请检查您的网络");
        }
        // Shares loadCount with the total callback, so the order in which the two replies arrive
        // doesn't matter.
        activity.loadCount++;
        if (activity.loadCount >= 2) {
            activity.handler.postDelayed(activity.hideLoadingTask, 100);
        }
    }
}
