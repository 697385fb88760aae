/*
 * Gives every CustomPresenter hook an empty body, so a subclass overrides only the hooks it needs;
 * being abstract, it cannot be created directly.
 */
package com.taobao.message.container.dynamic.container;

import android.os.Bundle;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import io.reactivex.Observable;

public abstract class CustomPresenterAdapter implements CustomPresenter {

    @Override
    public void start(OpenContext openContext){}

    @Override
    public Observable<Bundle> beforeParse() {
        // Emits exactly one empty Bundle and then completes, rather than emitting nothing, so a
        // subscriber to beforeParse still receives one value.
        return Observable.just(new Bundle());
    }

    @Override
    public void afterParse(){}

    @Override
    public void beforeRender(PageConfigProtocol pageConfigProtocol) {
    }

    @Override
    public void afterRender() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRootComponentLoaded(String rootKey, IComponentized biz) {
    }
}
