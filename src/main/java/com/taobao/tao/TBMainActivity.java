// Stand-in for the shopping app's main tab screen: this app's main screen is its own (MainActivity), so no screen here is one of these; such a screen tells the tab fragment in front.
package com.taobao.tao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class TBMainActivity extends FragmentActivity {

    /** the visible tab fragment, null when none */
    public Fragment getCurrentFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
