/*
 * Runs validation over each component in the DMContext's component map and returns the first
 * failing ValidateResult, after reporting it to UmbrellaTracker under the context's business name.
 * Components whose status is 0 are skipped, and a null or empty map gives a new ValidateResult.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.android.umbrella.trace.UmbrellaTracker;
import com.taobao.android.ultron.common.ValidateResult;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.Map;

public class ValidateModule {

    private DMContext dmContext;

    public ValidateModule(DMContext context){
        this.dmContext = context;
    }

    public ValidateResult validate() {
        Map<String, DMComponent> componentMap = dmContext.getComponentMap();
        if (componentMap != null && componentMap.size() > 0) {
            for (IDMComponent component : componentMap.values()) {
                if(component.getStatus() == 0){
                    continue;
                }
                ValidateResult result = component.validate();
                if (result != null && !result.isValid()) {
                    UmbrellaTracker.commitFailureStability("formValidationFailed",
                            "ValidateModule",
                            "1.0",
                            dmContext.getBizName(),
                            null, null,
                            "errorcode", result.getErrorMsg());
                    // The scan stops at the first invalid component, so the map's iteration order
                    // decides which error is reported and logged.
                    return result;
                }
            }
        }
        return new ValidateResult();
    }

}
