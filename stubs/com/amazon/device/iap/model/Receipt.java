// Stand-in for Amazon's receipt: one owned item.
package com.amazon.device.iap.model;

public final class Receipt {

	private String sku;

	public String getSku() {
		return sku;
	}

	/**
	 * This stub always returns false; Amazon's returns true for a canceled item.
	 */
	public boolean isCanceled() {
		return false;
	}
}
