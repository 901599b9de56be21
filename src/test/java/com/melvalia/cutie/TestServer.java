package com.melvalia.cutie;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.CutieServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server (stubs/server) on a free port and points the JVM's HTTP proxy at it:
 * {@code @ClassRule public static final TestServer server = new TestServer();}
 */
public class TestServer extends ExternalResource {
    public CutieServer server;

    @Override
    protected void before() throws Throwable {
        server = new CutieServer(0, new File("stubs/server-data"));
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** runs the main looper until done holds (at most 10 s): the app's network callbacks arrive there */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** installs the app of launcher, with that activity as the one its launcher icon opens */
    public static void installApp(Context context, ComponentName launcher) {
        PackageInfo app = new PackageInfo();
        app.packageName = launcher.getPackageName();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(app);
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }
}
