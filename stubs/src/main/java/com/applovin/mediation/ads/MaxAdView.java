// Stand-in for the AppLovin MAX SDK's banner view: no ad is served here; every load ends in
// onAdLoadFailed.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final String NAMESPACE = "http://schemas.applovin.com/android/1.0";

    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    /** Layout constructor: reads maxads:adUnitId and maxads:adFormat (BANNER, or MREC). */
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adUnitId = attrs.getAttributeValue(NAMESPACE, "adUnitId");
        adFormat = "MREC".equalsIgnoreCase(attrs.getAttributeValue(NAMESPACE, "adFormat")) ? MaxAdFormat.MREC : MaxAdFormat.BANNER;
    }

    /** Accepted and dropped: no ad request is ever sent. */
    public void setExtraParameter(String key, String value) {
    }

    /** Accepted and dropped: no ad request is ever sent. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public MaxAdFormat getAdFormat() {
        return adFormat;
    }

    /**
     * Posts onAdLoadFailed (code 204) on the main looper, to the listener set by then. A view
     * destroyed before the post runs reports nothing.
     *
     * @throws IllegalStateException after destroy()
     */
    public void loadAd() {
        if (destroyed) {
            throw new IllegalStateException("MaxAdView for " + adUnitId + " is already destroyed");
        }
        mainHandler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdLoadFailed(adUnitId, MaxErrorImpl.noAdServed());
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
