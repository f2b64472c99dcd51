package com.bridarex.sga.ui.activity;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.bridarex.sga.data.model.GroupSport;
import com.bridarex.sga.outTool.DateUtils;
import com.bridarex.pda.outTool.SharedPreferencesUtils;
import com.bridarex.sga.outTool.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the type 1 (total_km) reply. It is the only place that writes displayList from the
 * network and sets the daily ranktime/hasrank flags.
 */
class RankingActivity$5 extends FunctionCallback {
    final RankingActivity activity;

    RankingActivity$5(RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        // A result that isn't a HashMap throws ClassCastException here.
        handleTotalResponse((HashMap) o, e);
    }

    public void handleTotalResponse(HashMap result, AVException e) {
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
                            Object km = topItem.get("total_km");
                            String gatherAddr = (String) topItem.get("gatherAddr");
                                    /*total_km公里排行榜*/
                            GroupSport sport = new GroupSport(groupSportId, "", "", "", title, "", gatherAddr, "", "", "", "", slogan,
                                    "", "", "", String.valueOf(km), "", "", "", "", "");
                            activity.totalList.add(sport);
                        }
                    }
                }
                // Only a 200 reply is shown, saved and flagged as today's ranking, so a failed one is
                // fetched again next time.
                activity.displayList.clear();
                activity.displayList.addAll(activity.totalList);
                //保存数据库
                activity.binder.replaceGroupSports(activity.displayList);

                String todayTime = DateUtils.getToday();
                // With these flags set, loadRanking reads from the service for the rest of the day.
                SharedPreferencesUtils.putValue(activity.context, "ranktime", todayTime);
                SharedPreferencesUtils.putValue(activity.context, "hasrank", "true");
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            if (e != null) {
                Log.e("exception", "ranking======================" + e.getCode() + "------" + e.getMessage());
            }
            ToastUtil.show("网络连接出错，请检查您的网络");
        }

        // Counted on both paths, so the loader hides even after a failure. Whichever callback
        // finishes second posts hideLoadingTask 100 ms later.
        activity.loadCount++;
        if (activity.loadCount >= 2) {
            activity.handler.postDelayed(activity.hideLoadingTask, 100);
        }
    }
}
