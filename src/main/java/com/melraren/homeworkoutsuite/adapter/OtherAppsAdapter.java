/*
 * Shows a fixed set of linked apps, each with an asset image, a localized title and a link. Three
 * parallel arrays share the same index. The images array sets the count, the titles come from a
 * string-array resource, and the urls array holds the link opened on tap. Tapping a row hands its
 * link to the hosting activity.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.OtherAppsActivity;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.ImageLoaderUtil;
import com.melraren.homeworkoutsuite.utils.LocaleResolver;
import com.melraren.news.utils.NewsUtils;

public class OtherAppsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private String[] images;
    private String[] title;
    private String[] urls;

    public OtherAppsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The number of names here sets getCount, so the titles resource and the urls array must
        // have at least as many entries.
        images = new String[]{"serenity_icon.png", "ic_easy_rise.png", "ic_kegel_trainer.png", "ic_meditation.png", "ic_relaxation.png", "escape.png", "ic_new_app_icon.png"};
        title =  context.getResources().getStringArray(R.array.other_apps_title);
        // The first link is built at construction by NewsUtils, and the last one has the resolved
        // locale appended.
        urls = new String[]{
                NewsUtils.buildURL(),
                "https://play.google.com/store/apps/details?id=uk.co.olsonapps.easyrisealarmclock",
                "https://play.google.com/store/apps/details?id=com.jsdev.pfei",
                "https://play.google.com/store/apps/details?id=uk.co.olsonapps.fiveminutemeditation",
                "https://play.google.com/store/apps/details?id=uk.co.olsonapps.fiverelax.enesja",
                "https://play.google.com/store/apps/details?id=uk.co.olsonapps.fiveminuteescapes",
                "http://apps.example/Apps/Sleep.html?lang=" + LocaleResolver.getLocale()
        };
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public String getItem(int position) {
        // The item is the asset file name, not the title or the link.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.other_item, parent, false);
            holder.image = convertView.findViewById(R.id.other_item_image);
            holder.title = convertView.findViewById(R.id.other_item_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imgAssets = images[position];
        holder.title.setText(title[position]);
        // Each file name is resolved relative to the OTHER_PATH asset folder.
        ImageLoaderUtil.getInstance().loadImageAssets(holder.image, Constants.OTHER_PATH + imgAssets);

        // The listener is replaced on each bind, so a recycled row opens the link for its current
        // position. The context must be an OtherAppsActivity, because the click casts it to call
        // openPlayStore.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OtherAppsActivity) mContext).openPlayStore(urls[position]);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's image and title views.
     */
    private class ViewHolder {
        ImageView image;
        TextView title;
    }

}
