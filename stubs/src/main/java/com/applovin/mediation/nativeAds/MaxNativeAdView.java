// Stand-in for the AppLovin MAX SDK's native ad view: inflates the binder's layout into itself,
// as the real one does. No ad assets ever arrive to fill it.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        LayoutInflater.from(context).inflate(binder.getLayoutResourceId(), this, true);
    }
}
