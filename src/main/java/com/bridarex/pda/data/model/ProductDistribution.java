package com.bridarex.pda.data.model;

/**
 * A cloud ProductDistribution row: which station holds a product.
 * The getters keep the callers' names; each returns the cloud column its field is named after.
 */
public class ProductDistribution {

	private String uid;
	private String productId;
	private String providerId;
	private String available;
	private String objectId;

	public ProductDistribution(String uid, String productId, String providerId, String available, String objectId) {
		this.uid = uid;
		this.productId = productId;
		this.providerId = providerId;
		this.available = available;
		this.objectId = objectId;
	}

	public String getProductCode() {
		return uid;
	}

	public String getProductName() {
		return productId;
	}

	public String getShopCode() {
		return providerId;
	}

	public String getQuantity() {
		return available;
	}

	public String getDistributionDate() {
		return objectId;
	}
}
