/*
 * Binds BCHeadClickFeature's profile service to the im_bc data SDK of the given identity. The
 * host-based bind injects nothing and emits a single empty result.
 */
package com.taobao.message.chatbiz.feature.bc;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;

import io.reactivex.Observable;

public class BCHeadClickFeature$$Binder implements TargetBinder<BCHeadClickFeature> {

    @Override
    public void bind(BCHeadClickFeature target, String identity) {

        // The container is queried twice: once for the null check and once to read the profile
        // service. A missing SDK leaves mProfileService null.
        target.mProfileService = GlobalContainer.getInstance().get(DataSDKService.class, identity, "im_bc") == null ? null : GlobalContainer
                .getInstance().get(DataSDKService.class, identity, "im_bc").getProfileService();
    }

    @Override
    public Observable<InjectResult> bind(BCHeadClickFeature target, Object host) {
        return Observable.just(new InjectResult());
    }
}
