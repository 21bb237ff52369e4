// Stand-in for the makers' news module, which is not to be had here: a small working replacement
// with the members the app calls.
package com.melraren.news;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.melraren.news.utils.NewsUtils;

/**
 * Shows the news page under the title given in the "from.the.makers.key" extra.
 */
public class NewsActivity extends AppCompatActivity {

    public static final String TITLE_KEY = "from.the.makers.key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE_KEY);
        if (title != null) setTitle(title);
        WebView page = new WebView(this);
        setContentView(page);
        page.loadUrl(NewsUtils.buildURL());
    }
}
