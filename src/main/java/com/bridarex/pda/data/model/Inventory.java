package com.bridarex.pda.data.model;

/**
 * A cloud Inventory row: a product's stock and daily limit at a station.
 * The getters keep the callers' names; each returns the cloud column its field is named after.
 */
public class Inventory {

	private String objectId;
	private String uid;
	private String productId;
	private String providerId;
	private String limitADay;
	private String stock;
	private String timeForStock;
	private String consumedToday;
	private String consumedTotal;
	private String today;

	public Inventory(String objectId, String uid, String productId, String providerId, String limitADay, String stock, String timeForStock, String consumedToday, String consumedTotal, String today) {
		this.objectId = objectId;
		this.uid = uid;
		this.productId = productId;
		this.providerId = providerId;
		this.limitADay = limitADay;
		this.stock = stock;
		this.timeForStock = timeForStock;
		this.consumedToday = consumedToday;
		this.consumedTotal = consumedTotal;
		this.today = today;
	}

	public String getCode() {
		return objectId;
	}

	public String getName() {
		return uid;
	}

	public String getCategory() {
		return productId;
	}

	public String getRemark() {
		return providerId;
	}

	public String getUnit() {
		return limitADay;
	}

	public String getQuantity() {
		return stock;
	}

	public String getPrice() {
		return timeForStock;
	}

	public String getLocation() {
		return consumedToday;
	}

	public String getBatch() {
		return consumedTotal;
	}

	public String getStatus() {
		return today;
	}
}
