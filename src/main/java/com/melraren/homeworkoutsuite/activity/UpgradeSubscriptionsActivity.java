/*
 * Shows an upgrade screen with two parts: a slide pager of titles and subtitles that advances by
 * itself, and tabs linked to a second pager of subscription and one-time purchase pages. A Handler
 * posts a runnable every 4 seconds to move to the next slide. Each page change restarts that
 * delay, and onPause stops it. Purchase callbacks from PurchaseBaseActivity run in a chain: loaded
 * purchase details lead to queryUserPurchase, which leads to initViews. initViews closes the
 * screen when full access is already granted; otherwise it shows the content or a connection
 * failure view.
 */
package com.melraren.homeworkoutsuite.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.PurchaseBaseActivity;
import com.melraren.homeworkoutsuite.adapter.PagerSubscriptionAdapter;
import com.melraren.homeworkoutsuite.adapter.UpgradePageAdapter;
import com.melraren.homeworkoutsuite.utils.AnimationUtil;
import com.melraren.homeworkoutsuite.utils.Preference;

public class UpgradeSubscriptionsActivity extends PurchaseBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Its length is the number of slides and sets where the automatic advance wraps back to 0.
     */
    private String[] mTitles;
    /**
     * Mirrors the current slide, updated both by the runnable and by onPageSelected.
     */
    private int mPagePosition = 0;
    private Runnable mCountDownRunnable;
    private Handler mCountDownHandler;
    private ViewPager slidesViewPage;
    private View mContainer;

    TabLayout tabSubscription;
    ViewPager pagerSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        initSnackBars(findViewById(R.id.upgrade_content));
        mContainer = findViewById(R.id.subscription_container);
        mTitles = getResources().getStringArray(R.array.upgrade_title);
        String[] subtitles = getResources().getStringArray(R.array.upgrade_subtitle);
        slidesViewPage = findViewById(R.id.upgrade_view_pager);
        slidesViewPage.addOnPageChangeListener(this);
        slidesViewPage.setAdapter(new UpgradePageAdapter(this, mTitles, subtitles));
        tabSubscription = findViewById(R.id.tab_subscription);
        pagerSubscription = findViewById(R.id.pager_subscription);

        tabSubscription.setTabTextColors(ContextCompat.getColorStateList(this,R.color.status_bar));
        tabSubscription.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.status_bar));

        // Set the tabs and pager adapter
        tabSubscription.addTab(tabSubscription.newTab().setText(getString(R.string.subscriptions)));
        tabSubscription.addTab(tabSubscription.newTab().setText(getString(R.string.onetime)));

// Set default tab gravity
        tabSubscription.setTabGravity(TabLayout.GRAVITY_FILL);

        PagerSubscriptionAdapter subscriptionAdapter =
                new PagerSubscriptionAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabSubscription.getTabCount(), this);
        pagerSubscription.setAdapter(subscriptionAdapter);

// Add pager change listener
        pagerSubscription.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabSubscription));

        ImageView mPreviousButton = findViewById(R.id.previous_page);
        // On the first or last slide the offset goes out of range, and ViewPager clamps it, so the
        // buttons stop at the ends.
        mPreviousButton.setOnClickListener(v -> slidesViewPage.setCurrentItem(getItem(-1), true));

        ImageView mNextButton = findViewById(R.id.next_page);
        mNextButton.setOnClickListener(v -> slidesViewPage.setCurrentItem(getItem(1), true));

        mCountDownHandler = new Handler();
        mCountDownRunnable = () -> {
            // Wraps at the end; with three titles the slides go 0, 1, 2, 0.
            if (mPagePosition == mTitles.length - 1) {
                mPagePosition = 0;
            } else {
                mPagePosition += 1;
            }
            // This page change also calls onPageSelected, which reposts the countdown. The extra
            // postCountDown here still leaves only one pending run.
            slidesViewPage.setCurrentItem(mPagePosition);
            postCountDown();
        };

        tabSubscription.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pagerSubscription.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private int getItem(int i) {
        return slidesViewPage.getCurrentItem() + i;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCountDownHandler != null) {
            // Stops auto-advance while the screen is paused; onResume starts it again.
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        postCountDown();
    }

    private void postCountDown() {
        if (mCountDownHandler != null) {

            // Removing first keeps at most one runnable queued, so a manual page change restarts
            // the 4 second wait.
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
            mCountDownHandler.postDelayed(mCountDownRunnable, 4 * 1000);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Keeps the automatic advance going from whichever slide the user chose.
        mPagePosition = position;
        postCountDown();
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPurchaseDetailsLoadDone() {
        // The first step of the purchase chain: once details are loaded, the user's existing
        // purchases are queried.
        queryUserPurchase();
    }

    @Override
    public void onQueryUserPurchaseDone() {
        initViews();
    }

    @Override
    public void onMakePurchaseDone() {
        initViews();
    }

    private void initViews() {

        // Full access is already granted, so there is nothing left to offer and the screen closes.
        if (Preference.isTotalAllowed()) {
            finish();
            return;
        }

        if (!hasConnection()) {
            // Without a connection the main content is hidden and only the failure view fades in.
            makeContent(false);
            View failureView = findViewById(R.id.upgrade_failure);
            failureView.setVisibility(View.VISIBLE);
            AnimationUtil.viewFading(true, failureView);
        } else {
            makeContent(true);
            AnimationUtil.viewFading(true, mContainer);
        }

    }

    private void makeContent(boolean needShow) {
        // Guards against calls made before onCreate has found the container.
        if (mContainer != null) {
            mContainer.setVisibility(needShow ? View.VISIBLE : View.GONE);
        }
    }

}
