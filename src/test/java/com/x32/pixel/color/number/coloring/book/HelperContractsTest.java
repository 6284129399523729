/*
 * Registers each of the three contract classes with a real ComponentActivity's
 * ActivityResultRegistry. The tests check what the registry launches and what result reaches the
 * registered callback. Every launcher writes its output into the one result reference, so each
 * test reads it right after the step that should set it. The permission contract is also called
 * directly for empty, missing and mismatched input.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.IntentSenderRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import contract.RequestMultiplePermissionsContract;
import contract.StartActivityForResultContract;
import contract.StartIntentSenderForResultContract;

/** The three contracts driven through androidx's activity-result registry, as a screen would use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // no MyApp: these run in any screen's activity
public class HelperContractsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private ComponentActivity activity;
    private ActivityResultRegistry registry;
    /**
     * Callback target shared by all launchers; it holds whatever the latest result was.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        registry = activity.getActivityResultRegistry();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ActivityResultLauncher register(Object contract) {
        return registry.register("key" + contract.getClass().getSimpleName(),
                (androidx.activity.result.contract.ActivityResultContract) contract, result::set);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void permissionsAreRequestedUnlessAllGranted() {
        ActivityResultLauncher launcher = register(new RequestMultiplePermissionsContract());
        // CAMERA is granted up front and AUDIO is not, so the first launch has exactly one missing
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);

        // One not granted: the registry asks the system, and the answer is paired permission by permission.
        launcher.launch(new String[] {CAMERA, AUDIO});
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA, AUDIO}, request.requestedPermissions);
        // Grant results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, so CAMERA maps to
        // true and AUDIO to false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, -1});
        Map<String, Boolean> expected = new HashMap<>();
        expected.put(CAMERA, true);
        expected.put(AUDIO, false);
        assertEquals(expected, result.get());

        // All granted: answered at once, every permission true, no new request.
        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        launcher.launch(new String[] {AUDIO, CAMERA});
        // The registry posts the synchronous answer to the main looper, so it is idled before
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The same request object as before, so no new system request was made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        expected.put(AUDIO, true);
        // The request listed AUDIO first, but maps compare by key, so order does not matter.
        assertEquals(expected, result.get());
    }

    @Test
    public void permissionsContractEdgeCases() {
        RequestMultiplePermissionsContract contract = new RequestMultiplePermissionsContract();
        // An empty request gets an immediate empty map. A request with an ungranted permission
        // gets null, which makes the registry ask the system.
        assertEquals(Collections.emptyMap(), contract.getSynchronousResult(activity, new String[0]).getValue());
        assertNull(contract.getSynchronousResult(activity, new String[] {CAMERA}));

        Intent answer = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[] {CAMERA, AUDIO})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0});
        // A cancelled result, missing data and data without the extras all give an empty map.
        assertEquals(Collections.emptyMap(), contract.parseResult(Activity.RESULT_CANCELED, answer));
        assertEquals(Collections.emptyMap(), contract.parseResult(Activity.RESULT_OK, null));
        assertEquals(Collections.emptyMap(), contract.parseResult(Activity.RESULT_OK, new Intent()));
        // Shorter grant results: only the paired permissions come back.
        assertEquals(Collections.singletonMap(CAMERA, true), contract.parseResult(Activity.RESULT_OK, answer));
    }

    @Test
    public void startActivityForResultPassesIntentAndResultThrough() {
        ActivityResultLauncher<Intent> launcher = register(new StartActivityForResultContract());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/x"));
        launcher.launch(view);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // filterEquals compares action, data, type, class and categories, but not extras.
        assertTrue(view.filterEquals(started.intent));

        Intent data = new Intent("done");
        // receiveResult routes the answer back under the request code the registry used;
        // RESULT_CANCELED shows the code is passed through unchanged.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, data);
        ActivityResult r = (ActivityResult) result.get();
        assertEquals(Activity.RESULT_CANCELED, r.getResultCode());
        // The callback gets the same data intent instance back.
        assertSame(data, r.getData());
    }

    @Test
    public void startIntentSenderForResultStartsTheSender() {
        ActivityResultLauncher<IntentSenderRequest> launcher = register(new StartIntentSenderForResultContract());
        PendingIntent pending = PendingIntent.getActivity(activity, 0, new Intent("pick"), PendingIntent.FLAG_IMMUTABLE);
        IntentSenderRequest request = new IntentSenderRequest.Builder(pending).build();
        launcher.launch(request); // the registry starts the sender only for the contract's action and extra
        ShadowActivity.IntentSenderRequest sent = shadowOf(activity).getLastIntentSenderRequest();
        // The activity was asked to start exactly the sender wrapped in the request.
        assertEquals(pending.getIntentSender(), sent.intentSender);

        Intent data = new Intent("picked");
        // Answering with the request code from the sent request lets the registry match it to this
        // launcher's callback.
        shadowOf(activity).callOnActivityResult(sent.requestCode, Activity.RESULT_OK, data);
        ActivityResult r = (ActivityResult) result.get();
        assertEquals(Activity.RESULT_OK, r.getResultCode());
        assertSame(data, r.getData());
    }
}
