// Stand-in for the consent SDK, under the app's own consent.* names (the SDK is not served by any registry here):
// consent is never required, ads may always be requested, forms close at once without error.
package consent;

/** A failed consent update or form; the stand-in never fails, so it only ever passes null. */
public final class ConsentError {

    private ConsentError() {
    }
}
