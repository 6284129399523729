package com.x32.pixel.color.number.coloring.book;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import app.prefs.AppPrefs;

/**
 * Plumbing for the premium, push and ads tests. AppPrefs and AdManager are process singletons and
 * ProcessLifecycleOwner is one per process; Robolectric keeps them between tests, so each test
 * starts from fresh preferences and leaves its activities destroyed (the process in the background).
 */
final class Job8Support {
    private Job8Support() {
    }

    static void resetSingletons() {
        setStatic(AppPrefs.class, "instance");
        setStatic(AdManager.class, "instance");
    }

    static void finish(ActivityController<?>... controllers) {
        for (ActivityController<?> c : controllers) {
            if (c != null && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        resetSingletons();
    }

    static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void setStatic(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
