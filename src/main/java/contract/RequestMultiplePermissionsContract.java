/*
 * An activity-result contract that requests several runtime permissions at once and reports a map
 * from each permission name to whether it was granted. createIntent wraps the names in a
 * REQUEST_PERMISSIONS intent built by the Companion. Before launch, getSynchronousResult lets the
 * caller skip the system dialog when nothing needs to be asked. parseResult reads the returned
 * permission names and grant codes and pairs them into the map. The untyped overrides cast their
 * Object input to String[], so any other input type throws ClassCastException.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class RequestMultiplePermissionsContract extends ActivityResultContract {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Object obj) {
        return createPermissionsIntent(context, (String[]) obj);
    }

    @Override
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object obj) {
        return getPermissionsSynchronousResult(context, (String[]) obj);
    }

    public Intent createPermissionsIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createIntent(input);
    }

    // Returns a result right away when every permission is already granted, null otherwise
    public ActivityResultContract.SynchronousResult getPermissionsSynchronousResult(Context context, String[] input) {
        boolean noPermissions;
        boolean allGranted;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        int i = 0;
        // An empty request completes at once with an empty map and never launches the intent.
        if (input.length == 0) {
            noPermissions = true;
        } else {
            noPermissions = false;
        }
        if (noPermissions) {
            return new ActivityResultContract.SynchronousResult(MapsKt.emptyMap());
        }
        int length = input.length;
        int index = 0;
        // The scan stops at the first permission that is not granted. For example, [CAMERA
        // granted, LOCATION denied] fails at index 1 and returns null, so the caller launches the
        // request.
        while (true) {
            if (index >= length) {
                allGranted = true;
                break;
            } else if (ContextCompat.checkSelfPermission(context, input[index]) == PackageManager.PERMISSION_GRANTED) {
                index++;
            } else {
                allGranted = false;
                break;
            }
        }
        if (!allGranted) {
            return null;
        }
        // Capacity is never below 16. For example, 3 names still size the map at 16.
        Map resultMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16));
        // Reuses i from 0. LinkedHashMap keeps the input order, every value is true, and duplicate
        // names collapse into one key.
        while (i < length) {
            Pair pair = TuplesKt.to(input[i], true);
            resultMap.put(pair.getFirst(), pair.getSecond());
            i++;
        }
        return new ActivityResultContract.SynchronousResult(resultMap);
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // A cancelled request, or missing extras, yields an empty map.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // If either extra is missing, the result is an empty map, the same as a cancelled request.
        if (grantResults == null || permissions == null) {
            return MapsKt.emptyMap();
        }
        Collection grantedList = new ArrayList(grantResults.length);
        for (int grantResult : grantResults) {
            // Results pair with permissions by index.
            grantedList.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
        }
        // zip stops at the shorter list, so unmatched names or codes are dropped, and toMap keeps
        // the last value for a repeated name. For example, names [A,B] with codes
        // [PERMISSION_GRANTED] give {A=true}.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.asList(permissions), grantedList));
    }

    /**
     * The marker constructor only delegates to the private one. It exists so the static Companion
     * field can be built.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // Uses the same PERMISSIONS extra key that parseResult reads back from the result
            // intent.
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            // Throws if the chained putExtra call returned null. Otherwise the intent passes
            // through unchanged.
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }
    }
}
