/*
 * Holds a user's id, portrait, nickname and sign as mutable strings and can travel between Android
 * components as a Parcelable. Equality and hashing cover all four fields. The parcel writes the
 * fields in a fixed order that CREATOR reads back and then reorders for the constructor.
 */
package com.bridarex.sga.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

public class UserInfo implements Parcelable {
	private String userId;
	private String portrait;
	private String nickname;
	private String sign;

	/**
	 * The constructor takes id, portrait, nickname, sign, which is not the parcel order.
	 */
	public UserInfo(String userId, String portrait, String nickname, String sign) {
		this.userId = userId;
		this.portrait = portrait;
		this.nickname = nickname;
		this.sign = sign;
	}

	public String getUserId() {
		return userId;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSign() {
		return sign;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof check. TextUtils.equals treats two nulls as equal,
		// so matching null fields still compare equal.
		if (!(o instanceof UserInfo)) return false;
		UserInfo userInfo = (UserInfo) o;
		return TextUtils.equals(getUserId(), userInfo.getUserId())
				&& TextUtils.equals(getNickname(), userInfo.getNickname())
				&& TextUtils.equals(getSign(), userInfo.getSign())
				&& TextUtils.equals(getPortrait(), userInfo.getPortrait());
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal objects always get equal hash
		// codes.
		return Arrays.hashCode(new String[] { userId, nickname, sign, portrait });
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Write order is id, nickname, sign, portrait, and createFromParcel must read in exactly
		// this order.
		parcel.writeString(getUserId());
		parcel.writeString(getNickname());
		parcel.writeString(getSign());
		parcel.writeString(getPortrait());
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

		@Override
		public UserInfo createFromParcel(Parcel p) {
			String userId = p.readString();
			String nickname = p.readString();
			String sign = p.readString();
			String portrait = p.readString();
			// Values are read in write order, then rearranged here into the constructor's order.
			// Swapping them would silently mix up portrait and nickname.
			return new UserInfo(userId, portrait, nickname, sign);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}

	};

}
