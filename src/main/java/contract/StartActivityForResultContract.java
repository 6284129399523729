/*
 * An activity-result contract that launches a caller-supplied Intent and returns the result code
 * and data intent as an ActivityResult. createIntent casts its input to Intent and, after the null
 * checks, passes it through. parseResult wraps whatever comes back, including cancellation codes,
 * without interpreting it.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResultContract extends ActivityResultContract {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Object obj) {
        return createActivityIntent(context, (Intent) obj);
    }

    public Intent createActivityIntent(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // The caller's own Intent object is returned, so its action, component and extras reach
        // the launched activity exactly as set.
        return input;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // Non-OK codes are not filtered, so callers must check getResultCode themselves.
        return new ActivityResult(resultCode, intent);
    }
}
