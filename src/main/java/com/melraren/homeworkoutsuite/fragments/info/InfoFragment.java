/*
 * Shows the FAQ for the current locale. The text is loaded as HTML from the app's assets and
 * rendered with links that respond to taps.
 */
package com.melraren.homeworkoutsuite.fragments.info;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.LocaleResolver;
import com.melraren.homeworkoutsuite.view.RegularText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class InfoFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_info, container, false);

        final RegularText infoText = view.findViewById(R.id.info_text);
        // Without LinkMovementMethod, links in the rendered HTML would not respond to taps.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        final String data = readData();
        infoText.setText(Html.fromHtml(data));
        view.setOnClickListener(null);
        return view;
    }

    private String readData() {
        // The path is FAQ_PATH, the locale from LocaleResolver, a separator, then FAQ_NAME, so
        // each supported locale needs its own folder under assets.
        String mTextFileName = Constants.FAQ_PATH + LocaleResolver.getLocale() + File.separator + Constants.FAQ_NAME;

        byte[] buffer = null;
        InputStream is;
        try {
            is = getActivity().getAssets().open(mTextFileName);
            // The buffer is sized from available() and filled by a single read, then decoded below
            // with the platform default charset.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If opening the asset throws, buffer stays null and an empty string is rendered instead.
        if (buffer == null)
            return "";
        return new String(buffer);
    }
}
