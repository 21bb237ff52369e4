package com.melraren.homeworkoutsuite.fragments.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melraren.homeworkoutsuite.BuildConfig;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;

import java.util.Calendar;
import java.util.Locale;

public class MiscFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_misc, container, false);

        // Stays null if the package lookup throws, and then the version line below is skipped.
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = null;
        if (pInfo != null) {
            version = pInfo.versionName;
        }

        final TextView textView = view.findViewById(R.id.misc_text);
        if (version != null)
            textView.setText(String.format(
                    Locale.getDefault(), getString(R.string.app_version), version));
        textView.append("\n");
        // The year comes from the device clock at view creation and is formatted with the default
        // locale.
        textView.append(String.format(
                Locale.getDefault(),
                getString(R.string.copyright),
                Calendar.getInstance().get(Calendar.YEAR)));

        view.findViewById(R.id.misc_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openPlayStore(getPrivacy());
            }
        });

        view.findViewById(R.id.misc_legal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openPlayStore(getEULA());
            }
        });

        // A null listener still marks the root clickable, so taps do not fall through to views
        // behind this fragment.
        view.setOnClickListener(null);
        return view;
    }

    private String getPrivacy() {
        // Only the buttAndLegs flavor has its own privacy page; every other flavor falls through
        // to the default address.
        switch (BuildConfig.FLAVOR) {
            case "buttAndLegs":
                return "http://apps.example/Apps/5%20Minute%20Butt%20And%20Legs_Privacy.html";
        }
        return "http://apps.example/Apps/5%20Minute%20Home%20Workouts_Privacy.html";
    }

    private String getEULA() {
        // Applies the same flavor rule as getPrivacy to the EULA address.
        switch (BuildConfig.FLAVOR) {
            case "buttAndLegs":
                return "http://apps.example/Apps/5%20Minute%20Butt%20And%20Legs_EULA.html";
        }
        return "http://apps.example/Apps/5%20Minute%20Home%20Workouts_EULA.html";
    }
}
