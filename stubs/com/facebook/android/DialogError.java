// Stand-in for the old Facebook SDK's sign-in dialog error.
package com.facebook.android;

public class DialogError extends Throwable {
}
