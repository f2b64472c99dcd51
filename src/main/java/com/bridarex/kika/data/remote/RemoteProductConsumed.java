/*
 * Typed view of a ProductConsumed cloud record, using the same one-key-per-field getter and setter
 * pattern as the other remote classes. RemoteTool selects these records by the userID column, not
 * by uid. It converts them into the local ProductConsumed model through these getters, so the
 * getters' fallbacks for time and cash end up in the local copy.
 */
package com.bridarex.kika.data.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("ProductConsumed")
public class RemoteProductConsumed extends AVObject {

  /**
   * uid, userID and providerID are separate columns, and the stored keys use a capital ID, which
   * query filters must match exactly.
   */
  public static final String UID_KEY = "uid";
  public static final String PRODUCTID_KEY = "productID";
  public static final String USERID_KEY = "userID";
  public static final String PROVIDERID_KEY = "providerID";
  public static final String CONSUMENUM_KEY = "consumeNum";
  public static final String CONSUMETIME_KEY = "consumeTime";
  public static final String INTEGRALUSED_KEY = "integralUsed";
  public static final String INTEGRALTYPE_KEY = "integralType";
  public static final String CASH_KEY = "cash";

  public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

  public RemoteProductConsumed() {
    super();
  }

  public RemoteProductConsumed(Parcel in) {
    super(in);
  }

  public String getUid() {
    return getString(UID_KEY);
  }

  public void setUid(String uid) {
    put(UID_KEY, uid);
  }

  public String getProductId() {
    return getString(PRODUCTID_KEY);
  }

  public void setProductId(String productid) {
    put(PRODUCTID_KEY, productid);
  }

  public String getUserId() {
    return getString(USERID_KEY);
  }

  public void setUserId(String userid) {
    put(USERID_KEY, userid);
  }

  public String getProviderId() {
    return getString(PROVIDERID_KEY);
  }

  public void setProviderId(String providerid) {
    put(PROVIDERID_KEY, providerid);
  }

  public int getConsumeNum() {
    return getInt(CONSUMENUM_KEY);
  }

  public void setConsumeNum(int consumenum) {
    put(CONSUMENUM_KEY, consumenum);
  }

  /**
   * A missing consumeTime falls back to the current time in milliseconds.
   */
  public long getConsumeTime() {
    Date consumetime = getDate(CONSUMETIME_KEY);
    if (consumetime == null) consumetime = new Date();
    return consumetime.getTime();
  }

  public void setConsumeTime(long consumetime) {
    put(CONSUMETIME_KEY, new Date(consumetime));
  }

  public int getIntegralUsed() {
    return getInt(INTEGRALUSED_KEY);
  }

  public void setIntegralUsed(int integralused) {
    put(INTEGRALUSED_KEY, integralused);
  }

  public int getIntegralType() {
    return getInt(INTEGRALTYPE_KEY);
  }

  public void setIntegralType(int integraltype) {
    put(INTEGRALTYPE_KEY, integraltype);
  }

  /**
   * Any stored number is narrowed to float, which keeps about seven significant digits; missing
   * cash reads as 0.
   */
  public float getCash() {
    if (getNumber(CASH_KEY) != null)
      return getNumber(CASH_KEY).floatValue();
    else
      return 0;
  }

  public void setCash(float cash) {
    put(CASH_KEY, cash);
  }
}
