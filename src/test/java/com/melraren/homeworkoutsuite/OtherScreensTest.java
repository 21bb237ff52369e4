/*
 * Tests the secondary screens reached from the menu and the home screen. It checks the info text
 * and its link, the feedback mail and store intents, the version and year text, the list of other
 * apps, the news button and page, and the debug switches. Each menu screen is opened by open,
 * which picks an item by its label and runs the queued main-thread work. The tests then click
 * views and read the next started activity's intent. The debug test also reads back Preference
 * values that the switches write.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melraren.homeworkoutsuite.activity.HomeActivity;
import com.melraren.homeworkoutsuite.activity.MenuActivity;
import com.melraren.homeworkoutsuite.activity.OtherAppsActivity;
import com.melraren.homeworkoutsuite.purchase.PurchaseConstants;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.melraren.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * The store page expected from both the feedback review button and the other-apps review
     * button.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.example.workouts";

    /**
     * onItemClick matches the item by its displayed string, so the label is resolved from
     * resources first. Idling lets the chosen screen's views be found afterwards.
     */
    private MenuActivity open(int item) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onItemClick(menu.getString(item));
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void generalInfoShowsTheHtmlTextWithItsLink() {
        TextView info = open(R.string.general_info).findViewById(R.id.info_text);
        assertTrue(info.getText().toString().startsWith("About this app"));
        // The link survives only as a URLSpan in the spanned text, so it is read from the spans
        // and not from the plain string.
        URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class);
        assertEquals("http://apps.example/Apps/help.html", links[0].getURL());
    }

    @Test
    public void feedbackSendsMailAndOpensTheStore() {
        MenuActivity menu = open(R.string.feedback);
        menu.findViewById(R.id.feedback_email).performClick();
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@support.example", mail.getDataString());
        assertEquals("BUTTANDLEGS Android EN", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        menu.findViewById(R.id.feedback_review).performClick();
        assertEquals(STORE, shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void miscShowsVersionAndYearAndOpensTheLinks() {
        MenuActivity menu = open(R.string.misc);
        String text = ((TextView) menu.findViewById(R.id.misc_text)).getText().toString();
        // The year is read from the clock when the test runs, so the expected text changes from
        // year to year.
        assertEquals("Version 3.1.1\n© " + Calendar.getInstance().get(Calendar.YEAR) + " Melraren", text);
        menu.findViewById(R.id.misc_privacy).performClick();
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().endsWith("Legs_Privacy.html"));
        menu.findViewById(R.id.misc_legal).performClick();
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().endsWith("Legs_EULA.html"));
    }

    @Test
    public void otherAppsListSevenAppsWithTheirLinks() {
        OtherAppsActivity activity = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.other_list);
        // Seven entries; position 1 is the one checked below.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Easy Rise", ((TextView) row.findViewById(R.id.other_item_title)).getText().toString());
        // Clicking the row itself, not a button inside it, opens that app's store page.
        row.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=uk.co.olsonapps.easyrisealarmclock",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.other_write_review).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void newsButtonShowsUntilTheNewsIsOpened() throws Exception {
        ActivityController<HomeActivity> controller = TestUtil.startHome();
        HomeActivity home = controller.get();
        View news = home.findViewById(R.id.home_news_button);
        assertTrue(news.isShown());
        news.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // The news activity receives its title through this extra, and the page shows it as its
        // title.
        assertEquals("From the makers", intent.getStringExtra("from.the.makers.key"));

        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals("From the makers", page.getTitle().toString());
        // The web view is the content view's only direct child, so it is read as child 0.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://apps.example/News/news.html?lang=en", shadowOf(web).getLastLoadedUrl());

        // Once the news has been opened, going through pause and resume hides the button.
        controller.pause().resume();
        assertFalse(news.isShown());
    }

    @Test
    public void debugSwitchesAndClearPurchases() {
        // Both debug flags are reset first, so the checks below see the change made by the
        // switches alone.
        Preference.setDebugBuddyPurchase(false);
        Preference.setDebugCutSession(false);
        MenuActivity menu = open(R.string.debug);
        ((SwitchCompat) menu.findViewById(R.id.debug_enable_purchases)).setChecked(true);
        assertTrue(Preference.isDebugBuddyPurchase());

        SwitchCompat cut = menu.findViewById(R.id.debug_cut_session);
        cut.setChecked(true);
        assertTrue(Preference.isDebugCutSession());
        // Cutting the session sets the countdown to 1 and the rest countdown to 5; turning it off
        // brings back 35 and 15.
        assertEquals(1, Preference.getCountDown());
        assertEquals(5, Preference.getRestCountDown());
        cut.setChecked(false);
        assertEquals(35, Preference.getCountDown());
        assertEquals(15, Preference.getRestCountDown());

        Preference.setFullAccess(true);
        Preference.saveSubscription(PurchaseConstants.SUBSCRIPTION_MONTH);
        menu.findViewById(R.id.debug_clear_purchases).performClick();
        // Clearing purchases removes full access and the saved subscription, since either would
        // keep isTotalAllowed true.
        assertFalse(Preference.isTotalAllowed());

        MenuActivity again = open(R.string.debug);
        // A newly opened debug screen shows the switch as checked, because it reads the saved
        // preference.
        assertTrue(((SwitchCompat) again.findViewById(R.id.debug_enable_purchases)).isChecked());
    }
}
