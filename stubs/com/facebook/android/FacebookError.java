// Stand-in for the old Facebook SDK's error from the server.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
