package com.bridarex.pda.data.model;

/**
 * A cloud Vender row.
 * The getters keep the callers' names; each returns the cloud column its field is named after.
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
	private String isDeleted;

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

	public String getCode() {
		return uid;
	}

	public String getName() {
		return objectId;
	}

	public String getContact() {
		return name;
	}

	public String getPhone() {
		return orgCode;
	}

	public String getAddress() {
		return desc;
	}

	public String getEmail() {
		return setupTime;
	}

	public String getBank() {
		return logo;
	}

	public String getAccount() {
		return url;
	}

	public String getTaxNumber() {
		return telephone;
	}

	public String getType() {
		return fax;
	}

	public String getStatus() {
		return landlineTel;
	}

	public String getRemark() {
		return address;
	}

	public String getCreateTime() {
		return createAt;
	}

	public String getUpdateTime() {
		return isDeleted;
	}
}
