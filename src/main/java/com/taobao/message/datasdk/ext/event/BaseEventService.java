/*
 * Submits client events to the server as one mtop request per call, after checking a remotely
 * configured downgrade list that can block an event without any network traffic. The request
 * carries credentials chosen by the identifier type given at construction and is sent on behalf of
 * the stored userId. Outcomes reach the optional DataCallback: success yields onData(true) then
 * onComplete, while downgrade, error and system error each yield a single onError.
 */
package com.taobao.message.datasdk.ext.event;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.base.event.req.MtopComTaobaoWirelessAmp2MessageboxEventSubmitRequest;
import com.taobao.message.service.inter.event.EventParam;
import com.taobao.message.service.inter.event.EventService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseEventService implements EventService {
    public static final String TAG = "BaseEventService";
    private String identifier;
    private String identifierType;
    private long userId;
    public BaseEventService(String identifier, String type, long userId) {
        this.identifier = identifier;
        this.identifierType = type;
        this.userId = userId;
    }

    /**
     * Reads a JSON array of strings from the mpm_data_switch config; entries containing an
     * underscore are matched against eventType + "_" + bizType, others against eventType alone.
     * With ["3","5_imba"], eventType 3 is blocked for any bizType, and eventType 5 only with
     * bizType imba.
     */
    private boolean isDowngrade(EventParam eventStr) {
        String downgrade = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "event_downgrade_config", "");
        // An empty or missing config, an empty array or any parse failure all mean nothing is
        // downgraded.
        if (TextUtils.isEmpty(downgrade)) {
            return false;
        }
        try {
            List<String> list = JSON.parseArray(downgrade, String.class);
            if (CollectionUtil.isEmpty(list)) {
                return false;
            }
            Set<String> bizTypes = new HashSet<>();
            Set<String> bizTypeEvents = new HashSet<>();
            for (String item : list) {
                if (item.contains("_")) {
                    bizTypeEvents.add(item);
                } else {
                    bizTypes.add(item);
                }
            }
            if (bizTypes.contains(String.valueOf(eventStr.eventType))) {
                return true;
            }
            if (bizTypeEvents.contains(eventStr.eventType + "_" + eventStr.bizType)) {
                return true;
            }
        } catch (Exception e) {
            //json exception , do nothing;
        }
        return false;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return identifierType;
    }

    @Override
    public void sendEvent(EventParam eventStr, final DataCallback<Boolean> callback) {
        if (isDowngrade(eventStr)) {
            MessageLog.e(TAG, eventStr + " is downgrade");
            if (callback != null) {
                // A downgraded event reports an error with a null code and returns before any
                // request is built.
                callback.onError(null, "event is downgrade", null);
            }
            return;
        }
        MtopComTaobaoWirelessAmp2MessageboxEventSubmitRequest eventSubmitRequest = new MtopComTaobaoWirelessAmp2MessageboxEventSubmitRequest();
        eventSubmitRequest.setAccessKey(Env.getMtopAccessKey(getType()));
        eventSubmitRequest.setAccessSecret(Env.getMtopAccessToken(getType()));
        // The whole EventParam is serialized to JSON as the request's event string.
        eventSubmitRequest.setEventStr(JSON.toJSONString(eventStr));

        CMRemoteBusiness.build(eventSubmitRequest, Env.getTTID(), Long.valueOf(userId)).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                LocalLog.d(TAG, "enterConversation success!");
                if (callback != null) {
                    callback.onData(true);
                    callback.onComplete();
                }
            }

            // Error and system error both pass the listener's int code as a string along with the
            // raw response, and neither calls onComplete, so onError is the last call for a failed
            // request.
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                LocalLog.e(TAG, "enterConversation error! errorCode:" + mtopResponse.getRetCode());

                if (callback != null) {
                    callback.onError(String.valueOf(i), "enterConversation error!", mtopResponse);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                LocalLog.e(TAG, "enterConversation system error! errorCode:" + mtopResponse.getRetCode());
                if (callback != null) {
                    callback.onError(String.valueOf(i), "enterConversation system error!", mtopResponse);
                }
            }
        }).startRequest();
    }
}
