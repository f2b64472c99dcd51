/*
 * Typed view of an IntegralConsumed cloud record: each getter reads one column by its key, and
 * each setter stages the value with put. RemoteTool queries these records by the useId column. It
 * then copies them field by field into the local IntegralConsumed model through these getters, so
 * their defaults carry over.
 */
package com.bridarex.kika.data.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("IntegralConsumed")
public class RemoteIntegralConsumed extends AVObject {
  public static final String UID_KEY = "uid";
  public static final String USEID_KEY = "useId";
  public static final String CONSUMETIME_KEY = "consumeTime";
  public static final String INTEGRAL_KEY = "integral";
  public static final String USEDFOR_KEY = "usedFor";
  public static final String TYPE_KEY = "type";

  public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

  public RemoteIntegralConsumed() {
    super();
  }

  public RemoteIntegralConsumed(Parcel in) {
    super(in);
  }

  public String getUid() {
    return getString(UID_KEY);
  }

  public void setUid(String uid) {
    put(UID_KEY, uid);
  }

  public String getUseId() {
    return getString(USEID_KEY);
  }

  public void setUseId(String useid) {
    put(USEID_KEY, useid);
  }

  /**
   * An absent consumeTime reads as the current time in epoch milliseconds, so a record with no
   * time looks newly made once it is converted.
   */
  public long getConsumeTime() {
    Date consumetime = getDate(CONSUMETIME_KEY);
    if (consumetime == null) consumetime = new Date();
    return consumetime.getTime();
  }

  /**
   * Stores epoch milliseconds as a Date so that getConsumeTime can read them back.
   */
  public void setConsumeTime(long consumetime) {
    put(CONSUMETIME_KEY, new Date(consumetime));
  }

  public int getIntegral() {
    return getInt(INTEGRAL_KEY);
  }

  public void setIntegral(int integral) {
    put(INTEGRAL_KEY, integral);
  }

  public int getUsedFor() {
    return getInt(USEDFOR_KEY);
  }

  public void setUsedFor(int usedfor) {
    put(USEDFOR_KEY, usedfor);
  }

  public int getType() {
    return getInt(TYPE_KEY);
  }

  public void setType(int type) {
    put(TYPE_KEY, type);
  }
}
