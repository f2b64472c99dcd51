package com.avos.avoscloud;

import com.avos.avoscloud.server.CloudStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the LeanCloud SDK's AVQuery for this app, in-process: filters, orders and limits
 * the rows of one class in server.CloudStore. As on the server, at most 100 rows come back unless
 * limit says otherwise, after the first skip rows.
 */
public class AVQuery<T extends AVObject> {
    private final String className;
    private final Class<T> clazz;
    private final List<Object[]> conditions = new ArrayList<Object[]>();
    private String orderKey;
    private boolean descending;
    private int limit = 100;
    private int skip = 0;

    public AVQuery(String className) {
        this(className, null);
    }

    AVQuery(String className, Class<T> clazz) {
        this.className = className;
        this.clazz = clazz;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.add(new Object[]{key, "=", value});
        return this;
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        conditions.add(new Object[]{key, ">", value});
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        orderKey = key;
        descending = false;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderKey = key;
        descending = true;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    /**
     * The query is matched at once on the calling thread and only the callback is posted, unlike
     * the LeanCloud SDK, which runs findInBackground on a background thread.
     */
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> found = find();
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(found, null);
            }
        });
    }

    /**
     * This find is package-private and declares no AVException, while the LeanCloud SDK's find is
     * public and throws AVException when the query fails.
     */
    List<T> find() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : CloudStore.rows(className)) {
            if (matches(row)) rows.add(row);
        }
        if (orderKey != null) {
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    Object x = a.get(orderKey);
                    Object y = b.get(orderKey);
                    int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : compareValues(x, y);
                    return descending ? -c : c;
                }
            });
        }
        List<T> result = new ArrayList<T>();
        for (int i = skip; i < rows.size() && i < skip + limit; i++) {
            result.add(AVObject.fromRow(clazz, className, rows.get(i)));
        }
        return result;
    }

    private boolean matches(Map<String, Object> row) {
        for (Object[] c : conditions) {
            Object actual = row.get((String) c[0]);
            Object wanted = c[2];
            if (wanted instanceof AVObject) wanted = ((AVObject) wanted).getObjectId();
            if (actual instanceof Map && "Pointer".equals(((Map<?, ?>) actual).get("__type"))) {
                actual = ((Map<?, ?>) actual).get("objectId");
            }
            if (actual == null || wanted == null) {
                if (!("=".equals(c[1]) && actual == wanted)) return false;
            } else if ("=".equals(c[1])) {
                if (!(comparable(actual, wanted) ? compareValues(actual, wanted) == 0 : actual.equals(wanted))) {
                    return false;
                }
            } else if (!comparable(actual, wanted) || compareValues(actual, wanted) <= 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean comparable(Object a, Object b) {
        return (a instanceof Number && b instanceof Number) || (a instanceof Date && b instanceof Date)
                || (a instanceof String && b instanceof String);
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (comparable(a, b)) return ((Comparable<Object>) a).compareTo(b);
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
