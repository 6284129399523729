// Stand-in for the consent SDK, under the app's own consent.* names (the SDK is not served by any registry here):
// consent is never required, ads may always be requested, forms close at once without error.
package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInfo {

    public enum PrivacyOptionsStatus {
        REQUIRED,
        NOT_REQUIRED,
        UNKNOWN
    }

    ConsentInfo() {
    }

    public boolean canRequestAds() {
        return true;
    }

    public PrivacyOptionsStatus getPrivacyOptionsStatus() {
        return PrivacyOptionsStatus.NOT_REQUIRED;
    }

    /** The update always succeeds; the success listener is called on the main looper. */
    public void requestUpdate(Activity activity, ConsentRequest request, UpdateSuccessListener successListener,
                              UpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(successListener::onUpdateSuccess);
    }

    public interface UpdateSuccessListener {
        void onUpdateSuccess();
    }

    public interface UpdateFailureListener {
        void onUpdateFailure(ConsentError error);
    }
}
