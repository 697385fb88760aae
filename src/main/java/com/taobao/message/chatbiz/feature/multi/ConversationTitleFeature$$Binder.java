/*
 * Fills ConversationTitleFeature's profile service field with the RxProfileService for the given
 * identifier and the "im_cc" data source, matching the field's @RxService annotation. The params
 * overload does not use the feature or the params and wraps a fresh InjectResult.
 */
package com.taobao.message.chatbiz.feature.multi;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxProfileService;

import io.reactivex.Observable;

public class ConversationTitleFeature$$Binder implements TargetBinder<ConversationTitleFeature> {
    @Override
    public void bind(ConversationTitleFeature object, String identifer) {
        object.mProfileService = RxService.get(RxProfileService.class, identifer, "im_cc");
    }

    @Override
    public Observable<InjectResult> bind(ConversationTitleFeature object, Object params) {
        return Observable.a(new InjectResult());
    }
}
