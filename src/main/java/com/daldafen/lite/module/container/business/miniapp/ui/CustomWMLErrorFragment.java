/*
 * Error page fragment for the mini-app container. It inflates a fixed error layout and reads the
 * error title, description, code, message, logo, button text and navigation URL from its arguments
 * bundle under the public key constants. Its button asks the hosting WMLActivity to reload the
 * current app. The lifecycle overrides only delegate to the base class, and the fragment supplies
 * no navigation bar.
 */
package com.daldafen.lite.module.container.business.miniapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.lite.module.container.R;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;

public class CustomWMLErrorFragment extends WMLBaseFragment {
    //传递错误信息的key
    public static String KEY_ERROR_TITLE = "key_error_title";
    public static String KEY_ERROR_DESC = "key_error_desc";
    public static String KEY_ERROR_CODE = "key_error_code";
    public static String KEY_ERROR_MSG = "key_error_msg";
    public static String KEY_ERROR_LOGO = "key_error_logo";
    public static String KEY_BUTTON_TEXT = "key_button_text";
    public static String KEY_BUTTON_NAV_URL = "key_button_nav_url";
    public static String KEY_HIDE_BACK_BTN = "key_hide_back_btn";

    /**
     * This and the following lifecycle overrides add no behaviour beyond the base class.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot set to false because the fragment manager
        // attaches the returned view to the container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.wml_error_layout, container, false);
        // The arguments bundle is read without a null check, so the fragment must be created with
        // arguments set. Otherwise the first getString throws.
        Bundle bundle = getArguments();
        String title = bundle.getString(KEY_ERROR_TITLE);
        String errorDesc = bundle.getString(KEY_ERROR_DESC);
        String errorCode = bundle.getString(KEY_ERROR_CODE);
        String errorMsg = bundle.getString(KEY_ERROR_MSG);
        String errorLogo = bundle.getString(KEY_ERROR_LOGO);
        String buttonText = bundle.getString(KEY_BUTTON_TEXT);
        String navUrl = bundle.getString(KEY_BUTTON_NAV_URL);
        // Retry reloads the current app only when the host is a WMLActivity. In any other host the
        // click does nothing.
        rootView.findViewById(R.id.wml_errorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof WMLActivity) {
                    ((WMLActivity) activity).reloadCurrentApp();
                }
            }
        });
        return rootView;
    }

    /**
     * Returning null means this page provides no navigation bar of its own.
     */
    @Override
    public WMLNavBar getNavBar() {
        return null;
    }

}
