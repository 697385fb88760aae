/*
 * Static helpers that route page opening through the shared adapter in
 * TPAdapterInstance.navAdapter, doing nothing when no adapter is installed, plus a factory that
 * builds the TPNavAdapter implementation.
 */
package com.taobao.taopai.embed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.taobao.taopai.adapter.TPNavAdapter;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

public class NavSupport {

    public static void openPage(Context context, String code) {
        ITPNavAdapter navAdapter = TPAdapterInstance.navAdapter;
        if (navAdapter != null) {
            navAdapter.openPage(context, code);
        }
    }

    public static void openPageForResult(Activity activity, String code, int requestCode) {
        ITPNavAdapter navAdapter = TPAdapterInstance.navAdapter;
        if (navAdapter != null) {
            navAdapter.openPageForResult(activity, code, requestCode);
        }

    }

    public static ITPNavAdapter getNavigation(Context context) {
        return TPAdapterInstance.navAdapter.navigation(context);
    }

    /**
     * Any Throwable thrown while constructing the adapter, errors included, is swallowed and
     * reported as null, so callers must handle a missing adapter.
     */
    @Nullable
    public static ITPNavAdapter createNavAdapter(){
        try {
            return new TPNavAdapter();
        } catch (Throwable ignore) {

        }
        return null;
    }

}
