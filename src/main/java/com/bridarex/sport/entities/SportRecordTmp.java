/*
 * Holds the same eight fields as SportRecord, with the same constructor order and accessors, but
 * as a separate class, so a field added to one is not present in the other.
 */
package com.bridarex.sport.entities;

public class SportRecordTmp {
	private String uid;
	private String userId;
	private Integer sportType;
	private String startTime;
	private String endTime;
	private Integer pauseTime;
	private String motionTrack;
	/**
	 * Distance is a boxed Float and may be null, so unboxing it without a check would throw.
	 */
	private Float distance;

	/**
	 * Leaves all eight fields null until set.
	 */
	public SportRecordTmp() {
	}

	/**
	 * Parameter order matches the SportRecord constructor, so the values of one can be passed to
	 * the other in the same order.
	 */
	public SportRecordTmp(String uid, String userId, Integer sportType,
			String startTime, String endTime, Integer pauseTime,
			String motionTrack, Float distance) {
		this.uid = uid;
		this.userId = userId;
		this.sportType = sportType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.pauseTime = pauseTime;
		this.motionTrack = motionTrack;
		this.distance = distance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getSportType() {
		return sportType;
	}

	public void setSportType(Integer sportType) {
		this.sportType = sportType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(Integer pauseTime) {
		this.pauseTime = pauseTime;
	}

	public String getMotionTrack() {
		return motionTrack;
	}

	public void setMotionTrack(String motionTrack) {
		this.motionTrack = motionTrack;
	}

	public Float getDistance() {
		return distance;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

}
