/*
 * Holds one Product row as fifteen Strings set once by the constructor; numeric and flag columns
 * such as price, integralNeed, integralType, status and isDeleted are kept as text, so callers
 * parse or compare them themselves.
 */
package com.bridarex.pda.data.model;

/**
 * A cloud Product row.
 * Each getter is named after the cloud column it returns.
 */
public class Product {

	private String uid;
	private String objectId;
	private String venderId;
	private String url;
	private String pic;
	private String price;
	private String expiredTime;
	private String name;
	private String className;
	private String integralNeed;
	private String integralType;
	private String status;
	private String updatedAt;
	private String createAt;
	/**
	 * A String rather than a boolean, so deciding whether a row counts as deleted means comparing
	 * its text.
	 */
	private String isDeleted;

	/**
	 * All fifteen parameters are Strings in field order, with uid before objectId; a swapped pair
	 * compiles without complaint, so callers must match this order exactly.
	 */
	public Product(String uid, String objectId, String venderId, String url, String pic, String price, String expiredTime, String name, String className, String integralNeed, String integralType, String status, String updatedAt, String createAt, String isDeleted) {
		this.uid = uid;
		this.objectId = objectId;
		this.venderId = venderId;
		this.url = url;
		this.pic = pic;
		// Kept exactly as delivered: no number format, range or currency is checked here, and a
		// null stays null.
		this.price = price;
		this.expiredTime = expiredTime;
		this.name = name;
		this.className = className;
		this.integralNeed = integralNeed;
		this.integralType = integralType;
		this.status = status;
		this.updatedAt = updatedAt;
		this.createAt = createAt;
		this.isDeleted = isDeleted;
	}

	public String getUid() {
		return uid;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getVenderId() {
		return venderId;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public String getName() {
		return name;
	}

	public String getIntegralNeed() {
		return integralNeed;
	}

	public String getIntegralType() {
		return integralType;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateAt() {
		return createAt;
	}

	public String getIsDeleted() {
		return isDeleted;
	}
}
