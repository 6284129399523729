package app.auth;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.d0_2;

final class ClientBuilder extends r3.a_2.a_3 {

    /**
     * Never returns a client, so callers must handle the exception instead of a result.
     */
    @Override
    public final r3.a_2.f_2 a(
            Context context, Looper looper,
            t3.d_2 clientSettings, Object options,
            r3.f_2.a_2 connectedCallbacks, r3.f_2.b_2 connectionFailedListener) {
        d0_2.a(options);
        int i= n4.a_2.Z;
        // Building a client always fails with a NullPointerException
        throw null;
    }
};
