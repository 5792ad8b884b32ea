// Stand-in for Google's native ad loader: every load hands the listener a placeholder ad on the main
// looper, as a served ad would arrive.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

	private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

	private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Ad"));
			}
		});
	}

	public static class Builder {

		private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

		/**
		 * This stub ignores the context and ad unit id, so every unit gets the same placeholder
		 * ad.
		 */
		public Builder(Context context, String adUnitId) {
		}

		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
			this.listener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(listener);
		}
	}
}
