/*
 * Loads AppLovin MAX ads into the views it is given and drives the Google UMP consent flow. Every
 * ad request is gated on the same AppSingleton check: the user is not premium and
 * getGotResponseFromAppGalerry is true. loadBannerAd requests an adaptive banner, and on failure
 * loads a native ad laid out like a banner into a separate container. loadNativeAd fills a
 * container with a native ad and can reveal a card around it. modifyConsent loads and shows the
 * consent form after refreshing consent info, while requestConsentIfRequired leaves that decision
 * to UMP.
 */
package md.peco.moldova;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

class Reclame {
    /**
     * Passed as the google_content_url local extra with banner requests and their native
     * fallbacks.
     */
    private static final String CONTENT_URL_BANNER = "https://www.fuelprices.example/index.php";

    /**
     * Passed as the google_content_url local extra with the native ads requested by loadNativeAd.
     */
    private static final String CONTENT_URL_NATIVE = "https://www.fuelprices.example/minime.php";

    /**
     * fallbackContainer is cleared when the banner loads and receives a native ad when the banner
     * fails. When the gate is closed no request is made, but the listener is still attached to the
     * view.
     */
    void loadBannerAd(MaxAdView adView, LinearLayout fallbackContainer) {

        if (!AppSingleton.instance.getIsPremiumUser() && AppSingleton.instance.getGotResponseFromAppGalerry()) {
            adView.setExtraParameter("adaptive_banner", "true");
            adView.setLocalExtraParameter("google_content_url", CONTENT_URL_BANNER);
            // Any exception from loadAd is only logged, so a failed request never interrupts the
            // caller's screen setup.
            try {
                adView.loadAd();
                Log.d("xxx", "Ad requested with placement: " + adView.getAdFormat().getLabel());
            }
            catch (Exception e) {
                Log.d("xxx", "This instance is already destroyed for ad unit ID");
            }
        }

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.d("xxx", "Ad loaded with format: " + ad.getFormat().getLabel());
                // A successful banner empties the container, removing a fallback native ad added
                // after an earlier failure.
                fallbackContainer.removeAllViews();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {}

            @Override
            public void onAdHidden(final MaxAd ad) {}

            @Override
            public void onAdClicked(final MaxAd ad) {}

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Banner ad failed. Load a fallback native ad instead.
                Log.d("xxx", adUnitId + " ad failed because " + error.getMessage());
                // The failing unit id is passed on so the fallback can choose between the
                // rectangle and banner layouts.
                loadFallbackNativeAdBanner(fallbackContainer, adUnitId);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.d("xxx", ad.getPlacement() + " ad display failed because " + error.getMessage());
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {}

            @Override
            public void onAdExpanded(final MaxAd ad) {}

        });
    }

    private void loadFallbackNativeAdBanner(final LinearLayout fallbackContainer, String adUnitId) {

        Context context = fallbackContainer.getContext();

        int layout;
        String fallbackAdUnitId;
        // The layout and unit id are chosen by a case-insensitive match on the failed unit id. Any
        // id other than the rectangle one gets the banner layout and the banner fallback unit.
        if (adUnitId.equalsIgnoreCase("YOUR_RECTANGLE_AD_UNIT_ID")) {
            layout = R.layout.native_ad_fallback_rectangle;
            fallbackAdUnitId = "YOUR_FALLBACK_RECTANGLE_AD_UNIT_ID";
        } else {
            layout = R.layout.native_ad_fallback_banner;
            fallbackAdUnitId = "YOUR_FALLBACK_BANNER_AD_UNIT_ID";
        }

        // Maps each asset of the ad to a view id. Every id must exist in the chosen layout for
        // that asset to be shown.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layout)
                .setTitleTextViewId(R.id.native_title)
                .setBodyTextViewId(R.id.native_text)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setIconImageViewId(R.id.native_icon)
                .setMediaContentViewGroupId(R.id.native_main_image)
                .setAdvertiserTextViewId(R.id.advertiser_name_label)
                .setCallToActionButtonId(R.id.native_cta)
                .build();

        // The loader uses the container's own context, so the fallback is built in the screen that
        // holds it.
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(fallbackAdUnitId, context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                super.onNativeAdLoaded(nativeAdView, ad);
                // The container is emptied before the new view is added, so repeated loads leave
                // at most one ad in it.
                Log.d("xxx", "Fallback native ad loaded");
                // Clean up any pre-existing native ad.
                fallbackContainer.removeAllViews();

                // Add ad view to view.
                fallbackContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);
                // A failed fallback is only logged; the container keeps whatever it held.
                Log.d("xxx", "Fallback native ad failed because " + error.getMessage());
            }
        });

        // The gate is checked again here because this runs later, from the banner's failure
        // callback; if the state changed in between, no fallback is requested.
        if (!AppSingleton.instance.getIsPremiumUser() && AppSingleton.instance.getGotResponseFromAppGalerry()) {
            // Load ad using a MaxNativeAdView
            nativeAdLoader.setLocalExtraParameter("google_content_url", CONTENT_URL_BANNER);
            // A fresh MaxNativeAdView built from the binder is handed to the SDK for filling. The
            // listener set above must already be in place to receive the result.
            nativeAdLoader.loadAd(new MaxNativeAdView(binder, context));

            Log.d("xxx", "Fallback native ad requested");
        }

    }

    /**
     * nativeAdCard may be null; when given, it is made visible only after an ad loads.
     */
    void loadNativeAd(Context context,
                      String adUnitId,
                      LinearLayout nativeAdContainer,
                      int layout,
                      CardView nativeAdCard) {

        // Create view binder builder with custom layout
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layout)
                .setTitleTextViewId(R.id.native_title)
                .setBodyTextViewId(R.id.native_text)
                .setAdvertiserTextViewId(R.id.advertiser_name_label)
                .setIconImageViewId(R.id.native_icon)
                .setMediaContentViewGroupId(R.id.native_main_image)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setCallToActionButtonId(R.id.native_cta)
                .build();

        // Create native ad loader
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(adUnitId, context);
        // The listener is registered before loadAd below, so the load result is always delivered
        // to it.
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                                               @Override
                                               public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                                                   super.onNativeAdLoaded(nativeAdView, ad);
                                                   Log.d("xxx", "Native ad loaded");
                                                   // Clean up any pre-existing native ad.
                                                   nativeAdContainer.removeAllViews();

                                                   // Add ad view to view.
                                                   nativeAdContainer.addView(nativeAdView);

                                                   // A null card is skipped. When a card is given, it
                                                   // is shown only on a successful load, so a failed
                                                   // load leaves it as the caller set it.
                                                   if (nativeAdCard != null) {
                                                       nativeAdCard.setVisibility(View.VISIBLE);
                                                   }
                                               }

                                               @Override
                                               public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                                                   super.onNativeAdLoadFailed(adUnitId, error);
                                                   Log.d("xxx", "Native ad failed because " + error.getMessage());
                                               }

                                           }
        );

        // Same premium and AppSingleton gate as the banner. When it is closed, the loader is built
        // but never loads anything.
        if (!AppSingleton.instance.getIsPremiumUser() && AppSingleton.instance.getGotResponseFromAppGalerry()) {

            // Native ads get their own content URL, unlike the fallback native ads, which reuse
            // the banner one.
            nativeAdLoader.setLocalExtraParameter("google_content_url", CONTENT_URL_NATIVE);
            nativeAdLoader.loadAd(new MaxNativeAdView(binder, context));

            Log.d("xxx", "Native ad requested");
        }
    }

    /**
     * Shows the consent form on demand, whatever the current consent status, so the user can
     * change an earlier choice. Results and errors are only logged.
     */
    void modifyConsent(final Activity activity) {
        // Set tag for under age of consent. false means users are not under
        // age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Consent info is refreshed first; the form is loaded only in the success callback, so a
        // failed refresh shows nothing.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    // A loaded form is shown right away in the same activity. A load error is only
                    // logged.
                    UserMessagingPlatform.loadConsentForm(
                            activity,
                            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                                @Override
                                public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                                    Log.d("xxx", "Form loaded");
                                    // A null error means the user completed and dismissed the form.
                                    consentForm.show(
                                            activity,
                                            (FormError formError) -> {
                                                if (formError != null) {
                                                    Log.d("xxx", "Form dismissed due to: " + formError.getMessage());
                                                }
                                            });
                                }
                            },
                            formError -> Log.d("xxx", "Form load failure due to: " + formError.getMessage())
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("xxx", "Consent gathering failed due to: " + String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });
    }

    /**
     * Refreshes consent info the same way as modifyConsent, but loadAndShowConsentFormIfRequired
     * shows the form only when UMP decides consent is still needed.
     */
    void requestConsentIfRequired(Activity activity) {

        // Set tag for under age of consent. false means users are not under
        // age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                // An error is logged as a warning, but execution carries on, so
                                // the "Consent gathered" line is logged on both paths.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w("xxx", "Consent gathering failed due to: " + String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                Log.d("xxx", "Consent gathered");
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("xxx", "Consent gathering failed due to: " + String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });
    }
}
