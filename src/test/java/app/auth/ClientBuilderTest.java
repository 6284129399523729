/*
 * Checks that ClientBuilder, used through Api.AbstractClientBuilder, throws NullPointerException
 * from buildClient when the settings, callbacks and listener are null.
 */
package app.auth;

import static org.junit.Assert.assertThrows;

import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientBuilderTest {
    /** Play services build clients through this overload (GoogleApi, GoogleApiClient.Builder). */
    @Test
    public void buildingAClientThrowsNullPointerException() {
        Api.AbstractClientBuilder<Api.Client, Object> builder = new ClientBuilder();
        // The casts on the null arguments pick the ConnectionCallbacks and
        // OnConnectionFailedListener overload over the other buildClient signature.
        assertThrows(NullPointerException.class, () -> builder.buildClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), (ClientSettings) null, new Object(),
                (GoogleApiClient.ConnectionCallbacks) null, (GoogleApiClient.OnConnectionFailedListener) null));
    }
}
