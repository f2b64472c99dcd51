/*
 * Plain holder for one IntegralGained row: DBSyncService fills it from a cloud object, turning
 * gainTime into a DateTimeTools.formatDate string, and passes it to
 * IntegralGainedDbService.addIntegralGained.
 */
package com.bridarex.sport.entities;

public class IntegralGained {
	private String uid;
	private String useId;
	private String gainTime;
	private Integer integral;
	private Integer gainReason;
	private Integer type;

	/**
	 * Leaves every field null; setters fill them one by one.
	 */
	public IntegralGained() {
	}

	/**
	 * Arguments go straight into the fields in the same order, with no checks, so a null is kept
	 * as given.
	 */
	public IntegralGained(String uid, String useId, String gainTime,
			Integer integral, Integer gainReason, Integer type) {
		this.uid = uid;
		this.useId = useId;
		this.gainTime = gainTime;
		this.integral = integral;
		this.gainReason = gainReason;
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUseId() {
		return useId;
	}

	public void setUseId(String useId) {
		this.useId = useId;
	}

	public String getGainTime() {
		return gainTime;
	}

	public void setGainTime(String gainTime) {
		this.gainTime = gainTime;
	}

	public Integer getIntegral() {
		return integral;
	}

	public void setIntegral(Integer integral) {
		this.integral = integral;
	}

	public Integer getGainReason() {
		return gainReason;
	}

	public void setGainReason(Integer gainReason) {
		this.gainReason = gainReason;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
