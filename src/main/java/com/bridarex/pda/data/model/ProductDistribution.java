/*
 * Holds one row linking a product to a station as five Strings fixed at construction; available
 * stays text, so callers compare its value instead of testing a boolean.
 */
package com.bridarex.pda.data.model;

/**
 * A cloud ProductDistribution row: which station holds a product.
 * Each getter is named after the cloud column it returns.
 */
public class ProductDistribution {

	private String uid;
	private String productId;
	private String providerId;
	private String available;
	private String objectId;

	/**
	 * objectId comes last here, while Inventory takes it first, so each model's argument order has
	 * to be taken from its own signature.
	 */
	public ProductDistribution(String uid, String productId, String providerId, String available, String objectId) {
		this.uid = uid;
		this.productId = productId;
		this.providerId = providerId;
		this.available = available;
		this.objectId = objectId;
	}

	public String getUid() {
		return uid;
	}

	public String getProductId() {
		return productId;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getAvailable() {
		return available;
	}

	public String getObjectId() {
		return objectId;
	}
}
