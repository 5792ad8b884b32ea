// Stand-in for Amazon's answer to a purchase updates request: the receipts of the owned items.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {

	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestId requestId;
	private final RequestStatus requestStatus;
	private final UserData userData;
	private final List<Receipt> receipts;

	public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, UserData userData,
			List<Receipt> receipts) {
		this.requestId = requestId;
		this.requestStatus = requestStatus;
		this.userData = userData;
		this.receipts = receipts;
	}

	public RequestId getRequestId() {
		return requestId;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public UserData getUserData() {
		return userData;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}

	// All receipts come in one answer.
	public boolean hasMore() {
		return false;
	}
}
