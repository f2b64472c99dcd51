package com.bridarex.pda.data.model;

/**
 * A cloud Product row.
 * The getters keep the callers' names; each returns the cloud column its field is named after.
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
	private String isDeleted;

	public Product(String uid, String objectId, String venderId, String url, String pic, String price, String expiredTime, String name, String className, String integralNeed, String integralType, String status, String updatedAt, String createAt, String isDeleted) {
		this.uid = uid;
		this.objectId = objectId;
		this.venderId = venderId;
		this.url = url;
		this.pic = pic;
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

	public String getCode() {
		return uid;
	}

	public String getName() {
		return objectId;
	}

	public String getSpec() {
		return venderId;
	}

	public String getUnit() {
		return url;
	}

	public String getBarcode() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getCategory() {
		return expiredTime;
	}

	public String getBrand() {
		return name;
	}

	public String getStock() {
		return integralNeed;
	}

	public String getMinStock() {
		return integralType;
	}

	public String getMaxStock() {
		return status;
	}

	public String getDescription() {
		return createAt;
	}

	public String getRemark() {
		return isDeleted;
	}
}
