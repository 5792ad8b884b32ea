// Stand-in for Google's native ad: a placeholder holding only its headline.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

	private final String headline;

	public UnifiedNativeAd(String headline) {
		this.headline = headline;
	}

	public String getHeadline() {
		return headline;
	}

	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
	}
}
