/*
 * Lets Robolectric tests wait for app work. startHome launches HomeActivity with the launcher
 * intent and runs every service the app asked to start. It then waits until the start button has a
 * click listener, which tests treat as the sign that data is ready. waitFor polls a condition
 * while idling the main looper.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.melraren.homeworkoutsuite.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        // The queue is read again after each run, so services started by a running service are run
        // too, until it is empty.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null) {
            // Each started intent must name its component class explicitly.
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Each service is created and sent one start command, with flags 0 and start id 1. It
            // is never destroyed here.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Home launched as the launcher does, once LoadDataService has loaded the bundled data.
     */
    public static ActivityController<HomeActivity> startHome() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        runStartedServices();
        waitFor(() -> controller.get().findViewById(R.id.home_start).hasOnClickListeners());
        return controller;
    }

    /**
     * The condition is checked first, so one already true returns after a single idle. Otherwise
     * each round fails with "timed out" once 10 seconds pass, idles the main looper to run posted
     * callbacks, and sleeps 10 ms so background threads can progress. The final idle runs what
     * they posted meanwhile.
     */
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
