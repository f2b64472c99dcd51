package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.server.CloudStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of the LeanCloud SDK's AVObject for this app, in-process: a row of a cloud class
 * whose fields are saved to and read from the in-process store (server.CloudStore).
 */
public class AVObject implements Parcelable {
    private static final Map<String, Class<? extends AVObject>> subclasses =
            new HashMap<String, Class<? extends AVObject>>();

    String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> data = new LinkedHashMap<String, Object>();
    private final Set<String> dirty = new LinkedHashSet<String>();

    public AVObject() {
        this.className = classNameOf(getClass());
    }

    public AVObject(String className) {
        this.className = className;
    }

    public AVObject(Parcel in) {
        this.className = in.readString();
        readJson(in.readString());
    }

    public static void registerSubclass(Class<? extends AVObject> clazz) {
        subclasses.put(classNameOf(clazz), clazz);
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<T>(classNameOf(clazz), clazz);
    }

    static String classNameOf(Class<?> clazz) {
        AVClassName name = clazz.getAnnotation(AVClassName.class);
        if (name != null) return name.value();
        if (AVUser.class.isAssignableFrom(clazz)) return AVUser.CLASS_NAME;
        if (AVInstallation.class.isAssignableFrom(clazz)) return AVInstallation.CLASS_NAME;
        return clazz.getSimpleName();
    }

    /** A new, empty object of the class the app registered for the cloud class name. */
    static AVObject create(String className) {
        Class<? extends AVObject> clazz = subclasses.get(className);
        if (clazz == null && AVUser.CLASS_NAME.equals(className)) clazz = AVUser.userClass();
        if (clazz == null) return new AVObject(className);
        return newInstance(clazz);
    }

    static <T extends AVObject> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot make " + clazz, e);
        }
    }

    /** The object of class clazz holding a stored row. */
    static <T extends AVObject> T fromRow(Class<T> clazz, String className, Map<String, Object> row) {
        T o = clazz == null ? (T) create(className) : newInstance(clazz);
        o.className = className;
        o.setRow(row);
        return o;
    }

    void setRow(Map<String, Object> row) {
        data.clear();
        dirty.clear();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            String key = e.getKey();
            if (key.equals("objectId")) objectId = (String) e.getValue();
            else if (key.equals("createdAt")) createdAt = (Date) e.getValue();
            else if (key.equals("updatedAt")) updatedAt = (Date) e.getValue();
            else if (!key.equals("password")) data.put(key, e.getValue());
        }
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String ? (String) v : null;
    }

    public Number getNumber(String key) {
        Object v = data.get(key);
        return v instanceof Number ? (Number) v : null;
    }

    public int getInt(String key) {
        Number n = getNumber(key);
        return n == null ? 0 : n.intValue();
    }

    public double getDouble(String key) {
        Number n = getNumber(key);
        return n == null ? 0 : n.doubleValue();
    }

    public boolean getBoolean(String key) {
        Object v = data.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public Date getDate(String key) {
        Object v = data.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVFile> T getAVFile(String key) {
        Object v = data.get(key);
        return v instanceof AVFile ? (T) v : null;
    }

    /** The object the field points to, read from the store as class clazz; null when unset or gone. */
    public <T extends AVObject> T getAVObject(String key, Class<T> clazz) throws Exception {
        Object v = data.get(key);
        if (clazz.isInstance(v)) return clazz.cast(v);
        String pointedClass;
        String pointedId;
        if (v instanceof AVObject) {
            pointedClass = ((AVObject) v).className;
            pointedId = ((AVObject) v).objectId;
        } else if (v instanceof Map && "Pointer".equals(((Map<?, ?>) v).get("__type"))) {
            pointedClass = (String) ((Map<?, ?>) v).get("className");
            pointedId = (String) ((Map<?, ?>) v).get("objectId");
        } else {
            return null;
        }
        Map<String, Object> row = pointedId == null ? null : CloudStore.find(pointedClass, pointedId);
        return row == null ? null : fromRow(clazz, pointedClass, row);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * The save runs at once on the calling thread and only the callback is posted to the main
     * looper, so the store already holds the row when this returns; the SDK saves in the
     * background over the network.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            save();
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        if (callback != null) {
            AVOSCloud.post(new Runnable() {
                public void run() {
                    callback.done(e);
                }
            });
        }
    }

    /** Sends the changed fields to the store, saving unsaved objects they point to first. */
    void save() throws AVException {
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        for (String key : dirty) {
            Object v = data.get(key);
            if (v instanceof AVObject) {
                AVObject pointed = (AVObject) v;
                if (pointed.objectId == null) pointed.save();
                v = CloudStore.decode(CloudStore.encode(pointed));
            }
            changes.put(key, v);
        }
        Map<String, Object> row = objectId == null ? CloudStore.insert(className, changes)
                : CloudStore.update(className, objectId, changes);
        objectId = (String) row.get("objectId");
        createdAt = (Date) row.get("createdAt");
        updatedAt = (Date) row.get("updatedAt");
        dirty.clear();
        data.remove("password");
    }

    /** objectId, className, createdAt, updatedAt and the fields, in the SDK's JSON form. */
    public JSONObject toJSONObject() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                json.put(e.getKey(), CloudStore.encode(e.getValue()));
            }
            json.put("className", className);
            if (objectId != null) json.put("objectId", objectId);
            if (createdAt != null) json.put("createdAt", CloudStore.iso(createdAt));
            if (updatedAt != null) json.put("updatedAt", CloudStore.iso(updatedAt));
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void readJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            json.remove("className");
            @SuppressWarnings("unchecked")
            Map<String, Object> row = (Map<String, Object>) CloudStore.decode(json);
            setRow(row);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(toJSONObject().toString());
    }

    public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
        public static final AVObjectCreator instance = new AVObjectCreator();

        @Override
        public AVObject createFromParcel(Parcel in) {
            AVObject o = create(in.readString());
            o.readJson(in.readString());
            return o;
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    }
}
