/*
 * Carries one group sport between the cloud, the local table and screens; being Serializable lets
 * it travel in an intent or bundle. The full constructor fills every stored field, while the short
 * one fills rank-table rows and blanks the rest. Only status, updatedAt and attendCount can change
 * after construction. No constructor sets attendCount, so it stays null until setAttendCount is
 * called.
 */
package com.bridarex.sga.data.model;

import java.io.Serializable;

/**
 * A group sport as the GroupSport cloud class and the groupsport table hold it. Every field is
 * text; planTime is epoch milliseconds. attendCount is filled by the home list, not stored.
 */
public class GroupSport implements Serializable {

	private String uid;
	private String sponsorId;
	private String sponsorType;
	private String sportType;
	private String title;
	private String goalMembers;
	private String gatherAddr;
	private String planTime;
	private String goalDistances;
	private String invitationCode;
	private String routeDesc;
	private String slogan;
	private String status;
	private String bgPic;
	/**
	 * winnerId is the only placing the short constructor keeps; secondId and thirdId become ""
	 * there.
	 */
	private String winnerId;
	private String secondId;
	private String thirdId;
	private String detailSportRecords;
	private String totalKm;
	private String startTime;
	private String endTime;
	private String realMembers;
	/**
	 * Blank for every object built by the short constructor, which takes no runner count.
	 */
	private String realRunners;
	private String realDistances;
	private String cityCode;
	private String updatedAt;
	private String createdAt;
	private String avatar;
	private String attendCount;

	/**
	 * Twenty-eight String parameters in field order; because every one is a String, a swapped pair
	 * compiles and silently fills the wrong fields, so callers must keep exactly this order.
	 */
	public GroupSport(String uid, String sponsorId, String sponsorType, String sportType,
			String title, String goalMembers, String gatherAddr, String planTime,
			String goalDistances, String invitationCode, String routeDesc, String slogan,
			String status, String bgPic, String winnerId, String secondId, String thirdId,
			String detailSportRecords, String totalKm, String startTime, String endTime,
			String realMembers, String realRunners, String realDistances, String cityCode,
			String updatedAt, String createdAt, String avatar) {
		this.uid = uid;
		this.sponsorId = sponsorId;
		this.sponsorType = sponsorType;
		this.sportType = sportType;
		this.title = title;
		this.goalMembers = goalMembers;
		this.gatherAddr = gatherAddr;
		this.planTime = planTime;
		this.goalDistances = goalDistances;
		this.invitationCode = invitationCode;
		this.routeDesc = routeDesc;
		this.slogan = slogan;
		this.status = status;
		this.bgPic = bgPic;
		this.winnerId = winnerId;
		this.secondId = secondId;
		this.thirdId = thirdId;
		this.detailSportRecords = detailSportRecords;
		this.totalKm = totalKm;
		this.startTime = startTime;
		this.endTime = endTime;
		this.realMembers = realMembers;
		this.realRunners = realRunners;
		this.realDistances = realDistances;
		this.cityCode = cityCode;
		this.updatedAt = updatedAt;
		this.createdAt = createdAt;
		this.avatar = avatar;
	}

	/**
	 * The rank-table columns; the six columns those tables lack are "".
	 */
	public GroupSport(String uid, String sponsorId, String sponsorType, String sportType,
			String title, String goalMembers, String gatherAddr, String planTime,
			String goalDistances, String invitationCode, String routeDesc, String slogan,
			String status, String bgPic, String winnerId, String totalKm, String startTime,
			String endTime, String realMembers, String realDistances, String cityCode) {
		// Blanks go to secondId, thirdId, detailSportRecords, realRunners, updatedAt, createdAt
		// and avatar, in that order. They are "" rather than null, so StringUtils.isEmpty treats
		// them as empty, and calling length on them gives zero instead of throwing.
		this(uid, sponsorId, sponsorType, sportType, title, goalMembers, gatherAddr, planTime,
			goalDistances, invitationCode, routeDesc, slogan, status, bgPic, winnerId, "", "", "",
			totalKm, startTime, endTime, realMembers, "", realDistances, cityCode, "", "", "");
	}

	public String getUid() {
		return uid;
	}

	public String getSponsorId() {
		return sponsorId;
	}

	public String getSponsorType() {
		return sponsorType;
	}

	public String getSportType() {
		return sportType;
	}

	public String getTitle() {
		return title;
	}

	public String getGoalMembers() {
		return goalMembers;
	}

	public String getGatherAddr() {
		return gatherAddr;
	}

	/**
	 * Epoch milliseconds as text, so it must be parsed with Long.parseLong before building a Date;
	 * for example "0" is the epoch itself.
	 */
	public String getPlanTime() {
		return planTime;
	}

	public String getGoalDistances() {
		return goalDistances;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public String getRouteDesc() {
		return routeDesc;
	}

	public String getSlogan() {
		return slogan;
	}

	public String getStatus() {
		return status;
	}

	public String getBgPic() {
		return bgPic;
	}

	public String getWinnerId() {
		return winnerId;
	}

	public String getSecondId() {
		return secondId;
	}

	public String getThirdId() {
		return thirdId;
	}

	public String getDetailSportRecords() {
		return detailSportRecords;
	}

	public String getTotalKm() {
		return totalKm;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getRealMembers() {
		return realMembers;
	}

	public String getRealRunners() {
		return realRunners;
	}

	public String getRealDistances() {
		return realDistances;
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

	public String getAttendCount() {
		return attendCount;
	}

	/**
	 * Changes this object only; nothing here writes the new status back to the table or the cloud.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Like setStatus, this updates the in-memory value only.
	 */
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * The only way attendCount gets a value, since no constructor sets it.
	 */
	public void setAttendCount(String attendCount) {
		this.attendCount = attendCount;
	}
}
