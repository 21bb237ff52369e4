package com.melraren.homeworkoutsuite.fragments.base;

import androidx.fragment.app.Fragment;

import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.utils.EmailUtil;

/**
 * Base of the app's fragments, with the support mail and store page helpers of BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected void sendSupportMail() {
        EmailUtil.sendSupportMail(getActivity());
    }

    /**
     * A null url opens this app's store page.
     */
    protected void openOnGooglePlay(String url) {
        ((BaseActivity) getActivity()).openPlayStore(url);
    }
}
