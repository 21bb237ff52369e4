package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.melraren.homeworkoutsuite.activity.HomeActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that the app runs on background threads (LoadDataService, AsyncTask, billing).
 */
public final class TestUtil {

    /**
     * Plays the system's part: runs each service the app started, with its intent.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Home launched as the launcher does, once LoadDataService has loaded the bundled data.
     */
    public static HomeActivity startHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        runStartedServices();
        waitFor(() -> home.findViewById(R.id.home_start).hasOnClickListeners());
        return home;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
