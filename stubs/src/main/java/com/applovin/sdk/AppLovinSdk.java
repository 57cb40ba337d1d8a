// Stand-in for the AppLovin SDK's entry point. Initialisation has nothing to reach here, so it
// completes at once; ads still never load (see MaxAdView and MaxNativeAdLoader).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private AppLovinSdk() {
    }

    /** One instance per app. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Accepted and dropped: there is no mediation here. */
    public void setMediationProvider(String provider) {
    }

    /** Posts listener.onSdkInitialized on the main looper: there is nothing to wait for. */
    public void initializeSdk(SdkInitializationListener listener) {
        if (listener != null) {
            AppLovinSdkConfiguration config = new AppLovinSdkConfiguration();
            mainHandler.post(() -> listener.onSdkInitialized(config));
        }
    }
}
