/*
 * Injects RelationTitleFeature's services: the identity-based bind looks up the relation service
 * for that identity under the "im_cc" data source. The message-based bind injects nothing and
 * emits a single empty InjectResult.
 */
package com.taobao.message.chatbiz.feature.cc;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxRelationService;

import io.reactivex.Observable;

public class RelationTitleFeature$$Binder implements TargetBinder<RelationTitleFeature> {
    @Override
    public Observable<InjectResult> bind(RelationTitleFeature target, Object originMessage) {
        InjectResult result = new InjectResult();
        return Observable.just(result);
    }

    @Override
    public void bind(RelationTitleFeature taregt, String identity) {
        taregt.mRxRelationService = RxService.get(RxRelationService.class, identity, "im_cc");
    }
}
