/*
 * Acts as the Google Play services factory for Api.Client instances, but buildClient ignores every
 * argument it is given and throws, so this builder never produces a client.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class ClientBuilder extends Api.AbstractClientBuilder<Api.Client, Object> {

    @Override
    public final Api.Client buildClient(
            Context context, Looper looper,
            ClientSettings clientSettings, Object options,
            GoogleApiClient.ConnectionCallbacks connectedCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Building a client always fails with a NullPointerException
        throw null;
    }
};
