/*
 * Edits a repeating reminder: a switch enables it, and three wheels choose the interval, hour and
 * minute. Moving a wheel only changes what is shown. The positions are written to Preference and
 * passed to ReminderUtils.schedule when the switch flips and again whenever the fragment pauses,
 * so leaving the screen commits the latest choice. Both paths depend on the wheels created in
 * onCreateView.
 */
package com.melraren.homeworkoutsuite.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;
import com.melraren.homeworkoutsuite.reminder.ReminderUtils;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.melraren.homeworkoutsuite.view.wheel.AbstractWheel;
import com.melraren.homeworkoutsuite.view.wheel.OnWheelClickedListener;
import com.melraren.homeworkoutsuite.view.wheel.adapters.NumericWheelAdapter;

public class ReminderFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set in onCreateView and read by saveValues, which runs from both onPause and the switch
     * listener.
     */
    private AbstractWheel mHours, mMinutes, mEvery;

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause means wheel changes need no listeners of their own to be persisted.
        scheduleReminder();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_reminder, container, false);

        mEvery = v.findViewById(R.id.reminder_every);
        mHours = v.findViewById(R.id.reminder_hours);
        mMinutes = v.findViewById(R.id.reminder_mins);

        final SwitchCompat reminder = v.findViewById(R.id.reminder_switch);
        // The saved flag is set before the listener is attached, so opening the screen does not
        // reschedule the reminder.
        reminder.setChecked(Preference.isReminderEnabled());
        reminder.setOnCheckedChangeListener(this);

        final NumericWheelAdapter every = new NumericWheelAdapter(getActivity(), 1, 7);
        final NumericWheelAdapter hours = new NumericWheelAdapter(getActivity(), 0, 23);
        // Minutes use the %02d format, so 5 is shown as 05.
        final NumericWheelAdapter mins = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");

        every.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        every.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
        hours.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        hours.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
        mins.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        mins.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));

        mEvery.setViewAdapter(every);
        mHours.setViewAdapter(hours);
        mMinutes.setViewAdapter(mins);

        // Preferences hold item indexes, the same values saveValues writes back from
        // getCurrentItem, so positions round-trip unchanged.
        mEvery.setCurrentItem(Preference.getReminderEvery());
        mHours.setCurrentItem(Preference.getReminderHours());
        mMinutes.setCurrentItem(Preference.getReminderMinutes());

        final OnWheelClickedListener mPickerClicklistener = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);

        mEvery.addClickingListener(mPickerClicklistener);
        mHours.addClickingListener(mPickerClicklistener);
        mMinutes.addClickingListener(mPickerClicklistener);

        v.setOnClickListener(null);
        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preference.setReminderEnabled(isChecked);
        scheduleReminder();
    }

    /**
     * Values are saved first, so the preferences are current when ReminderUtils.schedule runs.
     */
    private void scheduleReminder() {
        saveValues();
        ReminderUtils.schedule(getActivity());
    }

    private void saveValues() {
        Preference.setReminderHours(mHours.getCurrentItem());
        Preference.setReminderMinutes(mMinutes.getCurrentItem());
        Preference.setReminderEvery(mEvery.getCurrentItem());
    }

}
