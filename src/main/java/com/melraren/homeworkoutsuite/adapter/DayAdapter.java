/*
 * Shows day pages in a pager and scales them as the user swipes. Each inflated page is tagged with
 * its position so the scroll callbacks can find it again through the pager. Scale and alpha change
 * together: the current page shrinks while the next one grows. The adapter registers itself as the
 * pager's page listener in the constructor, and each selection posts that day's model to the
 * default EventBus.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.model.DayModel;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.view.HWPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DayAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final Context context;
    private List<DayModel> dayModelList;
    private HWPager pager;

    public DayAdapter(List<DayModel> dayModelList, HWPager pager, Context context) {
        this.dayModelList = dayModelList;
        this.pager = pager;
        this.context = context;

        // Registering here starts the scroll and selection callbacks as soon as the adapter is
        // built, so the caller does not add the listener.
        pager.addOnPageChangeListener(this);
    }

    public List<DayModel> data() {
        return dayModelList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View layout = null;
        // Positions outside the list return null instead of a page.
        if (position >= 0 && position < dayModelList.size()) {

            layout = LayoutInflater.from(context).inflate(R.layout.day_item, null, false);

            // New pages start at the small scale, and onPageScrolled enlarges whichever page comes
            // into view.
            setScaleBoth(layout, Constants.SMALL_SCALE);
            // The boxed position is the key getRootToScale looks up with findViewWithTag, which
            // compares tags with equals.
            layout.setTag(position);

            container.addView(layout);

            DayModel model = dayModelList.get(position);
            ((TextView) layout.findViewById(R.id.day_view_text)).setText(model.getTitle());

            layout.findViewById(R.id.day_check).setVisibility(model.isCompleted() ? View.VISIBLE : View.GONE);
        }
        return layout;
    }

    @Override
    public int getCount() {
        return dayModelList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // When the offset falls outside 0..1, no page is rescaled.
        if (!(positionOffset >= 0 && positionOffset <= 1)) return;

        View root = getRootToScale(position);
        if (root != null) {
            // Example: at offset 0.25 the current page gets BIG_SCALE minus a quarter of
            // DIFF_SCALE, and the next page below gets SMALL_SCALE plus the same quarter.
            float scale = Constants.BIG_SCALE - positionOffset * Constants.DIFF_SCALE;
            setScaleBoth(root, scale);
        }
        root = getRootToScale(position + 1);
        if (position < dayModelList.size() - 1 && root != null) {
            setScaleBoth(root, positionOffset * Constants.DIFF_SCALE + Constants.SMALL_SCALE);
        }

        root = getRootToScale(0);
        // When the swipe starts from the last page, page 0 is grown as if it came next.
        if (position == dayModelList.size() - 1 && root != null) {
            setScaleBoth(root, positionOffset * Constants.DIFF_SCALE + Constants.SMALL_SCALE);
        }
    }

    private void setScaleBoth(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(scale);
    }

    private View getRootToScale(int position) {
        return pager.findViewWithTag(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Subscribers receive the selected DayModel itself, and the position must lie within the
        // list.
        EventBus.getDefault().post(dayModelList.get(position));
    }


}
