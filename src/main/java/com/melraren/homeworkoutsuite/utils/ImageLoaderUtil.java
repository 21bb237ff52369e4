/*
 * Lazily created singleton that routes image display calls to Universal Image Loader, using one
 * options set that caches in memory and on disk and honours EXIF orientation.
 */
package com.melraren.homeworkoutsuite.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderUtil {

    private static ImageLoaderUtil sInstance;

    private DisplayImageOptions options;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageLoaderUtil getInstance() {
        if (null == sInstance) {
            sInstance = new ImageLoaderUtil();
        }
        return sInstance;
    }

    private ImageLoaderUtil() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void loadImageDrawable(ImageView view, int drawableId) {
        ImageLoader.getInstance().displayImage("drawable://" + drawableId, view, options);
    }

    public void loadImageAssets(ImageView view, String assetName) {
        ImageLoader.getInstance().displayImage("assets://" + assetName, view, options);
    }
}
