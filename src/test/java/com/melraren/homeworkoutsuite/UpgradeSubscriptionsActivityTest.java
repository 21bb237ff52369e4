/*
 * Checks the upgrade screen with a billing client that connects but returns no products and
 * refuses every purchase flow. unpaid() clears subscription and full access before each test. The
 * first test covers slides that advance on a timer and by arrows, and offer tabs whose prices read
 * N/A when no product details arrive. Its purchase tap ends in the error snackbar, with access
 * still denied. The other tests show the failure view when offline, and the screen closing at once
 * with full access.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melraren.homeworkoutsuite.activity.UpgradeSubscriptionsActivity;
import com.melraren.homeworkoutsuite.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpgradeSubscriptionsActivityTest {

    @Before
    public void unpaid() {
        Preference.clearSubscription();
        Preference.setFullAccess(false);
    }

    /**
     * Slides advance by time and arrows, tabs switch the offers, and a buy tap ends in the
     * purchase error, since the billing stand-in sells nothing.
     */
    @Test
    public void buyingFailsWithTheErrorSnackbar() {
        UpgradeSubscriptionsActivity activity = Robolectric.buildActivity(UpgradeSubscriptionsActivity.class).setup().get();
        View content = activity.findViewById(R.id.subscription_container);
        // The container becomes visible only after setup work has run on the main looper, which
        // waitFor idles.
        TestUtil.waitFor(() -> content.getVisibility() == View.VISIBLE);

        ViewPager slides = activity.findViewById(R.id.upgrade_view_pager);
        assertEquals(0, slides.getCurrentItem());
        // Four seconds of looper time moves the slides from 0 to 1; the arrows then step one slide
        // each way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, slides.getCurrentItem());
        activity.findViewById(R.id.next_page).performClick();
        assertEquals(2, slides.getCurrentItem());
        activity.findViewById(R.id.previous_page).performClick();
        assertEquals(1, slides.getCurrentItem());

        Button month = activity.findViewById(R.id.subscription_month);
        assertEquals("Try it free, then N/A a month", month.getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_subscription);
        tabs.getTabAt(1).select();
        // An idle lets the tab selection reach the offer pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager_subscription)).getCurrentItem());
        Button oneTime = activity.findViewById(R.id.subscription_onetime);
        assertEquals("One payment of N/A", oneTime.getText().toString());

        oneTime.performClick();
        // The snackbar is searched for across the whole decor view, since it is attached outside
        // the screen's content.
        TestUtil.waitFor(() -> snackbarText(activity.getWindow().getDecorView()) != null);
        assertEquals("The purchase could not be completed.", snackbarText(activity.getWindow().getDecorView()));
        // The failed purchase leaves total access off.
        assertEquals(false, Preference.isTotalAllowed());
    }

    @Test
    public void offlineShowsTheFailureView() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info is how the test makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        UpgradeSubscriptionsActivity activity = Robolectric.buildActivity(UpgradeSubscriptionsActivity.class).setup().get();
        View failure = activity.findViewById(R.id.upgrade_failure);
        TestUtil.waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.subscription_container).getVisibility());
    }

    @Test
    public void fullAccessClosesTheScreen() {
        Preference.setFullAccess(true);
        UpgradeSubscriptionsActivity activity = Robolectric.buildActivity(UpgradeSubscriptionsActivity.class).setup().get();
        TestUtil.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the text of the first shown TextView with the Material
     * snackbar_text id, or null if there is none.
     */
    private static String snackbarText(View view) {
        if (view instanceof TextView && view.getId() == com.google.android.material.R.id.snackbar_text && view.isShown()) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = snackbarText(group.getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
