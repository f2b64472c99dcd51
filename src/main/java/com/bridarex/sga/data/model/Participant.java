/*
 * Holds one participation row as ten immutable Strings. joined stays text, so a check compares it
 * with "true" instead of reading a boolean; "true".equals(getJoined()) also gives false for a null
 * value.
 */
package com.bridarex.sga.data.model;

/**
 * A GroupSportParticipant row: who joined which group sport; joined is "true" or "false".
 */
public class Participant {

	private String uid;
	private String groupSportId;
	private String userId;
	private String sharerId;
	private String joined;
	private String concerned;
	private String cityCode;
	private String updatedAt;
	private String createdAt;
	private String avatar;

	/**
	 * Ten String parameters in field order, with groupSportId before userId; a swapped pair
	 * compiles without complaint, so callers must keep this order exactly.
	 */
	public Participant(String uid, String groupSportId, String userId, String sharerId,
			String joined, String concerned, String cityCode, String updatedAt, String createdAt,
			String avatar) {
		this.uid = uid;
		this.groupSportId = groupSportId;
		this.userId = userId;
		this.sharerId = sharerId;
		this.joined = joined;
		this.concerned = concerned;
		this.cityCode = cityCode;
		this.updatedAt = updatedAt;
		this.createdAt = createdAt;
		this.avatar = avatar;
	}

	public String getUid() {
		return uid;
	}

	public String getGroupSportId() {
		return groupSportId;
	}

	public String getUserId() {
		return userId;
	}

	public String getSharerId() {
		return sharerId;
	}

	public String getJoined() {
		return joined;
	}

	public String getConcerned() {
		return concerned;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getAvatar() {
		return avatar;
	}
}
