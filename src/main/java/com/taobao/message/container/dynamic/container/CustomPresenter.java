/*
 * Declares the hooks a custom presenter implements: a start call with an OpenContext, steps around
 * parsing and rendering a PageConfigProtocol, resume, pause and destroy events, and a notice when
 * a root component is loaded under a key.
 */
package com.taobao.message.container.dynamic.container;

import android.os.Bundle;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import io.reactivex.Observable;

public interface CustomPresenter {

    void start(OpenContext openContext);

    /**
     * Returns an Observable of Bundle rather than a plain value, so work before parsing can finish
     * asynchronously.
     */
    Observable<Bundle> beforeParse();

    void afterParse();

    void beforeRender(PageConfigProtocol pageConfigProtocol);

    void afterRender();

    void onResume();

    void onPause();

    void onDestroy();

    void onRootComponentLoaded(String rootKey, IComponentized biz);
}
