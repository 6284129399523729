// Stand-in for the consent SDK, under the app's own consent.* names (the SDK is not served by any registry here):
// consent is never required, ads may always be requested, forms close at once without error.
package consent;

/** What the privacy options form reports when it closes; the stand-in always passes null. */
public final class ConsentResult {

    private ConsentResult() {
    }
}
