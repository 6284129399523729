/*
 * Wraps one shared ConsentInfo, taken from ConsentPlatform when getInstance first runs, and
 * exposes its ad-request and privacy-options checks. requestConsentUpdate sends a consent update
 * request and, on success, can load and show the consent form. The form result and a request
 * failure both reach the same ConsentFormCallback.
 */
package com.x32.pixel.color.number.coloring.book;

import android.app.Activity;
import android.content.Context;

import consent.ConsentError;
import consent.ConsentInfo;
import consent.ConsentPlatform;
import consent.ConsentRequest;
import consent.DebugSettings;
import consent.PrivacyForm;

public final class AdManager {

    /**
     * Created lazily by the first getInstance call and kept from then on; later calls ignore their
     * context argument.
     */
    private static AdManager instance;
    private final ConsentInfo consentInformation;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private AdManager(Context context) {
        consentInformation = ConsentPlatform.getConsentInfo(context);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void requestConsentUpdate(Activity activity, boolean loadAndShowConsentFormIfRequired, ConsentFormCallback onConsentFormDismissedListener) {
        DebugSettings debugSettings = new DebugSettings.Builder(activity)
                .build();

        ConsentRequest request = new ConsentRequest.Builder()
                .setDebugSettings(debugSettings)
                .build();

        // When loadAndShowConsentFormIfRequired is false, the success lambda does nothing, so the
        // listener is then called only if the request fails.
        consentInformation.requestUpdate(
                activity,
                request,
                () -> {
                    if (loadAndShowConsentFormIfRequired) {
                        ConsentPlatform.loadAndShowFormIfRequired(
                                activity,

                                formError -> notifyCallback(onConsentFormDismissedListener, formError)
                        );
                    }
                },

                requestError -> notifyCallbackOnError(onConsentFormDismissedListener, requestError));
    }

    private static void notifyCallback(ConsentFormCallback onConsentFormDismissedListener, ConsentError formError) {
        onConsentFormDismissedListener.onFormDismissed(formError);
    }

    /**
     * Forwards the error unchanged, just as notifyCallback does, so the callback cannot tell a
     * request error from a form error by which path ran.
     */
    private static void notifyCallbackOnError(ConsentFormCallback onConsentFormDismissedListener, ConsentError requestError) {
        onConsentFormDismissedListener.onFormDismissed(requestError);
    }

    public boolean isPrivacyOptionsRequired() {
        // Only REQUIRED gives true; every other status, including an unknown one, gives false.
        return consentInformation.getPrivacyOptionsStatus() == ConsentInfo.PrivacyOptionsStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, PrivacyForm.DismissListener onConsentFormDismissedListener) {
        ConsentPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }

    public interface ConsentFormCallback {
        void onFormDismissed(ConsentError formError);
    }

}
