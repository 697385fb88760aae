package com.taobao.tao;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment of the app's pages: keeps its root view across view recreation and the page name
 * it is tracked under.
 */
public class TBBaseFragment extends Fragment {

    /**
     * The inflated root view; subclasses keep and reuse it.
     */
    protected View mRootView;

    private String mUTPageName;

    public void setUTPageName(String pageName) {
        mUTPageName = pageName;
    }

    public String getUTPageName() {
        return mUTPageName;
    }
}
