/*
 * Binds EnterShopTitleFeature's injected field: the identity overload looks up an RxGroupService
 * for that identity under the im_cc data source and stores it on the target.
 */
package com.taobao.message.chatbiz.feature.cc;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxGroupService;

import io.reactivex.Observable;

public class EnterShopTitleFeature$$Binder implements TargetBinder<EnterShopTitleFeature> {
    @Override
    public Observable<InjectResult> bind(EnterShopTitleFeature target, Object obj) {
        // The object overload sets no field on the target and only wraps a new, empty
        // InjectResult.
        return Observable.a(new InjectResult());
    }

    @Override
    public void bind(final EnterShopTitleFeature target, final String identity) {
        // The result may be null, which the feature's transactor callback checks before using it.
        target.mRxGroupService = RxService.get(RxGroupService.class, identity, "im_cc");
    }
}
