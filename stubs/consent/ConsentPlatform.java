// Stand-in for the consent SDK, under the app's own consent.* names (the SDK is not served by any registry here):
// consent is never required, ads may always be requested, forms close at once without error.
package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentPlatform {

    private ConsentPlatform() {
    }

    public static ConsentInfo getConsentInfo(Context context) {
        return new ConsentInfo();
    }

    /** No form is required: the listener hears, on the main looper, that it closed with no error. */
    public static void loadAndShowFormIfRequired(Activity activity, PrivacyForm.ConsentFormListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    /** The privacy options form closes at once: the listener hears it on the main looper with no result. */
    public static void showPrivacyOptionsForm(Activity activity, PrivacyForm.DismissListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDismissed(null));
    }
}
