/*
 * Stand-in for the maker's billing SDK (com.doodlemobile.gamecenter.billing): a product the Store
 * sells, by its product id.
 */
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
	private final String id;

	public Goods(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** Called once the store has been paid for this product. */
	public abstract void onPurchaseSuccess();
}
