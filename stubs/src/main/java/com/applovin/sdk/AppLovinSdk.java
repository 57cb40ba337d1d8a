// Stand-in for the AppLovin SDK's entry point. Initialisation has no servers to reach here; it
// completes after the moment a first contact with them takes, as the real one completes after the
// app's first screen is up. Ads still never load (see MaxAdView and MaxNativeAdLoader).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    private static final long INITIALISATION_MS = 500;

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

    /** Calls listener.onSdkInitialized on the main looper once the initialisation time is over. */
    public void initializeSdk(SdkInitializationListener listener) {
        if (listener != null) {
            AppLovinSdkConfiguration config = new AppLovinSdkConfiguration();
            mainHandler.postDelayed(() -> listener.onSdkInitialized(config), INITIALISATION_MS);
        }
    }
}
