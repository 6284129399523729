// Stand-in for the consent SDK, under the app's own consent.* names (the SDK is not served by any registry here):
// consent is never required, ads may always be requested, forms close at once without error.
package consent;

public final class ConsentRequest {

    private ConsentRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder setDebugSettings(DebugSettings debugSettings) {
            return this;
        }

        public ConsentRequest build() {
            return new ConsentRequest();
        }
    }
}
