package com.x32.pixel.color.number.coloring.book;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * A device starts each process afresh; Robolectric keeps one class loader for many tests. Before each
 * test's application is created, the process-wide state that would otherwise carry over is cleared:
 * the process lifecycle (else MyApp.onCreate's observer sees the last test's foreground), the
 * app's singletons and FileProvider's roots (else the last test's files folder). The last test's
 * picture loads end first. Registered in META-INF/services; it runs inside the test's sandbox.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // A load the last test left running would store its pictures in this test's table.
            ThreadPoolExecutor loads = (ThreadPoolExecutor) field(Class.forName(
                    "androidx.loader.content.ModernAsyncTask", true, loader), "THREAD_POOL_EXECUTOR").get(null);
            for (int wait = 0; wait < 1000 && (loads.getActiveCount() > 0 || !loads.getQueue().isEmpty()); wait++) {
                Thread.sleep(20);
            }
            // ...and a provider such a load made after the last test's reset is dropped.
            Class.forName("org.robolectric.shadows.ShadowContentResolver", true, loader).getMethod("reset").invoke(null);
            Class<?> owner = Class.forName("androidx.lifecycle.ProcessLifecycleOwner", true, loader);
            Object instance = field(owner, "sInstance").get(null);
            field(owner, "mStartedCounter").set(instance, 0);
            field(owner, "mResumedCounter").set(instance, 0);
            field(owner, "mPauseSent").set(instance, true);
            field(owner, "mStopSent").set(instance, true);
            Class<?> registry = Class.forName("androidx.lifecycle.LifecycleRegistry", true, loader);
            Class<?> lifecycleOwner = Class.forName("androidx.lifecycle.LifecycleOwner", true, loader);
            field(owner, "mRegistry").set(instance, registry.getConstructor(lifecycleOwner).newInstance(instance));
            field(Class.forName("app.prefs.AppPrefs", true, loader), "instance").set(null, null);
            field(Class.forName(getClass().getPackage().getName() + ".AdManager", true, loader), "instance")
                    .set(null, null);
            ((java.util.Map<?, ?>) field(Class.forName("androidx.core.content.FileProvider", true, loader), "sCache")
                    .get(null)).clear();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
