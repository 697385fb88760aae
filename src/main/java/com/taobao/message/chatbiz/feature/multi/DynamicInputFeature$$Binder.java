/*
 * Injection binder for DynamicInputFeature. The Observable form of bind yields an empty
 * InjectResult. The dataSource form fills mGroupService from the DataSDKService that
 * GlobalContainer holds for that data source under "im_cc".
 */
package com.taobao.message.chatbiz.feature.multi;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;

import io.reactivex.Observable;

public class DynamicInputFeature$$Binder implements TargetBinder<DynamicInputFeature> {
    @Override
    public Observable<InjectResult> bind(DynamicInputFeature target, Object bindObj) {
        return Observable.a(new InjectResult());
    }

    @Override
    public void bind(DynamicInputFeature targetInstance, String dataSource) {
        // When no service is registered, mGroupService is set to null and getGroupService is not
        // called.
        targetInstance.mGroupService = GlobalContainer.getInstance().get(DataSDKService.class, dataSource, "im_cc") == null ? null : GlobalContainer.getInstance().get(DataSDKService.class, dataSource, "im_cc").getGroupService();
    }
}
