// Stand-in for the consent SDK, under the app's own consent.* names (the SDK is not served by any registry here):
// consent is never required, ads may always be requested, forms close at once without error.
package consent;

public final class PrivacyForm {

    private PrivacyForm() {
    }

    /** Told when the consent form closes; the error is null when nothing went wrong. */
    public interface ConsentFormListener {
        void onConsentFormDismissed(ConsentError error);
    }

    /** Told when the privacy options form closes; the result is null when nothing went wrong. */
    public interface DismissListener {
        void onDismissed(ConsentResult result);
    }
}
