package com.avos.avoscloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement of the LeanCloud server's cloud functions for the sport module:
 * GainIntegralByPersonalSport and GetUserTopList, computed over CloudStore.
 *
 * The rule for points: one ki for each full 100 m of a session's distance. The points are kept as
 * an IntegralGained row (type 1, gainReason the sport type) and added to the ki of the user's
 * UserInfo row. The answer is resultCode 200 with the points as "integral", or 400 with an
 * errorMessage.
 */
public final class SportFunctions {
    static final int METRES_PER_KI = 100;
    static final int TOP_LIST_SIZE = 20;

    private SportFunctions() {
    }

    public static void register() {
        CloudFunctions.register("GainIntegralByPersonalSport", new CloudFunctions.Function() {
            public Object call(Map<String, Object> params) {
                return gainIntegral(params);
            }
        });
        CloudFunctions.register("GetUserTopList", new CloudFunctions.Function() {
            public Object call(Map<String, Object> params) {
                return topList(params);
            }
        });
    }

    static Map<String, Object> gainIntegral(Map<String, Object> params) {
        Map<String, Object> answer = new HashMap<String, Object>();
        String userId = (String) params.get("userId");
        Number distance = (Number) params.get("distance");
        if (userId == null || userId.length() == 0 || distance == null) {
            answer.put("resultCode", 400);
            answer.put("errorMessage", "userId and distance are required");
            return answer;
        }
        int integral = (int) (distance.doubleValue() / METRES_PER_KI);
        Number end = (Number) params.get("endTimestamp");
        Number sportType = (Number) params.get("sportType");
        Map<String, Object> gained = new HashMap<String, Object>();
        gained.put("uid", UUID.randomUUID().toString());
        gained.put("useId", userId);
        gained.put("gainTime", end != null && end.longValue() > 0 ? new Date(end.longValue()) : new Date());
        gained.put("integral", integral);
        gained.put("gainReason", sportType != null ? sportType.intValue() : 0);
        gained.put("type", 1);
        CloudStore.insert("IntegralGained", gained);

        Map<String, Object> info = CloudStore.findBy("UserInfo", "userId", userId);
        Map<String, Object> ki = new HashMap<String, Object>();
        if (info == null) {
            ki.put("userId", userId);
            ki.put("ki", integral);
            CloudStore.insert("UserInfo", ki);
        } else {
            Number old = (Number) info.get("ki");
            ki.put("ki", (old != null ? old.intValue() : 0) + integral);
            try {
                CloudStore.update("UserInfo", (String) info.get("objectId"), ki);
            } catch (com.avos.avoscloud.AVException e) {
                throw new IllegalStateException(e);
            }
        }
        answer.put("resultCode", 200);
        answer.put("integral", integral);
        return answer;
    }

    /**
     * The users ranked by the points gained (IntegralGained rows of the given type, 0 for all) in
     * the last unit days (0 for all time): resultCode 200 and "list" of {rank, userId, nickname,
     * integral}, at most TOP_LIST_SIZE, the most points first.
     */
    static Map<String, Object> topList(Map<String, Object> params) {
        int type = params.get("type") instanceof Number ? ((Number) params.get("type")).intValue() : 0;
        int unit = params.get("unit") instanceof Number ? ((Number) params.get("unit")).intValue() : 0;
        long since = unit > 0 ? System.currentTimeMillis() - unit * 86400000L : Long.MIN_VALUE;
        final Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
        for (Map<String, Object> row : CloudStore.rows("IntegralGained")) {
            Date time = (Date) row.get("gainTime");
            Number rowType = (Number) row.get("type");
            Number integral = (Number) row.get("integral");
            String user = (String) row.get("useId");
            if (user == null || integral == null || time == null || time.getTime() < since) continue;
            if (type != 0 && (rowType == null || rowType.intValue() != type)) continue;
            Integer sum = sums.get(user);
            sums.put(user, (sum != null ? sum : 0) + integral.intValue());
        }
        List<String> users = new ArrayList<String>(sums.keySet());
        Collections.sort(users, new Comparator<String>() {
            public int compare(String a, String b) {
                return sums.get(b) - sums.get(a);
            }
        });
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < users.size() && i < TOP_LIST_SIZE; i++) {
            Map<String, Object> user = CloudStore.findBy("_User", "uid", users.get(i));
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("rank", i + 1);
            item.put("userId", users.get(i));
            item.put("nickname", user != null && user.get("nickname") != null ? user.get("nickname") : users.get(i));
            item.put("integral", sums.get(users.get(i)));
            list.add(item);
        }
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("resultCode", 200);
        answer.put("list", list);
        return answer;
    }
}
