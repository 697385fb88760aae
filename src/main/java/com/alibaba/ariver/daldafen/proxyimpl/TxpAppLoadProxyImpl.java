/*
 * Shapes a mini-app's loading and load-error screens. On a load error it logs the error details
 * and fills the parent with an inflated error layout, then makes the parent visible. The layout's
 * button starts the mini-app again and closes the current Activity, but only for TXP_APPID. The
 * last accepted tap time is kept on the instance, so quick repeat taps are ignored. The loading
 * screen is the default one, followed by a system bar change.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.EntryInfo;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.impl.AppLoadProxyImpl;
import com.daldafen.lite.module.container.R;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.tao.util.SystemBarDecorator;

public class TxpAppLoadProxyImpl extends AppLoadProxyImpl {

    /**
     * Time of the last accepted retry tap, from System.currentTimeMillis. It is 0 until the first
     * tap, so the first tap always passes the check.
     */
    private long mLastClickTime;

    @Override
    public View getErrorView(Context context, Page page, ErrorInfo errorInfo) {
        return super.getErrorView(context, page, errorInfo);
    }

    @Override
    public void onAppLoadError(View parent, final TinyApp app, ErrorInfo errorInfo) {
        if (errorInfo != null) {
            LogUtil.logError("TxpAppLoadProxy", errorInfo.errorCode + " " + errorInfo.errorMsg + " " + errorInfo.errorTitle);
        }

        // Inflated with attachToRoot false and added below with MATCH_PARENT, so it covers the
        // whole parent. The parent must be a ViewGroup or the casts fail.
        View errorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wml_error_layout, (ViewGroup) parent, false);

        errorView.findViewById(R.id.wml_errorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than 1000 ms after the last accepted one are ignored; for example,
                // taps at 5000 and 5600 ms run only the first.
                if (System.currentTimeMillis() - mLastClickTime > 1000) {
                    mLastClickTime = System.currentTimeMillis();
                    // The retry acts only for TXP_APPID and only when the button sits in an
                    // Activity. For other apps the tap is still recorded but does nothing.
                    if (app != null && TxpConfigProxyImpl.TXP_APPID.equals(app.getAppId()) && v.getContext() instanceof Activity) {
                        final Activity activity = (Activity) v.getContext();
                        ServiceManager.getService(IContainerService.class).startMiniApp(activity, null);
                        // Finishing is posted to the main looper 500 ms later, so startMiniApp is
                        // called while the Activity is still alive.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, 500);
                    }
                }
            }
        });


        ((ViewGroup) parent).addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        parent.setVisibility(View.VISIBLE);
    }


    @Override
    public void showAppLoading(View parent, TinyApp app, EntryInfo entryInfo) {
        super.showAppLoading(parent, app, entryInfo);
        // The SystemBarDecorator is built on the Activity that getActivity finds for the parent,
        // after the default loading view is shown.
        new SystemBarDecorator(getActivity(parent)).b(true);
    }
}
