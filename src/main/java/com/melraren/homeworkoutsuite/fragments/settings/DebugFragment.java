/*
 * Builds a debug settings screen whose controls write straight to Preference. Two switches control
 * a purchase flag and shortened workout countdowns, and a button clears purchases. Each switch
 * shows its saved state first and only then gets its listener.
 */
package com.melraren.homeworkoutsuite.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;
import com.melraren.homeworkoutsuite.utils.Preference;

public class DebugFragment extends BaseFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_debug, container, false);

        final SwitchCompat enablePurchases = v.findViewById(R.id.debug_enable_purchases);
        // The saved state is applied before the listener is attached, so inflating the screen
        // never writes it back.
        enablePurchases.setChecked(Preference.isDebugBuddyPurchase());
        enablePurchases.setOnCheckedChangeListener((buttonView, isChecked) -> Preference.setDebugBuddyPurchase(isChecked));

        final SwitchCompat cutSessions = v.findViewById(R.id.debug_cut_session);
        cutSessions.setChecked(Preference.isDebugCutSession());
        cutSessions.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Preference.setDebugCutSession(isChecked);
            // Turning it on sets countdown 1 and rest 5. Turning it off sets 35 and 15, the pair
            // difficulty level 1 uses, not whatever was saved before.
            if (isChecked) {
                // Shortened countdowns for debugging
                Preference.saveCountDown(1);
                Preference.saveRestCountDown(5);
            } else {
                Preference.saveCountDown(35);
                Preference.saveRestCountDown(15);
            }
        });

        v.findViewById(R.id.debug_clear_purchases).setOnClickListener(view -> Preference.debugClearPurchases());

        // A null listener still marks the root clickable, so taps on empty space stop here and do
        // not reach views behind the fragment.
        v.setOnClickListener(null);
        return v;
    }
}
