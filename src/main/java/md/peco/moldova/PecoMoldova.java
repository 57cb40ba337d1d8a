package md.peco.moldova;

import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.parse.Parse;
import com.parse.ParseObject;

import md.peco.moldova.data.Benzinarie;

/**
 * Starts the backend, analytics and the ad SDK. The search screen waits for the ad SDK through
 * setOnEventListener before it loads banners on a fresh start; the SDK's initialisation callback
 * alone calls that listener.
 */
public class PecoMoldova extends Application {

    private AdSDKInitilizedListener adSDKInitilizedListener;

    @Override
    public void onCreate() {
        super.onCreate();

        ParseObject.registerSubclass(Benzinarie.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APP_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server("https://www.fuelprices.example/parse/")
                .build());

        // No google-services plugin writes these options: Firebase is initialised by hand, once.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("YOUR_FIREBASE_APP_ID")
                    .setApiKey("YOUR_FIREBASE_API_KEY")
                    .setProjectId("YOUR_FIREBASE_PROJECT_ID")
                    .build());
        }

        AppSingleton.instance.setFreshStart(true);

        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.getInstance(this).initializeSdk(configuration -> {
            if (adSDKInitilizedListener != null) {
                adSDKInitilizedListener.callBack();
            }
        });
    }

    void setOnEventListener(AdSDKInitilizedListener listener) {
        adSDKInitilizedListener = listener;
    }
}
