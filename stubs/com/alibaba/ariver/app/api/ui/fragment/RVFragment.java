// Stand-in for the Ariver fragment that shows one page of an app.
package com.alibaba.ariver.app.api.ui.fragment;

import android.support.v4.app.Fragment;

public class RVFragment extends Fragment {
}
