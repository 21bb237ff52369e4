/*
 * Shows a wheel of difficulty names from the diff string array. Whenever the selection changes, it
 * saves the chosen index along with a matching pair of workout and rest countdowns. The wheel
 * starts at the saved index, and tapping an item scrolls the wheel to it.
 */
package com.melraren.homeworkoutsuite.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.melraren.homeworkoutsuite.view.wheel.AbstractWheel;
import com.melraren.homeworkoutsuite.view.wheel.OnWheelChangedListener;
import com.melraren.homeworkoutsuite.view.wheel.OnWheelClickedListener;
import com.melraren.homeworkoutsuite.view.wheel.adapters.ArrayWheelAdapter;

public class DifficultyFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_difficulty, container, false);

        final AbstractWheel mDiff = v.findViewById(R.id.difficulty_picker);

        final ArrayWheelAdapter<String> diffAdapter = new ArrayWheelAdapter<>(getActivity(), getActivity().getResources().getStringArray(R.array.diff));
        diffAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.multi_select_picker_ts));
        diffAdapter.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
        mDiff.setViewAdapter(diffAdapter);
        // The saved index is applied before any listener is registered, so opening the screen
        // cannot rewrite the countdowns.
        mDiff.setCurrentItem(Preference.getDiff());

        // Tapping an item animates the wheel to that index, so users can select without scrolling.
        final OnWheelClickedListener mDiffPickerClicklistener = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);

        final OnWheelChangedListener mDiffPickerListener = (wheel, oldValue, newValue) -> {

            // The listener reads the wheel itself rather than newValue. Levels map to
            // countdown/rest pairs: 0 gives 25/25, 1 gives 35/15 and 2 gives 45/10. Any other
            // index leaves the countdowns unchanged but is still saved as the difficulty.
            switch (mDiff.getCurrentItem()) {
                case 0:
                    Preference.saveCountDown(25);
                    Preference.saveRestCountDown(25);
                    break;
                case 1:
                    Preference.saveCountDown(35);
                    Preference.saveRestCountDown(15);
                    break;
                case 2:
                    Preference.saveCountDown(45);
                    Preference.saveRestCountDown(10);
                    break;
            }

            Preference.saveDiff(mDiff.getCurrentItem());
        };

        mDiff.addClickingListener(mDiffPickerClicklistener);
        mDiff.addChangingListener(mDiffPickerListener);

        // Even with a null listener the root becomes clickable, so touches on empty areas are
        // consumed here.
        v.setOnClickListener(null);
        return v;
    }

}
