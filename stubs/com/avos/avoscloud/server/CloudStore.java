package com.avos.avoscloud.server;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Replacement of the LeanCloud server for this app: the in-process cloud behind the
 * com.avos.avoscloud stand-in. It holds the rows of each class (maps with objectId, createdAt,
 * updatedAt and the fields; dates as java.util.Date, files as AVFile, pointers as
 * {"__type":"Pointer","className","objectId"} maps) and the SMS codes sent. It starts from the seed
 * file com/avos/avoscloud/cloud-seed.json on the class path, on first use and on every
 * AVOSCloud.initialize (once per app start). Tests read it through the static methods, which never
 * reset it.
 */
public final class CloudStore {
    private static final String SEED = "/com/avos/avoscloud/cloud-seed.json";
    private static final Random random = new SecureRandom();

    private static Map<String, List<Map<String, Object>>> classes;
    private static final Map<String, String> smsCodes = new HashMap<String, String>();

    private CloudStore() {
    }

    /** Drops every row and SMS code and loads the seed again. */
    public static synchronized void reset() {
        classes = new LinkedHashMap<String, List<Map<String, Object>>>();
        smsCodes.clear();
        InputStream in = CloudStore.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException("cloud seed " + SEED + " is not on the class path");
        }
        try {
            JSONObject seed = new JSONObject(new String(readAll(in), "UTF-8"));
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String className = names.next();
                JSONArray rows = seed.getJSONArray(className);
                classes.put(className, new ArrayList<Map<String, Object>>());
                for (int i = 0; i < rows.length(); i++) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> row = (Map<String, Object>) decode(rows.getJSONObject(i));
                    insert(className, row);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cloud seed " + SEED + " unreadable", e);
        }
    }

    private static Map<String, List<Map<String, Object>>> classes() {
        if (classes == null) reset();
        return classes;
    }

    private static List<Map<String, Object>> table(String className) {
        List<Map<String, Object>> rows = classes().get(className);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            classes.put(className, rows);
        }
        return rows;
    }

    /** A snapshot of the rows of a class, in insertion order; each row is read-only. */
    public static synchronized List<Map<String, Object>> rows(String className) {
        return new ArrayList<Map<String, Object>>(table(className));
    }

    /** The row with that objectId, or null. */
    public static synchronized Map<String, Object> find(String className, String objectId) {
        for (Map<String, Object> row : table(className)) {
            if (row.get("objectId").equals(objectId)) return row;
        }
        return null;
    }

    /** The first row whose field key equals value, or null. */
    public static synchronized Map<String, Object> findBy(String className, String key, Object value) {
        for (Map<String, Object> row : table(className)) {
            if (value != null && value.equals(row.get(key))) return row;
        }
        return null;
    }

    /** Adds a row; objectId, createdAt and updatedAt are made unless fields give them. */
    public static synchronized Map<String, Object> insert(String className, Map<String, ?> fields) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(fields);
        Date now = new Date();
        if (row.get("objectId") == null) row.put("objectId", newId());
        if (row.get("createdAt") == null) row.put("createdAt", now);
        if (row.get("updatedAt") == null) row.put("updatedAt", row.get("createdAt"));
        Map<String, Object> stored = Collections.unmodifiableMap(row);
        table(className).add(stored);
        return stored;
    }

    /** Sets the given fields of a row (null removes one) and its updatedAt; 101 if there is no such row. */
    public static synchronized Map<String, Object> update(String className, String objectId, Map<String, ?> fields)
            throws AVException {
        List<Map<String, Object>> rows = table(className);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get("objectId").equals(objectId)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(rows.get(i));
                for (Map.Entry<String, ?> e : fields.entrySet()) {
                    if (e.getValue() == null) row.remove(e.getKey());
                    else row.put(e.getKey(), e.getValue());
                }
                row.put("updatedAt", new Date());
                Map<String, Object> stored = Collections.unmodifiableMap(row);
                rows.set(i, stored);
                return stored;
            }
        }
        throw new AVException(101, "Object not found: " + className + " " + objectId);
    }

    /** Makes and keeps a new random 6-digit code for the phone; it replaces the one sent before. */
    public static synchronized String sendSmsCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The phone whose last code is this one, or null. */
    public static synchronized String phoneForSmsCode(String code) {
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getValue().equals(code)) return e.getKey();
        }
        return null;
    }

    private static String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 24; i++) id.append(Character.forDigit(random.nextInt(16), 16));
        return id.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ---- JSON forms, as the SDK sends values over the wire ----

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    public static String iso(Date date) {
        return isoFormat().format(date);
    }

    public static Date parseIso(String iso) {
        try {
            return isoFormat().parse(iso);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not an iso date: " + iso, e);
        }
    }

    /** A stored or app value as JSON: dates, files and objects as {"__type":...} objects. */
    public static Object encode(Object v) {
        try {
            if (v == null) return JSONObject.NULL;
            if (v instanceof Date) {
                return new JSONObject().put("__type", "Date").put("iso", iso((Date) v));
            }
            if (v instanceof AVFile) {
                AVFile f = (AVFile) v;
                return new JSONObject().put("__type", "File").put("name", f.getName()).put("url", f.getUrl());
            }
            if (v instanceof AVObject) {
                AVObject o = (AVObject) v;
                return new JSONObject().put("__type", "Pointer").put("className", o.getClassName())
                        .put("objectId", o.getObjectId());
            }
            if (v instanceof Map) {
                JSONObject o = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    o.put(String.valueOf(e.getKey()), encode(e.getValue()));
                }
                return o;
            }
            if (v instanceof Collection) {
                JSONArray a = new JSONArray();
                for (Object item : (Collection<?>) v) a.put(encode(item));
                return a;
            }
            if (v.getClass().isArray()) {
                JSONArray a = new JSONArray();
                for (int i = 0; i < Array.getLength(v); i++) a.put(encode(Array.get(v, i)));
                return a;
            }
            return v;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** JSON back to a stored value: Date and File objects become Date and AVFile, others maps and lists. */
    public static Object decode(Object json) {
        if (json == null || json == JSONObject.NULL) return null;
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++) list.add(decode(a.opt(i)));
            return list;
        }
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            String type = o.optString("__type");
            if ("Date".equals(type)) return parseIso(o.optString("iso"));
            if ("File".equals(type)) {
                byte[] data = o.has("base64") ? android.util.Base64.decode(o.optString("base64"), 0)
                        : readUrl(o.optString("url"));
                return new AVFile(o.optString("name"), data);
            }
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = decode(o.opt(key));
                if (("createdAt".equals(key) || "updatedAt".equals(key)) && value instanceof String) {
                    value = parseIso((String) value);
                }
                map.put(key, value);
            }
            return map;
        }
        return json;
    }

    /** JSON as the plain HashMap / ArrayList / String / Number / Boolean values a JSON parser gives. */
    public static Object plain(Object json) {
        if (json == null || json == JSONObject.NULL) return null;
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++) list.add(plain(a.opt(i)));
            return list;
        }
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(o.opt(key)));
            }
            return map;
        }
        return json;
    }

    private static byte[] readUrl(String url) {
        try {
            return readAll(new java.net.URL(url).openStream());
        } catch (IOException e) {
            throw new IllegalArgumentException("file unreadable: " + url, e);
        }
    }
}
