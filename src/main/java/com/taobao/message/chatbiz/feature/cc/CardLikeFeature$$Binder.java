/*
 * Fills CardLikeFeature's message service and dynamic card service from the global container, for
 * the given identity and the "im_cc" data source. The message service is left null when no
 * DataSDKService is registered.
 */
package com.taobao.message.chatbiz.feature.cc;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;

import io.reactivex.Observable;

public class CardLikeFeature$$Binder implements TargetBinder<CardLikeFeature>{
    @Override
    public Observable<InjectResult> bind(CardLikeFeature target, Object result) {
        // The asynchronous form injects nothing and emits only an empty InjectResult.
        return Observable.a(new InjectResult());
    }

    @Override
    public void bind(CardLikeFeature target, String identify) {
        // The data SDK service is looked up twice. The null check keeps getMessageService from
        // being called on a missing service.
        target.mMessageService = GlobalContainer.getInstance().get(DataSDKService.class, identify, "im_cc") == null ? null:GlobalContainer.getInstance().get(DataSDKService.class, identify, "im_cc").getMessageService();
        target.dynamicCardService = GlobalContainer.getInstance().get(IDynamicCardService.class, identify,"im_cc");
    }
}
