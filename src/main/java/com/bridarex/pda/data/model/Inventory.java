/*
 * Holds one Inventory row as ten Strings fixed at construction; stock, limitADay and the consumed
 * counts stay text, so any arithmetic on them needs the caller to parse them first.
 */
package com.bridarex.pda.data.model;

/**
 * A cloud Inventory row: a product's stock and daily limit at a station.
 * Each getter is named after the cloud column it returns.
 */
public class Inventory {

	private String objectId;
	private String uid;
	private String productId;
	private String providerId;
	private String limitADay;
	private String stock;
	private String timeForStock;
	/**
	 * Nothing here links consumedToday to today, keeps it within limitADay or checks it against
	 * consumedTotal; any such rule is up to the code that builds or reads the row.
	 */
	private String consumedToday;
	private String consumedTotal;
	private String today;

	/**
	 * Every parameter is a String in field order, so two swapped arguments still compile and
	 * silently land in the wrong fields; callers must follow this exact order.
	 */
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

	public String getObjectId() {
		return objectId;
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

	public String getLimitADay() {
		return limitADay;
	}

	public String getStock() {
		return stock;
	}

	public String getTimeForStock() {
		return timeForStock;
	}

	public String getConsumedToday() {
		return consumedToday;
	}

	public String getConsumedTotal() {
		return consumedTotal;
	}

	public String getToday() {
		return today;
	}
}
