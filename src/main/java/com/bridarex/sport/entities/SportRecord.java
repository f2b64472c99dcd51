/*
 * Plain holder for one sport record: DBSyncService builds it from a cloud SportRecord object,
 * turning startTime and endTime into DateTimeTools.formatDate strings and narrowing distance from
 * double to float, then stores it through SportRecordDbService.addSportRecord.
 */
package com.bridarex.sport.entities;

public class SportRecord {
	/**
	 * DBSyncService checks this uid with isExistSportRecord and skips any cloud row already stored
	 * under it.
	 */
	private String uid;
	private String userId;
	private Integer sportType;
	/**
	 * Times are kept as strings, as formatted by DateTimeTools in DBSyncService, not as Date
	 * values.
	 */
	private String startTime;
	private String endTime;
	private Integer pauseTime;
	private String motionTrack;
	private Float distance;

	public SportRecord() {
	}

	/**
	 * Copies all eight arguments in order without checks; nulls are kept.
	 */
	public SportRecord(String uid, String userId, Integer sportType,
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
