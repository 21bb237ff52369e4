/*
 * Shows a feedback screen with two tappable views: one calls sendSupportMail and the other calls
 * openOnGooglePlay with a null argument. Neither helper is defined in this class.
 */
package com.melraren.homeworkoutsuite.fragments.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;

public class FeedbackFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        final View email = view.findViewById(R.id.feedback_email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportMail();
            }
        });
        final View review = view.findViewById(R.id.feedback_review);
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOnGooglePlay(null);
            }
        });

        // A null listener still makes the root clickable, so taps on empty space are consumed here
        // rather than passing to views below.
        view.setOnClickListener(null);
        return view;
    }
}
