/*
 * Maps the cloud class "UserInfo" onto typed accessors, each reading or writing one key of the
 * AVObject key-value store through the key constants below. The time is stored as a Date but
 * exposed as epoch milliseconds, and a missing time reads as the current clock time. The Parcel
 * constructor and CREATOR let instances be written to and rebuilt from a Parcel.
 */
package com.bridarex.kika.data.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("UserInfo")
public class RemoteUserInfo extends AVObject {

    public static final String USERID_KEY = "userId";
    public static final String KI_KEY = "ki";
    public static final String KA_KEY = "ka";
    public static final String TIME_KEY = "time";
    public static final String MILESTONES_KEY = "milestones";

    public RemoteUserInfo() {

    }

    /**
     * Rebuilds the fields from a Parcel by delegating to AVObject; CREATOR at the end of the class
     * is what Parcelable consumers use.
     */
    public RemoteUserInfo(Parcel in) {
        super(in);
    }

    public void setUserId(String userId) {
        put(USERID_KEY, userId);
    }

    public String getUserId() {
        return getString(USERID_KEY);
    }

    public void setKi(int ki) {
        put(KI_KEY, ki);
    }

    public int getKi() {
        return getInt(KI_KEY);
    }

    public void setKa(int ka) {
        put(KA_KEY, ka);
    }

    public int getKa() {
        return getInt(KA_KEY);
    }

    /**
     * An unset time returns the moment of the call, so callers cannot tell "never set" apart from
     * "now".
     */
    public long getTime() {
        Date date = getDate(TIME_KEY);
        if (date == null) {
            date = new Date();
        }

        return date.getTime();
    }

    /**
     * Wraps the milliseconds in a Date so the stored value is a date type; getTime turns it back
     * into the same milliseconds.
     */
    public void setTime(long time) {
        put(TIME_KEY, new Date(time));
    }

    public void setMilestones(String milestones) {
        put(MILESTONES_KEY, milestones);
    }

    public String getMilestones() {
        return getString(MILESTONES_KEY);
    }

    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

}
