package com.x32.pixel.color.number.coloring.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import pictureserver.PictureServer;

/** Shared test plumbing: the picture server stand-in, waiting on the main looper, private fields, screenshots. */
final class TestSupport {
    static final int PORT = 8765;

    private TestSupport() {
    }

    /**
     * Android installs the manifest's content providers when the process starts; Robolectric creates
     * them only on a query. The two libraries' start-up providers are installed here, as the host would.
     */
    static void installStartupProviders() {
        String pkg = "com.x32.pixel.color.number.coloring.book.halloween.scary.horror";
        Robolectric.setupContentProvider(FirebaseInitProvider.class, pkg + ".firebaseinitprovider");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, pkg + ".lifecycle-process");
    }

    /** Starts the stand-in on the port the app's picture_server_url names, waiting while it is taken. */
    static HttpServer startServer() throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return PictureServer.start(PORT, Paths.get("stubs/pictures.tsv"));
            } catch (java.net.BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** The stand-in, running for the length of each test (a JUnit rule). */
    static TestRule pictureServer() {
        return new ExternalResource() {
            private HttpServer server;

            @Override
            protected void before() throws Throwable {
                server = startServer();
            }

            @Override
            protected void after() {
                server.stop(0);
            }
        };
    }

    /** Runs the main looper (and lets background loads finish) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
