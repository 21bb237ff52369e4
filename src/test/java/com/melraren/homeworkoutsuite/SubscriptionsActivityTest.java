/*
 * Checks that three texts on the subscriptions screen each hold one clickable link, and what each
 * link starts. The free-version text opens the upgrade screen, the cancel text views the store's
 * subscription page, and the help text composes an email. Access is cleared first so the
 * free-version text shows. A second activity, built after granting full access, shows it hidden.
 * tapLink calls the span's onClick directly instead of touching the text.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melraren.homeworkoutsuite.activity.SubscriptionsActivity;
import com.melraren.homeworkoutsuite.activity.UpgradeSubscriptionsActivity;
import com.melraren.homeworkoutsuite.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {

    /**
     * Each text's link starts its own action; the free-version text hides with access.
     */
    @Test
    public void linksStartTheirActions() {
        Preference.clearSubscription();
        Preference.setFullAccess(false);
        SubscriptionsActivity activity = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();

        tapLink(activity.findViewById(R.id.free_version_text));
        assertEquals(UpgradeSubscriptionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tapLink(activity.findViewById(R.id.cancel_text));
        // Each getNextStartedActivity call takes the next intent from the started queue, so it
        // reads the one the last tap started.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());

        tapLink(activity.findViewById(R.id.send_email_text));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@support.example", mail.getDataString());

        // A new activity is built, since the hidden state is checked on a screen created after
        // access changes.
        Preference.setFullAccess(true);
        SubscriptionsActivity paid = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.free_version_text).getVisibility());
    }

    /**
     * The text must be Spanned, or the cast throws. Exactly one ClickableSpan over the whole text
     * is required before it is tapped.
     */
    private static void tapLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
    }
}
