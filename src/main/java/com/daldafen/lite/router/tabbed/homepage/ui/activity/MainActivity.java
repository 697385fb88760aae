/*
 * Hosts the homepage fragment directly in the window's content area, with no layout of its own.
 */
package com.daldafen.lite.router.tabbed.homepage.ui.activity;

import android.os.Bundle;

import com.daldafen.lite.module.biz.homepage.ui.TxpHomepageFragment;
import com.daldafen.lite.module.ui.QUIBaseActivity;

/**
 * 首页宿主: 内容区放首页 TxpHomepageFragment
 */
public class MainActivity extends QUIBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new TxpHomepageFragment())
                .commit();
        }
    }
}
