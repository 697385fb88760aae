/*
 * Sends an EventParam to a remote event-submit API as JSON, unless a remote config list suppresses
 * ("downgrades") it. sendEvent first asks isDowngrade; a suppressed event goes straight to the
 * callback's onError and no request is built. Otherwise the event is serialized into a submit
 * request with the access key and secret, wrapped in CMRemoteBusiness, and sent with a listener
 * that maps success and both failure kinds onto the DataCallback. The identifier and type given to
 * the constructor are only stored and returned by the getters.
 */
package com.taobao.message.service.base.event;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.base.event.req.MtopComTaobaoWirelessAmp2MessageboxEventSubmitRequest;
import com.taobao.message.service.inter.event.EventParam;
import com.taobao.message.service.inter.event.EventService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Submits events to the remote event service, unless they are downgraded by config.
 */
public class BaseEventService implements EventService {

    public static final String TAG = "BaseEventService";

    private String identifier;

    private String identifierType;

    public BaseEventService(String identifier, String identifierType){
        this.identifier = identifier;
        this.identifierType = identifierType;
    }


    /**
     * Reads a JSON string array from config and matches the event against it. Entries with an
     * underscore match eventType_bizType, other entries match eventType alone. With config
     * ["3","5_im"], eventType 3 is suppressed for any bizType, eventType 5 only with bizType "im".
     * An empty config, an empty array or a parse failure all yield false, so the event is sent.
     * The sets are rebuilt from config on every call.
     */
    private boolean isDowngrade(final EventParam param) {
        String downgradeConfig = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "event_downgrade_config", "");
        if (TextUtils.isEmpty(downgradeConfig)) {
            return false;
        }
        try {
            // A config that is not a JSON string array throws here, and the catch below turns that
            // into "not downgraded".
            List<String> downgradeList = JSON.parseArray(downgradeConfig, String.class);
            if (CollectionUtil.isEmpty(downgradeList)) {
                return false;
            }
            Set<String> downgradeSingleTypeList = new HashSet<String>();
            Set<String> downgradeTypeList = new HashSet<String>();
            for (String config : downgradeList) {
                //eventType_bizType
                if (config.contains("_")) {
                    downgradeSingleTypeList.add(config);
                } else {
                    downgradeTypeList.add(config);
                }
            }

            // A type-only entry wins before the pair check, so listing a bare event type covers
            // all of its biz types.
            if (downgradeTypeList.contains(String.valueOf(param.eventType))) {
                return true;
            }

            return downgradeSingleTypeList.contains(param.eventType + "_" + param.bizType);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void sendEvent(final EventParam param, final DataCallback<Boolean> callback) {
        // The downgrade check runs before any request is built, so a suppressed event never
        // reaches the network.
        if (isDowngrade(param)) {
            MessageLog.e(TAG, param + " is downgrade");
            if (callback != null) {
                callback.onError(null, "event is downgrade", null);
            }
            return;
        }
        MtopComTaobaoWirelessAmp2MessageboxEventSubmitRequest request = new MtopComTaobaoWirelessAmp2MessageboxEventSubmitRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());
        // The whole EventParam is serialized as the eventStr field, so its JSON shape is what the
        // server receives.
        request.setEventStr(JSON.toJSONString(param));
        final CMRemoteBusiness remoteBusiness = (CMRemoteBusiness) CMRemoteBusiness.build(request, com.taobao.message.kit.util.Env.getTTID());
        IRemoteBaseListener listener = new IRemoteBaseListener() {

            // Both failure callbacks pass reqType as a string error code and the raw MtopResponse
            // as the error data.
            @Override
            public void onSystemError(int reqType, MtopResponse response,
                                      Object handler) {
                LocalLog.e(TAG, "enterConversation system error! errorCode:"
                        + response.getRetCode());
                if (callback !=  null) {
                    callback.onError(String.valueOf(reqType), "enterConversation system error!", response);
                }
            }

            @Override
            public void onSuccess(int reqType, MtopResponse response,
                                  BaseOutDo baseOutDo, Object handler) {
                // Success is reported as true followed by onComplete; the response body is not
                // read.
                LocalLog.d(TAG, "enterConversation success!");
                if (callback != null) {
                    callback.onData(true);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(int reqType, MtopResponse response,
                                Object handler) {
                LocalLog.e(TAG, "enterConversation error! errorCode:"
                        + response.getRetCode());
                if (callback != null) {
                    callback.onError(String.valueOf(reqType), "enterConversation error!", response);
                }
            }
        };
        // The listener is registered before startRequest so that no result arrives without a
        // receiver.
        remoteBusiness.registerListener(listener).startRequest();
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public String getType() {
        return this.identifierType;
    }
}
