/*
 * Holds one station row as fourteen immutable Strings; longitude and latitude are text, so showing
 * the station on a map or computing a distance requires parsing both first.
 */
package com.bridarex.pda.data.model;

/**
 * A cloud Provider row (an energy station).
 * Each getter is named after the cloud column it returns.
 */
public class Provider {

	private String uid;
	private String name;
	/**
	 * Longitude precedes latitude both here and in the constructor; passing them the other way
	 * round compiles and silently places the station at the wrong position.
	 */
	private String longitude;
	private String latitude;
	private String cityCode;
	private String url;
	private String telephone;
	private String fax;
	private String landlineTel;
	private String address;
	private String createAt;
	/**
	 * Text rather than a boolean, so deciding whether the station counts as deleted means
	 * comparing strings.
	 */
	private String isDeleted;
	private String regCode;
	private String objectId;

	/**
	 * objectId is the final argument, after regCode, while uid comes first; with fourteen String
	 * parameters, any swapped pair compiles, so callers must match this order exactly.
	 */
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

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getCityCode() {
		return cityCode;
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

	public String getRegCode() {
		return regCode;
	}

	public String getObjectId() {
		return objectId;
	}
}
