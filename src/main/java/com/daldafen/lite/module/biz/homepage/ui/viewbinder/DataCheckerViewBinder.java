/*
 * Triggers the first homepage gate load and shows or hides the shared error view based on each
 * gate result. The load starts in onCreate. Once the view exists, the retry button reloads the
 * data, and every result observed on the main thread toggles the error view.
 */
package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.HomepageGateDataPipe;
import com.daldafen.lite.module.ui.UniErrorView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

@SuppressLint("LongLogTag")
public class DataCheckerViewBinder extends SimpleViewBinder {
    private final HomepageGateDataPipe gatePipe;

    public DataCheckerViewBinder(HomepageDomain domain) {
        gatePipe = domain.getGatePipe();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the gate load at creation, before any view subscribes.
        gatePipe.loadIfNeeded();
    }

    @Override
    public void onViewCreated(Activity activity, ViewGroup view) {
        super.onViewCreated(activity, view);
        // The error view is looked up in the whole activity, not in the given view group.
        UniErrorView errorView = activity.findViewById(R.id.homepage_error_view);
        errorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always reloads, unlike loadIfNeeded in onCreate.
                gatePipe.loadData();
            }
        });
        gatePipe.observeData()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ViewBinderTransformer.create())
            .subscribe(result -> errorView.setErrorVisible(!result.matches(null)));
    }
}
