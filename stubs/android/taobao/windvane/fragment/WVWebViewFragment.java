// Stand-in for the WindVane web-page fragment base: holds the argument key of the page url.
package android.taobao.windvane.fragment;

import android.support.v4.app.Fragment;

public class WVWebViewFragment extends Fragment {
    /** argument key of the page url */
    public static final String URL = "url";
}
