/*
 * Looks up a single profile for a TNode page. It checks three string arguments and maps bizType to
 * a data source type, which together with the identifier selects a DataSDKService from
 * GlobalContainer. It then asks that service's profile service for one target's profile. The
 * anonymous DataCallback turns the first returned profile, or the failure message, into the
 * JSONObject sent back to the page.
 */
package com.taobao.message.ui.tnode.module;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

import java.util.Arrays;
import java.util.List;

/**
 * Native module for TNode pages. Each public static method is an action that reads its arguments
 * from context.args and answers through context.callback.onSuccess; errors are reported as an "error" key in
 * that success payload rather than through a failure path.
 */
@Keep
public class NodeProfileModule implements TNodeActionService.IActionServiceNativeModule {



    @Keep
    public static void getSignalProfile(final TNodeActionService.TNodeModuleActionContext context) {
        // Arguments that are not a JSONObject are ignored, and no reply is sent.
        if (context.args instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)context.args;
            String targetId = null;
            String targetType = null;
            String bizType = null;
            if(jsonObject.containsKey("targetId"))
                targetId = jsonObject.getString("targetId");
            if(jsonObject.containsKey("targetType"))
                targetType = jsonObject.getString("targetType");
            if(jsonObject.containsKey("bizType"))
                bizType = jsonObject.getString("bizType");
            // All three values are required, and a missing key and an empty string are treated
            // alike: for example, {targetId:"1", targetType:"", bizType:"x"} stops here with
            // "param error".
            if(TextUtils.isEmpty(targetId) || TextUtils.isEmpty(targetType) || TextUtils.isEmpty(bizType)){
                JSONObject result = new JSONObject();
                result.put("error", "param error");
                context.callback.onSuccess(context, result);
                return;
            }
            // The mapped dataSourceType selects which DataSDKService instance serves the lookup,
            // so different bizType values can read from different data sources.
            CvsBizTypeMapper.Types type = CvsBizTypeMapper.getTypesFromBizType(bizType);

            // The request list holds only this ProfileParam, so at most one profile is expected
            // back.
            ProfileParam profileParam = new ProfileParam(Target.obtain(targetType, targetId));
            profileParam.setBizType(bizType);
            GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), type.dataSourceType).getProfileService().listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>(){

                @Override
                public void onData(Result<List<Profile>> data) {
                    JSONObject result = new JSONObject();
                    // A null result, a null list and an empty list all become "data empty". When
                    // several profiles come back, only the one at index 0 is returned.
                    if(data != null && data.getData() != null && data.getData().size() > 0) {
                        result.put("data", data.getData().get(0));
                    } else {
                        result.put("error", "data empty");
                    }
                    context.callback.onSuccess(context, result);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    JSONObject result = new JSONObject();
                    result.put("error", errorMsg);
                    context.callback.onSuccess(context, result);
                }

                // No reply is made here; the page is answered only from onData or onError.
                @Override
                public void onComplete() {

                }
            });

        }
    }

}
