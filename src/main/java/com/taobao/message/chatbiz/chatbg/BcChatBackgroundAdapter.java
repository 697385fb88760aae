/*
 * Fetches a per-contact custom chat background over MTOP and turns the JSON reply into an
 * MPChatBackground. requestChatBackground builds the request from the target's main account. On
 * success it parses the data on the shared thread pool and then calls onData followed by
 * onComplete; server and system errors go straight to onError. parseResponseData fills in the
 * refresh interval and update time and picks one background image size from the screen width.
 */
package com.taobao.message.chatbiz.chatbg;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.chatbiz.chatbg.mtop.MtopCbCustomBgRequest;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.bo.chat.MPChatBackground;
import com.taobao.message.uibiz.service.chatext.MPChatBackgroundService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * description: 个性化聊天背景
 */

public class BcChatBackgroundAdapter implements MPChatBackgroundService {

    private static final String TAG = "BcChatBackgroundAdapter";

    /**
     * Copied onto every MPChatBackground that parseResponseData builds.
     */
    private String identifierType;

    public BcChatBackgroundAdapter(String identifierType) {
        this.identifierType = identifierType;
    }

    /**
     * Compared against the whole serialized data string. A match is reported as an error together
     * with the response's ret code.
     */
    private static final String MTOP_ERROR = "MTop_Error";

    @Override
    public void requestChatBackground(final String targetId, Map<String, Object> params, final DataCallback<MPChatBackground> callback) {
        MtopCbCustomBgRequest bgRequest = new MtopCbCustomBgRequest();
        // The request is keyed by the main account derived from targetId's short nick, while the
        // returned object still carries the original targetId.
        String shortId = AccountUtils.getShortNick(targetId);
        bgRequest.account = AccountUtils.getMainAccountId(shortId);

        CMRemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), bgRequest, Env.getTTID()).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestId, mtopsdk.mtop.domain.MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Parsing runs on a pool thread, so onData, onComplete and the MTOP_ERROR onError
                // reach the callback there. The two error overrides below call it on the
                // listener's own thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // The data object is serialized to a string here and parsed again in
                        // parseResponseData.
                        String data = mtopResponse.getDataJsonObject().toString();
                        if (TextUtils.equals(data, MTOP_ERROR)) {
                            if (callback != null) {
                                callback.onError(mtopResponse.getRetCode(), data, mtopResponse);
                            }
                        } else {
                            MPChatBackground bgBo = parseResponseData(targetId, data);

                            // With a null callback the request and parsing still run, and the
                            // result is dropped.
                            if (null != callback) {
                                callback.onData(bgBo);
                                callback.onComplete();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int requestId, mtopsdk.mtop.domain.MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onSystemError(int requestId, mtopsdk.mtop.domain.MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }
        });
        // The request is sent only here, after the listener has been registered.
        business.startRequest();
    }

    private MPChatBackground parseResponseData(String targetId, String data) {
        // The id fields are set before the try, so they are present even when parsing throws.
        MPChatBackground bgBo = new MPChatBackground();
        bgBo.setIdentifierType(identifierType);
        bgBo.setTargetId(targetId);
        try {
            JSONObject obj = JSON.parseObject(data);
            if (obj.containsKey("intervalTime")) {
                long time = obj.getLong("intervalTime");
                // Scaled by 1000, so an intervalTime of 60 is stored as 60000.
                bgBo.setIntervalTime(time * 1000);
            }
            //更新时间戳(获取 appLastUpdateTime的时间戳， 如果没有这个字段，则用本地时间戳)
            if (obj.containsKey("appLastUpdateTime")) {
                long updateTime = obj.getLong("appLastUpdateTime");
                bgBo.setLastUpdateTime(updateTime);
            } else {
                // Without appLastUpdateTime the current time from ConfigManager's time provider is
                // used, so every such parse stamps a fresh update time.
                long updateTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
                bgBo.setLastUpdateTime(updateTime);
            }
            //判断屏幕大小
            int screenWidth = DisplayUtil.getScreenWidth();
            // If module or backgroundImages is missing, backImageUrl is left unset.
            if (obj.containsKey("module")) {
                JSONObject moduleObj = obj.getJSONObject("module");
                if (moduleObj.containsKey("backgroundImages")) {
                    JSONObject backGroundObj = moduleObj.getJSONObject("backgroundImages");
                    // Width tiers: 480 or less uses img480_560, 481 to 750 (for example 720) uses
                    // img750_1040, and anything wider (for example 1080) uses img1080_1330. A
                    // missing key gives a null URL.
                    if (screenWidth <= 480) {
                        MessageLog.v(TAG, "setBackImageUrl 480*560");
                        bgBo.setBackImageUrl(backGroundObj.getString("img480_560"));
                    } else if (screenWidth <= 750) {
                        MessageLog.v(TAG, "setBackImageUrl 750*1040");
                        bgBo.setBackImageUrl(backGroundObj.getString("img750_1040"));
                    } else {
                        MessageLog.v(TAG, "setBackImageUrl 1080*1330");
                        bgBo.setBackImageUrl(backGroundObj.getString("img1080_1330"));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a null parse result, is only logged, and the partly filled
            // object is still returned to the caller.
            MessageLog.e(TAG, "parseBgImages failed!" + e.getMessage());
        }
        return bgBo;
    }
}
