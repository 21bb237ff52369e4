/*
 * Shows the monthly subscription tab. Users who have subscribed before see a no-trial subtitle and
 * a button priced from SUBSCRIPTION_MONTH. Everyone else sees the trial text, priced from
 * SUBSCRIPTION_MONTH_WITH_TRIAL. Tapping the button asks the hosting UpgradeSubscriptionsActivity
 * to make the purchase, so the fragment must be hosted by that activity.
 */
package com.melraren.homeworkoutsuite.fragments.subscription;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

public class TabSubscribeFragment extends BaseFragment {

    private View view;
    private Context mContext;

    public TabSubscribeFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tab_subscription, container, false);
        Button subscribeMonth = view.findViewById(R.id.subscription_month);
        TextView subTitle = view.findViewById(R.id.subscription_sub_title);
        // The branch is chosen once per view creation, so a change in subscription state appears
        // only after the view is rebuilt.
        if (Preference.isSubscribedAtLeastOnce()) {
            Log.d("isSub : ", "Here : True");
            subTitle.setText(R.string.monthly_subscription_without_trial);
            // Each branch formats its own string resource with the device locale and the price
            // Preference stores for that product.
            subscribeMonth.setText(String.format(Locale.getDefault(), getString(R.string.subscribe_now_without_trial), Preference.getPrice(PurchaseConstants.SUBSCRIPTION_MONTH)));
        } else {
            Log.d("isSub : ", "Here : False");
            subTitle.setText(R.string.monthly_subscription_with_trial);
            subscribeMonth.setText(String.format(Locale.getDefault(), getString(R.string.subscribe_now), Preference.getPrice(PurchaseConstants.SUBSCRIPTION_MONTH_WITH_TRIAL)));
        }
        // The click always requests SUBSCRIPTION_MONTH_WITH_TRIAL, whichever branch labelled the
        // button.
        subscribeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UpgradeSubscriptionsActivity) getActivity()).makePurchase(PurchaseConstants.SUBSCRIPTION_MONTH_WITH_TRIAL);
            }
        });

        return view;
    }
}
