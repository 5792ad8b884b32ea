// Stand-in for Amazon's receipt: one owned item.
package com.amazon.device.iap.model;

public final class Receipt {

	private final String sku;

	public Receipt(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public boolean isCanceled() {
		return false;
	}
}
