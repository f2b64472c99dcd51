package com.bridarex.pda.data.model;

/**
 * A cloud Provider row (an energy station).
 * The getters keep the callers' names; each returns the cloud column its field is named after.
 */
public class Provider {

	private String uid;
	private String name;
	private String longitude;
	private String latitude;
	private String cityCode;
	private String url;
	private String telephone;
	private String fax;
	private String landlineTel;
	private String address;
	private String createAt;
	private String isDeleted;
	private String regCode;
	private String objectId;

	public Provider(String uid, String name, String longitude, String latitude, String cityCode, String url, String telephone, String fax, String landlineTel, String address, String createAt, String isDeleted, String regCode, String objectId) {
		this.uid = uid;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.cityCode = cityCode;
		this.url = url;
		this.telephone = telephone;
		this.fax = fax;
		this.landlineTel = landlineTel;
		this.address = address;
		this.createAt = createAt;
		this.isDeleted = isDeleted;
		this.regCode = regCode;
		this.objectId = objectId;
	}

	public String getCode() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getContact() {
		return longitude;
	}

	public String getPhone() {
		return latitude;
	}

	public String getAddress() {
		return cityCode;
	}

	public String getEmail() {
		return url;
	}

	public String getBank() {
		return telephone;
	}

	public String getAccount() {
		return fax;
	}

	public String getTaxNumber() {
		return landlineTel;
	}

	public String getType() {
		return address;
	}

	public String getStatus() {
		return createAt;
	}

	public String getRemark() {
		return isDeleted;
	}

	public String getCreateTime() {
		return regCode;
	}

	public String getUpdateTime() {
		return objectId;
	}
}
