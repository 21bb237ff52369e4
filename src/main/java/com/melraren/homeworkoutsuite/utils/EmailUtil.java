/*
 * Opens a mail app addressed to the support address, with a subject built from the build flavour
 * and locale; flavour yoga and locale fr give YOGA Android FR.
 */
package com.melraren.homeworkoutsuite.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melraren.homeworkoutsuite.BuildConfig;

public class EmailUtil {

    public static void sendSupportMail(Context context) {

        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_SUBJECT, buildSubject());
        email.setData(Uri.parse("mailto:" + Constants.EMAIL));
        // NEW_TASK lets a context that is not an activity start the intent.
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With no app able to handle the intent, the exception is swallowed and nothing happens.
        try {
            context.startActivity(email);
        } catch(ActivityNotFoundException ignore) {}
    }

    private static String buildSubject() {
        return (BuildConfig.FLAVOR.toUpperCase() + " Android " + LocaleResolver.getLocale().toUpperCase());
   }
}
