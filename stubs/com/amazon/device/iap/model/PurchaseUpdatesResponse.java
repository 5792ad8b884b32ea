// Stand-in for Amazon's answer to a purchase updates request: the receipts of the owned items.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {

	/**
	 * This stub has only SUCCESSFUL; Amazon's also has FAILED and NOT_SUPPORTED.
	 */
	public enum RequestStatus { SUCCESSFUL }

	private final RequestStatus requestStatus;
	private final List<Receipt> receipts;

	public PurchaseUpdatesResponse(RequestStatus requestStatus, List<Receipt> receipts) {
		this.requestStatus = requestStatus;
		this.receipts = receipts;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}
}
