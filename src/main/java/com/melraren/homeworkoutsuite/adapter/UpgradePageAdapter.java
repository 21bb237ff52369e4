/*
 * Builds upgrade pages from parallel title and subtitle arrays, plus an image taken from a typed
 * array resource. The page count follows the titles array, so the subtitles and image arrays must
 * have at least as many entries.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.utils.ImageLoaderUtil;

import java.util.Locale;

public class UpgradePageAdapter extends PagerAdapter {

    private String[] mTitles;
    private String[] mSubTitles;
    private Context mContext;

    public UpgradePageAdapter(Context context, String[] titles, String[] subTitles) {
        this.mContext = context;
        this.mTitles = titles;
        this.mSubTitles = subTitles;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated against the container to get its layout params, but with attachToRoot false
        // because the next line attaches it with addView.
        final View v = LayoutInflater.from(mContext).inflate(R.layout.upgrade_page_item, container, false);
        container.addView(v);

        TextView title = v.findViewById(R.id.upgrade_page_title);
        TextView subTitle = v.findViewById(R.id.upgrade_page_subtitle);
        ImageView image =  v.findViewById(R.id.upgrade_page_image);

        String titleString = mTitles[position];
        // Titles that contain a format marker get the over_count integer resource filled in; other
        // titles are shown as given.
        if (titleString.contains("%")) {
            titleString = String.format(Locale.getDefault(), titleString, mContext.getResources().getInteger(R.integer.over_count));
        }
        title.setText(titleString);
        subTitle.setText(mSubTitles[position]);

        // The typed array is opened for each page and recycled right after its id is read, which
        // releases it.
        TypedArray imageArray = mContext.getResources().obtainTypedArray(R.array.upgrade_images);
        // A missing entry yields -1, which is passed to the image loader unchanged.
        ImageLoaderUtil.getInstance().loadImageDrawable(image, imageArray.getResourceId(position, -1));
        imageArray.recycle();

        return v;
    }
}
