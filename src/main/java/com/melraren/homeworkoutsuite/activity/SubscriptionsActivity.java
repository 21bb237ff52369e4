/*
 * Shows three HTML text blocks whose links run in-app actions, chosen by which TextView was
 * tapped: start a purchase, open the Play Store subscriptions page, or send a support mail. The
 * views are rebuilt in onResume, so the free-version notice follows the current Preference state
 * each time the screen comes back.
 */
package com.melraren.homeworkoutsuite.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.Preference;

public class SubscriptionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
    }

    private void initViews() {
        TextView freeVersion = findViewById(R.id.free_version_text);
        TextView cancel = findViewById(R.id.cancel_text);
        TextView sendEmail = findViewById(R.id.send_email_text);

        // The free-version notice appears only when full access isn't granted and the build isn't
        // in debug mode.
        if (!Preference.isTotalAllowed() && !Preference.IS_DEBUG) {
            setTextViewHTML(freeVersion, getString(R.string.subscriptions_free_version_text));
            freeVersion.setVisibility(View.VISIBLE);
        } else {
            freeVersion.setVisibility(View.GONE);
        }

        setTextViewHTML(cancel, getString(R.string.subscriptions_cancel_text));
        setTextViewHTML(sendEmail, getString(R.string.subscriptions_send_email));
    }

    private void setTextViewHTML(TextView textView, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects the URLSpans made from the HTML's anchor tags so that each one can be replaced.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        textView.setText(strBuilder);
        // Without LinkMovementMethod the TextView would not send touches to its clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        // The link's own URL is ignored. The action is picked by the id of the tapped view, so the
        // same markup acts differently in each TextView, and any other id does nothing.
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                switch(view.getId()) {
                    case R.id.free_version_text: {
                        startPurchaseActivity();
                        break;
                    }

                    case R.id.cancel_text: {
                        startSubscriptions();
                        break;
                    }

                    case R.id.send_email_text: {
                        sendSupportMail();
                        break;
                    }
                }
            }
        };
        // The new span keeps the original range and flags. Removing the URLSpan stops its default
        // handling from opening the URL as well.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private void startSubscriptions() {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Constants.SUBSCRIPTIONS_URL));
        try {
            // If no app can open the URL, the exception is swallowed and the tap does nothing.
            startActivity(browseIntent);

        } catch (ActivityNotFoundException ignored) {
        }
    }

}
