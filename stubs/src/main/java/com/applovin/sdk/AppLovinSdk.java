// Stand-in for the AppLovin SDK's entry point. Initialisation has nothing to reach here, so it
// completes at once; ads still never load (see MaxAdView and MaxNativeAdLoader).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean initialized;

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

    /**
     * Marks the SDK initialised at once and posts listener.onSdkInitialized on the main looper
     * (every call posts; a null listener is allowed).
     */
    public void initializeSdk(SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            AppLovinSdkConfiguration config = new AppLovinSdkConfiguration();
            mainHandler.post(() -> listener.onSdkInitialized(config));
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
