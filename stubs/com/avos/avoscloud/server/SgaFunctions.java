package com.avos.avoscloud.server;

import com.avos.avoscloud.AVFile;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Replacement of the LeanCloud server's cloud functions of the group sport tab (sga), computed
 * over CloudStore's "GroupSport" and "GroupSportParticipant" rows. A group sport's status is 0
 * initiated, 1 going, 2 finished, 3 cancelled; only its sponsor (sponsorID) starts (0 to 1),
 * cancels (0 to 3), finishes (1 to 2) and edits it (at 0). Result codes, as the screens read them:
 * 200 done, 400 no such sport or code, or not allowed (a sponsor joining his own), 402 already in
 * that state, 403 the sport's status forbids it.
 * On finish: the members are the sponsor and the participants who joined; total_km (= realDistances)
 * is the sum, in km, of the distances (metres) of the members' "SportRecord" rows that started
 * between the sport's start and end; realMembers counts the members, realRunners those with such
 * a record. GetGroupTopList ranks the finished sports, type 1 by total_km, type 2 by average_km
 * (total_km / realMembers), best first, at most 20.
 */
public final class SgaFunctions {
    private static final String SPORT = "GroupSport";
    private static final String PARTICIPANT = "GroupSportParticipant";
    private static final Random random = new SecureRandom();

    private SgaFunctions() {
    }

    public static void register() {
        CloudFunctions.register("CreateAGroupSport", new CloudFunctions.Function() {
            public Object call(Map<String, Object> p) {
                Map<String, Object> row = fields(p);
                row.put("uid", newId());
                row.put("sponsorID", p.get("sponsorID"));
                row.put("sponsorType", p.get("sponsorType"));
                row.put("invitationCode", newCode());
                row.put("status", 0);
                CloudStore.insert(SPORT, row);
                Map<String, Object> result = code(200);
                result.put("invitationCode", row.get("invitationCode"));
                result.put("uid", row.get("uid"));
                return result;
            }
        });
        CloudFunctions.register("UpdateGroupSport", new CloudFunctions.Function() {
            public Object call(Map<String, Object> p) throws com.avos.avoscloud.AVException {
                Map<String, Object> sport = CloudStore.findBy(SPORT, "uid", p.get("groupSportID"));
                if (sport == null) return code(400);
                if (!String.valueOf(sport.get("sponsorID")).equals(p.get("userID")) || status(sport) != 0) return code(403);
                CloudStore.update(SPORT, (String) sport.get("objectId"), fields(p));
                return code(200);
            }
        });
        CloudFunctions.register("StartGroupSport", new StatusChange(0, 1, "startTime"));
        CloudFunctions.register("CancelGroupSport", new StatusChange(0, 3, null));
        CloudFunctions.register("FinishGroupSport", new StatusChange(1, 2, "endTime"));
        CloudFunctions.register("MakeParticipation", new CloudFunctions.Function() {
            public Object call(Map<String, Object> p) throws com.avos.avoscloud.AVException {
                return join(CloudStore.findBy(SPORT, "uid", p.get("groupSportId")), (String) p.get("userId"));
            }
        });
        CloudFunctions.register("MakeParticipationByCode", new CloudFunctions.Function() {
            public Object call(Map<String, Object> p) throws com.avos.avoscloud.AVException {
                return join(CloudStore.findBy(SPORT, "invitationCode", p.get("invitationCode")), (String) p.get("userId"));
            }
        });
        CloudFunctions.register("CancelParticipation", new CloudFunctions.Function() {
            public Object call(Map<String, Object> p) throws com.avos.avoscloud.AVException {
                Map<String, Object> sport = CloudStore.findBy(SPORT, "uid", p.get("groupSportId"));
                if (sport == null) return code(400);
                if (status(sport) != 0) return code(403);
                Map<String, Object> row = participant(sport, (String) p.get("userId"));
                if (row == null || !Boolean.TRUE.equals(row.get("joined"))) return code(402);
                CloudStore.update(PARTICIPANT, (String) row.get("objectId"),
                        Collections.singletonMap("joined", false));
                return code(200);
            }
        });
        CloudFunctions.register("GetGroupTopList", new CloudFunctions.Function() {
            public Object call(Map<String, Object> p) {
                final String key = ((Number) p.get("type")).intValue() == 2 ? "average_km" : "total_km";
                List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> sport : CloudStore.rows(SPORT)) {
                    if (status(sport) != 2) continue;
                    double total = number(sport.get("total_km"));
                    double members = Math.max(1, number(sport.get("realMembers")));
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("groupSportId", sport.get("uid"));
                    item.put("title", sport.get("title"));
                    item.put("slogan", sport.get("slogan"));
                    item.put("gatherAddr", sport.get("gatherAddr"));
                    item.put(key, round("total_km".equals(key) ? total : total / members));
                    info.add(item);
                }
                Collections.sort(info, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return Double.compare(number(b.get(key)), number(a.get(key)));
                    }
                });
                Map<String, Object> result = code(200);
                result.put("info", info.subList(0, Math.min(20, info.size())));
                return result;
            }
        });
        CloudFunctions.register("findUsersInfo1", new CloudFunctions.Function() {
            public Object call(Map<String, Object> p) {
                List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
                List<?> ids = (List<?>) p.get("userIds");
                for (Object id : ids != null ? ids : Collections.emptyList()) {
                    Map<String, Object> user = id == null ? null : CloudStore.findBy("_User", "uid", id);
                    if (user == null) continue;
                    Map<String, Object> info = new HashMap<String, Object>();
                    info.put("uid", id);
                    info.put("nickname", user.get("nickname"));
                    info.put("sign", user.get("sign"));
                    Object portrait = user.get("portrait");
                    info.put("portrait", portrait instanceof AVFile ? ((AVFile) portrait).getUrl() : null);
                    users.add(info);
                }
                Map<String, Object> result = code(200);
                result.put("usersInfo", users);
                return result;
            }
        });
    }

    /** A status change by the sponsor: from -> to, stamping the time field; finishing adds the totals. */
    private static final class StatusChange implements CloudFunctions.Function {
        private final int from, to;
        private final String timeField;

        StatusChange(int from, int to, String timeField) {
            this.from = from;
            this.to = to;
            this.timeField = timeField;
        }

        public Object call(Map<String, Object> p) throws com.avos.avoscloud.AVException {
            Map<String, Object> sport = CloudStore.findBy(SPORT, "uid", p.get("groupSportId"));
            if (sport == null || !String.valueOf(sport.get("sponsorID")).equals(p.get("userId"))) return code(400);
            if (status(sport) == to) return code(402);
            if (status(sport) != from) return code(403);
            Map<String, Object> change = new HashMap<String, Object>();
            change.put("status", to);
            Date now = new Date();
            if (timeField != null) change.put(timeField, now);
            if (to == 2) totals(sport, (Date) sport.get("startTime"), now, change);
            CloudStore.update(SPORT, (String) sport.get("objectId"), change);
            return code(200);
        }
    }

    private static void totals(Map<String, Object> sport, Date start, Date end, Map<String, Object> change) {
        List<Object> members = new ArrayList<Object>();
        members.add(sport.get("sponsorID"));
        for (Map<String, Object> row : CloudStore.rows(PARTICIPANT)) {
            if (sport.get("uid").equals(row.get("groupSportId")) && Boolean.TRUE.equals(row.get("joined"))) {
                members.add(row.get("userId"));
            }
        }
        double metres = 0;
        List<Object> runners = new ArrayList<Object>();
        for (Map<String, Object> record : CloudStore.rows("SportRecord")) {
            Object recordStart = record.get("startTime");
            if (members.contains(record.get("userID")) && recordStart instanceof Date && start != null
                    && !((Date) recordStart).before(start) && !((Date) recordStart).after(end)) {
                metres += number(record.get("distance"));
                if (!runners.contains(record.get("userID"))) runners.add(record.get("userID"));
            }
        }
        double km = round(metres / 1000);
        change.put("total_km", km);
        change.put("realDistances", km);
        change.put("realMembers", members.size());
        change.put("realRunners", runners.size());
    }

    private static Map<String, Object> join(Map<String, Object> sport, String userId)
            throws com.avos.avoscloud.AVException {
        if (sport == null || String.valueOf(sport.get("sponsorID")).equals(userId)) return code(400);
        if (status(sport) != 0) return code(403);
        Map<String, Object> row = participant(sport, userId);
        if (row != null && Boolean.TRUE.equals(row.get("joined"))) return code(402);
        if (row != null) {
            CloudStore.update(PARTICIPANT, (String) row.get("objectId"), Collections.singletonMap("joined", true));
        } else {
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put("uid", newId());
            fields.put("groupSportId", sport.get("uid"));
            fields.put("userId", userId);
            fields.put("sharerID", "");
            fields.put("joined", true);
            fields.put("concerned", false);
            CloudStore.insert(PARTICIPANT, fields);
        }
        return code(200);
    }

    private static Map<String, Object> participant(Map<String, Object> sport, String userId) {
        for (Map<String, Object> row : CloudStore.rows(PARTICIPANT)) {
            if (sport.get("uid").equals(row.get("groupSportId")) && userId != null && userId.equals(row.get("userId"))) {
                return row;
            }
        }
        return null;
    }

    /** The form fields of CreateAGroupSport and UpdateGroupSport; planTime (ms) as a Date. */
    private static Map<String, Object> fields(Map<String, Object> p) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (String key : new String[]{"sportType", "title", "slogan", "gatherAddr", "routeDesc", "goalDistances"}) {
            row.put(key, p.get(key));
        }
        row.put("planTime", new Date(((Number) p.get("planTime")).longValue()));
        return row;
    }

    private static int status(Map<String, Object> sport) {
        return (int) number(sport.get("status"));
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static Map<String, Object> code(int resultCode) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("resultCode", resultCode);
        return result;
    }

    private static String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 24; i++) id.append(Character.forDigit(random.nextInt(16), 16));
        return id.toString();
    }

    /** A six-digit code no group sport has yet. */
    private static String newCode() {
        String code;
        do {
            code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        } while (CloudStore.findBy(SPORT, "invitationCode", code) != null);
        return code;
    }
}
