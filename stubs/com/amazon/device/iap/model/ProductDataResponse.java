// Stand-in for Amazon's answer to a product data request: the available products by SKU, and the SKUs
// that are not available.
package com.amazon.device.iap.model;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {

	/**
	 * This stub has only SUCCESSFUL; Amazon's enum also has FAILED and NOT_SUPPORTED.
	 */
	public enum RequestStatus { SUCCESSFUL }

	private final RequestStatus requestStatus;
	private final Map<String, Product> productData;

	public ProductDataResponse(RequestStatus requestStatus, Map<String, Product> productData) {
		this.requestStatus = requestStatus;
		this.productData = productData;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Map<String, Product> getProductData() {
		return productData;
	}

	// Every SKU asked for is available.
	public Set<String> getUnavailableSkus() {
		return new HashSet<String>();
	}
}
