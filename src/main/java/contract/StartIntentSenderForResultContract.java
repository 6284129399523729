/*
 * An activity-result contract that launches an IntentSenderRequest and reports its outcome as an
 * ActivityResult. createIntent casts the input to IntentSenderRequest and packs it as an extra in
 * an INTENT_SENDER_REQUEST action intent, which the AndroidX activity-result registry recognizes
 * and unpacks instead of starting an activity directly. parseResult wraps the returned code and
 * data unchanged. Casting any other input type throws ClassCastException.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartIntentSenderForResultContract extends ActivityResultContract {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Object obj) {
        return createSenderRequestIntent(context, (IntentSenderRequest) obj);
    }

    public Intent createSenderRequestIntent(Context context, IntentSenderRequest input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // The request travels as a Parcelable extra under the INTENT_SENDER_REQUEST key, which the
        // registry reads when it launches the sender.
        Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input);
        // Throws if the chained putExtra call returned null.
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_INTENT_SEN\u2026NT_SENDER_REQUEST, input)");
        return intent;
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
        // Cancelled or failed outcomes come back as-is, so callers must check getResultCode.
        return new ActivityResult(resultCode, intent);
    }
}
