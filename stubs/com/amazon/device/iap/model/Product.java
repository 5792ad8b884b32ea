// Stand-in for Amazon's product: an item on sale, known by its SKU.
package com.amazon.device.iap.model;

public final class Product {

	private final String sku;

	public Product(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
