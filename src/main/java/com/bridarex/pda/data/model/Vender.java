/*
 * Holds one Vender row as fifteen Strings set only by the constructor; dates such as setupTime and
 * createAt and the isDeleted flag stay text, and no field is checked or normalised here.
 */
package com.bridarex.pda.data.model;

/**
 * A cloud Vender row.
 * Each getter is named after the cloud column it returns.
 */
public class Vender {

	private String uid;
	private String objectId;
	private String name;
	private String orgCode;
	private String desc;
	private String setupTime;
	private String exhibitPics;
	private String logo;
	private String url;
	private String telephone;
	private String fax;
	private String landlineTel;
	private String address;
	private String createAt;
	/**
	 * Text rather than a boolean, so deciding whether the row counts as deleted means comparing
	 * its value.
	 */
	private String isDeleted;

	/**
	 * objectId is second, right after uid, as in Product but unlike Provider and
	 * ProductDistribution; with every parameter a String, a swapped pair compiles, so argument
	 * order must come from this signature.
	 */
	public Vender(String uid, String objectId, String name, String orgCode, String desc, String setupTime, String exhibitPics, String logo, String url, String telephone, String fax, String landlineTel, String address, String createAt, String isDeleted) {
		this.uid = uid;
		this.objectId = objectId;
		this.name = name;
		this.orgCode = orgCode;
		this.desc = desc;
		this.setupTime = setupTime;
		this.exhibitPics = exhibitPics;
		this.logo = logo;
		this.url = url;
		this.telephone = telephone;
		this.fax = fax;
		this.landlineTel = landlineTel;
		this.address = address;
		this.createAt = createAt;
		this.isDeleted = isDeleted;
	}

	public String getUid() {
		return uid;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getName() {
		return name;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getDesc() {
		return desc;
	}

	public String getSetupTime() {
		return setupTime;
	}

	public String getLogo() {
		return logo;
	}

	public String getUrl() {
		return url;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getFax() {
		return fax;
	}

	public String getLandlineTel() {
		return landlineTel;
	}

	public String getAddress() {
		return address;
	}

	public String getCreateAt() {
		return createAt;
	}

	public String getIsDeleted() {
		return isDeleted;
	}
}
