// Stand-in for the native ads template view: usable from a layout; given an ad, it shows the ad's
// headline as plain text.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

	private final TextView headlineView;

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headlineView = new TextView(context);
		headlineView.setGravity(Gravity.CENTER);
		addView(headlineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setNativeAd(UnifiedNativeAd nativeAd) {
		headlineView.setText(nativeAd.getHeadline());
	}
}
