/*
 * Binder for GroupTitleFeature: the string overload stores in mRxGroupService the RxGroupService
 * looked up by identity under data source im_cc, while the other overload ignores its arguments
 * and wraps a new InjectResult.
 */
package com.taobao.message.chatbiz.feature.cc;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxGroupService;

import io.reactivex.Observable;

public class GroupTitleFeature$$Binder implements TargetBinder<GroupTitleFeature> {
    @Override
    public Observable<InjectResult> bind(GroupTitleFeature target, Object request) {
        return Observable.a(new InjectResult());
    }

    @Override
    public void bind(GroupTitleFeature target, String identify) {
        target.mRxGroupService = RxService.get(RxGroupService.class, identify, "im_cc");
    }
}
