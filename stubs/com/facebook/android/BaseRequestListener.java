// Replacement for the Facebook SDK's helper base class of request listeners; subclasses answer onComplete.
package com.facebook.android;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
