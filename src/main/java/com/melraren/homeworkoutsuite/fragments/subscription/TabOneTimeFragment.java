/*
 * Shows the tab for the one-time full-access purchase. It displays a subtitle and a button
 * labelled with that product's stored price. Tapping the button asks the hosting
 * UpgradeSubscriptionsActivity to buy FULL_ACCESS, so the fragment must be hosted by that activity
 * because the click casts getActivity() to it.
 */
package com.melraren.homeworkoutsuite.fragments.subscription;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.UpgradeSubscriptionsActivity;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;
import com.melraren.homeworkoutsuite.purchase.PurchaseConstants;
import com.melraren.homeworkoutsuite.utils.Preference;

import java.util.Locale;

public class TabOneTimeFragment extends BaseFragment {

    /**
     * Holds the inflated layout that onCreateView returns.
     */
    View view;
    Context mContext;

    public TabOneTimeFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_onetime, container, false);
        Button oneTimeButton = view.findViewById(R.id.subscription_onetime);
        TextView subTitle = view.findViewById(R.id.subscription_sub_title);
        if (Preference.isSubscribedAtLeastOnce()) {
            subTitle.setText(R.string.permanent_subscription);
            // The price text stored in Preference for FULL_ACCESS is inserted into the one_payment
            // format string using the device locale.
            oneTimeButton.setText(String.format(Locale.getDefault(), getString(R.string.one_payment), Preference.getPrice(PurchaseConstants.FULL_ACCESS)));
        } else {
            subTitle.setText(R.string.permanent_subscription);
            oneTimeButton.setText(String.format(Locale.getDefault(), getString(R.string.one_payment), Preference.getPrice(PurchaseConstants.FULL_ACCESS)));
        }
        oneTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UpgradeSubscriptionsActivity) getActivity()).makePurchase(PurchaseConstants.FULL_ACCESS);
            }
        });

        return view;
    }
}
