// Stand-in for Amazon's answer to a user data request.
package com.amazon.device.iap.model;

public final class UserDataResponse {

	/**
	 * This stub has only SUCCESSFUL; Amazon's also has FAILED and NOT_SUPPORTED.
	 */
	public enum RequestStatus { SUCCESSFUL }

	private final RequestStatus requestStatus;

	public UserDataResponse(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}
}
