// Stand-in for Amazon's answer to a purchase request: its status and, for a completed purchase, the
// receipt (this stand-in never completes one).
package com.amazon.device.iap.model;

public final class PurchaseResponse {

	/**
	 * Amazon's status also has INVALID_SKU, ALREADY_PURCHASED and NOT_SUPPORTED.
	 */
	public enum RequestStatus { SUCCESSFUL, FAILED }

	private final RequestStatus requestStatus;
	private final Receipt receipt;

	public PurchaseResponse(RequestStatus requestStatus, Receipt receipt) {
		this.requestStatus = requestStatus;
		this.receipt = receipt;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
