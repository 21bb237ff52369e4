package com.melraren.homeworkoutsuite.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sjl.foreground.Foreground;

/**
 * The application: gives Preference its context and sets up the image loader and the foreground
 * tracking before any screen uses them.
 */
public class MainApplication extends Application {

    private static MainApplication sInstance;

    public static MainApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Foreground.init(this);
    }
}
