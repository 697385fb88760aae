package com.alibaba.triver.tools;

import android.support.v4.app.Fragment;

/**
 * The page of the analyzer screen. No line shows what it lists, so it is a plain page without
 * content of its own.
 */
public class TroubleFinderFragment extends Fragment {

    public static TroubleFinderFragment newInstance() {
        return new TroubleFinderFragment();
    }
}
