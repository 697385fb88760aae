/*
 * Fills CCBaseFeature's service fields from the global container. The component service is looked
 * up per identity with data source "im_cc"; the template sync and unit center services are looked
 * up without an identity.
 */
package com.taobao.message.chatbiz.feature.cc;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;

import io.reactivex.Observable;

public class CCBaseFeature$$Binder implements TargetBinder<CCBaseFeature>{
    @Override
    public Observable<InjectResult> bind(CCBaseFeature target, Object result) {
        return Observable.a(new InjectResult());
    }

    @Override
    public void bind(CCBaseFeature target, String identify) {
        target.mComponentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identify, "im_cc");
        target.templateSyncService = GlobalContainer.getInstance().get(ITemplateSyncService.class);
        target.unitCenterService = GlobalContainer.getInstance().get(IUnitCenterService.class);
    }
}
