/*
 * Typed accessors over the cloud user record: each getter reads one column through the key
 * constants below, and each setter stages a value on the object with put. Most getters pass the
 * stored value straight through, but a few add defaults. A missing weight reads as 0, and a
 * missing birthday or lastModified reads as the current time. A userInfo link that is absent, or
 * that fails to load, reads as null. The image setters read a local file into memory and wrap it
 * as a cloud file with the same name.
 */
package com.bridarex.kika.data.remote;

import android.os.Parcelable;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.bridarex.pda.outTool.FileHelper;

import java.io.File;
import java.util.Date;

public class KIKAUser extends AVUser {
	public static final String USERNAME_KEY = "username";
	public static final String PASSWORD_KEY = "password";
	public static final String EMAIL_KEY = "email";
	public static final String USER_EMAIL_KEY = "userEmail";
	public static final String UID_KEY = "uid";
	public static final String NICKNAME_KEY = "nickname";
	
	public static final String PORTRAIT_KEY = "portrait";
	public static final String BG_KEY = "bg";
	public static final String SEX_KEY = "sex";
	public static final String HEIGHT_KEY = "height";
	public static final String WEIGHT_KEY = "weight";
	public static final String BIRTHDAY_KEY = "birthday";
	public static final String USERINFO_KEY = "userInfo";
	public static final String SIGN_KEY = "sign";
	public static final String CITYCODE_KEY = "cityCode";
	
	public static final String PROVINCENAME_KEY = "provinceName";
	  public static final String CITYNAME_KEY = "cityName";
	  public static final String IDNUMBER_KEY = "idNumber";
	  public static final String REALNAME_KEY = "realName";
	  public static final String EMERGENCYNAME_KEY = "emergencyName";
	  public static final String EMERGENCYMOBILE_KEY = "emergencyMobile";
	  public static final String CLOTHESSIZE_KEY = "clothesSize";
	  public static final String BLOOD_KEY = "blood";
	  public static final String ADDRESS_KEY = "address";
	  public static final String LASTMODIFIED_KEY = "lastModified";
	  public static final String MOBILEPHONEVERIFIED_KEY = "mobilePhoneVerified";
	  
	  /**
	   * Stored sex codes; setSex accepts only these two values.
	   */
	  public static final int SEX_MALE = 2;
	  public static final int SEX_FEMALE = 1;
	
	/**
	 * Android's Parcelable contract needs a public static CREATOR, and this reuses the library's
	 * shared creator for AVObject subclasses.
	 */
	public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;
	
	public boolean getMobileVerified(){
		return getBoolean(MOBILEPHONEVERIFIED_KEY);
	}
	
	public void setMobileVerified(boolean verified){
		put(MOBILEPHONEVERIFIED_KEY, verified);
	}
	
	public String getUid() {
		return getString(UID_KEY);
	}
	
	public void setUid(String uid) {
		put(UID_KEY, uid);
	}
	
	public String getNickname() {
		return getString(NICKNAME_KEY);
	}
	
	public void setNickname(String nickname) {
		put(NICKNAME_KEY, nickname);
	}
	
	public AVFile getPortrait() {
		return getAVFile(PORTRAIT_KEY);
	}
	
	/**
	 * Reads the whole file into a byte array at call time and stores it as a new AVFile named
	 * after the file, so /sdcard/me.png becomes an AVFile named me.png. Later edits to the file on
	 * disk don't reach the stored copy.
	 */
	public void setPortrait(File portrait) {
		byte[] portraitData = FileHelper.readFileBytes(portrait.getAbsolutePath());
		put(PORTRAIT_KEY, new AVFile(portrait.getName(), portraitData));
	}
	
	public AVFile getBG() {
		return getAVFile(BG_KEY);
	}
	
	/**
	 * Same as setPortrait, but for the bg column.
	 */
	public void setBG(File bg) {
		byte[] bgData = FileHelper.readFileBytes(bg.getAbsolutePath());
		put(BG_KEY, new AVFile(bg.getName(), bgData));
	}
	
	public int getSex() {
		return getInt(SEX_KEY);
	}
	
	public void setSex(int sex) {
		// Any value other than 1 or 2 is ignored and leaves the stored sex unchanged, so setSex(0)
		// does nothing.
		if(sex == KIKAUser.SEX_FEMALE || sex == KIKAUser.SEX_MALE){
			put(SEX_KEY, sex);
		}
	}
	
	public int getHeight() {
		return getInt(HEIGHT_KEY);
	}
	
	public void setHeight(int height) {
		put(HEIGHT_KEY, height);
	}
	
	/**
	 * Reads whatever numeric type is stored under weight and narrows it to float; a missing value
	 * yields 0 instead of failing on null.
	 */
	public float getWeight() {
		if (getNumber(WEIGHT_KEY) != null)
			return getNumber(WEIGHT_KEY).floatValue();
		else
			return 0;
	}
	
	public void setWeight(float weight) {
		put(WEIGHT_KEY, weight);
	}
	
	public String getUserEmail() {
		return getString(USER_EMAIL_KEY);
	}
	
	public void setUserEmail(String userEmail) {
		put(USER_EMAIL_KEY, userEmail);
	}
	
	/**
	 * A missing birthday falls back to the current time, so callers can't tell an unset birthday
	 * from one equal to now. The result is in epoch milliseconds.
	 */
	public long getBirthday() {
		Date birthday = getDate(BIRTHDAY_KEY);
		if (birthday == null) birthday = new Date();
		return birthday.getTime();
	}
	
	/**
	 * Takes epoch milliseconds and stores them as a Date, which is the form getBirthday reads
	 * back.
	 */
	public void setBirthday(long birthday) {
		 put(BIRTHDAY_KEY, new Date(birthday));
	}
	
	public String getSign() {
		return getString(SIGN_KEY);
	}
	
	public void setSign(String sign) {
		put(SIGN_KEY, sign);
	}
	
	public int getCityCode() {
		return getInt(CITYCODE_KEY);
	}
	
	public void setCityCode(int code) {
		put(CITYCODE_KEY, code);
	}
	
	 public String getIDNumber() {
		    return getString(IDNUMBER_KEY);
		  }

		  public void setIDNumber(String id) {
		    put(IDNUMBER_KEY, id);
		  }

		  public String getRealName() {
		    return getString(REALNAME_KEY);
		  }

		  public void setRealName(String realname) {
		    put(REALNAME_KEY, realname);
		  }

		  public String getEmergencyName() {
		    return getString(EMERGENCYNAME_KEY);
		  }

		  public void setEmergencyName(String name) {
		    put(EMERGENCYNAME_KEY, name);
		  }

		  public String getEmergencyMobile() {
		    return getString(EMERGENCYMOBILE_KEY);
		  }

		  public void setEmergencyMobile(String mobile) {
		    put(EMERGENCYMOBILE_KEY, mobile);
		  }

		  public int getClothesSize() {
		    return getInt(CLOTHESSIZE_KEY);
		  }

		  public void setClothesSize(int size) {
		    put(CLOTHESSIZE_KEY, size);
		  }

		  public int getBlood() {
		    return getInt(BLOOD_KEY);
		  }

		  public void setBlood(int blood) {
		    put(BLOOD_KEY, blood);
		  }
		  
		  public String getProvinceName(){
			  return getString(PROVINCENAME_KEY);
		  }
		  
		  public void setProvinceName(String provincename){
			  put(PROVINCENAME_KEY, provincename);
		  }
		  
		  public String getCityName(){
			  return getString(CITYNAME_KEY);
		  }
		  
		  public void setCityName(String cityname){
			  put(CITYNAME_KEY, cityname);
		  }
		  
		  public String getAddress(){
			  return getString(ADDRESS_KEY);
		  }
		  
		  public void setAddress(String address){
			  put(ADDRESS_KEY, address);
		  }

		  /**
		   * Same fallback as getBirthday: an absent value reads as the current time in
		   * milliseconds.
		   */
		  public long getLastModified() {
		    Date lastmodified = getDate(LASTMODIFIED_KEY);
		    if (lastmodified == null) lastmodified = new Date();
		    return lastmodified.getTime();
		  }

		  public void setLastModified(long lastmodified) {
			    put(LASTMODIFIED_KEY, new Date(lastmodified));
		  }
	  
	/**
	 * Returns null when the link is absent or when reading it as a RemoteUserInfo throws. The
	 * exception is only printed, so callers must check for null.
	 */
	public RemoteUserInfo getUserInfo() {
		RemoteUserInfo userInfo = null;
		try {
			userInfo = getAVObject(USERINFO_KEY, RemoteUserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * Stores the object itself under userInfo, the same key that getUserInfo reads back.
	 */
	public void setUserInfo(RemoteUserInfo userInfo) {
		put(USERINFO_KEY, userInfo);
	}
}
