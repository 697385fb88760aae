/*
 * Sends an action's parameter map as a CASC protocol request from the "longuserid" user to "toId".
 * The request is sent over the SAAS channel when an "api" entry is present and over PAAS
 * otherwise. IMRequestStatusUtil, keyed by an MD5 of the parameters, skips a request whose key is
 * already tracked in a state other than start or finish. The key is set to loading before sending
 * and to finished in the request callback. When current user info exists, the current conversation
 * is looked up first so its code can be added to the payload before the request goes out. getWua
 * supplies a security token from SecurityGuard, which is attached when available.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.message.chat.component.messageflow.view.extend.template.IMRequestStatusUtil;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.utils.AppBuildInfo;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class p2sconversation implements IkeepClassForProguard {
    private static final String TAG = "p2sconversation";

    /**
     * 获取App版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = Env.getApplication().getPackageManager();
        try {
            // Flags 0 asks only for basic package info, which is enough to read versionName.
            PackageInfo packInfo = packageManager.getPackageInfo(Env.getApplication().getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 获取失败时返回默认版本
            return "5.0.0";
        }
    }

    /**
     * content becomes the request's content field (packages passes serviceType). The payload is
     * serialized at the moment of this call, so anything put into data or root earlier, such as
     * paas_client_cid, is included. fromId is converted from a hupan id to a tb id before the
     * request. Errors are logged and forwarded, and success is forwarded with no values.
     */
    private void requestImpl(String content, JSONObject data, String toId, CascProtocolReq.ChannelType channelType, final String fromId, final IWxCallback callback) {
        CascProtocolReq req = new CascProtocolReq(content, "cntaobao", data.toJSONString(), toId, channelType);
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(AccountUtils.hupanIdToTbId(fromId), req, new RequestCallbackWrapper<String>() {
            @Override
            public void onError(int code, String msg) {
                MessageLog.e(TAG, "send auto reply data failed:" + code + "|" + msg);

                callback.onError(code, msg);
            }

            @Override
            public void onSuccess(String s) {
                callback.onSuccess();
            }
        });
    }

    /**
     * 获取App版本
     *
     * @return 当前App的版本号
     */
    public String getAppVersion() {
        // packages does not call this; it takes appVersion from AppBuildInfo instead.
        return getVersionName();
    }

    /**
     * 从安全组件获取wua
     *
     * @return wua，获取失败时为null
     */
    public String getWua() {
        // Stays null when the security component throws; callers then leave the wua field out.
        String wua = null;
        try {
            ISecurityBodyComponent bodyComponent = SecurityGuardManager.getInstance(Env.getApplication()).getInterface(ISecurityBodyComponent.class);
            // Env types 1 and 2 pass through unchanged. Any other value, 0 or for example 3,
            // yields 0.
            int envtype = 0;
            if (Env.getType() != 0) {
                if (Env.getType() == 2) {
                    envtype = 2;
                } else if (Env.getType() == 1) {
                    envtype = 1;
                }
            }
            wua = bodyComponent.getSecurityBodyDataEx(null, null, envtype);
        } catch (SecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wua;
    }

    /**
     * 将传入的参数封装后通过casc请求发送
     *
     * @param context
     * @param map     请求参数
     * @return 结果
     */
    @WANGWANG
    @WANGX

    public ActionResult packages(Context context, Map<String, String> map) {
        // Always returns success, including when the request is skipped as a duplicate or no
        // conversation service is available.
        ActionResult actionResult = new ActionResult();

        // toId, chatMsgType and longuserid are removed from the caller's map so they stay out of
        // data. serviceType, sendChatMsg and api remain in the map and so are sent inside data.
        final String serviceType = map.get("serviceType");
        final String toId = map.get("toId");
        map.remove("toId");
        final String sendChatMsg = map.get("sendChatMsg");
        final String chatMsgType = map.get("chatMsgType");
        map.remove("chatMsgType");
        final String fromId = map.get("longuserid");
        map.remove("longuserid");

        // Round-trips the remaining map through JSON text to get a mutable JSONObject that onData
        // can add to later.
        final JSONObject data = JSON.parseObject(JSON.toJSONString(map));
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, data.toString());
        }
        // The values are concatenated as strings before hashing, so a missing entry contributes
        // "null". For example, serviceType "a" with no toId starts the input as "anull".
        final String key = WXUtil.getMD5Value(serviceType + toId + sendChatMsg + chatMsgType + fromId + data.toString());
        if (!IMRequestStatusUtil.contains(key) || IMRequestStatusUtil.isStart(key) || IMRequestStatusUtil.isFinish(key)) {
            // The status is marked before any asynchronous step, so a repeat call with the same
            // key in the meantime is skipped.
            IMRequestStatusUtil.setLoadStatus(key);

            // The callback only updates the status. Both outcomes mark the key finished, which
            // lets the same parameters be sent again later.
            final IWxCallback callback = new IWxCallback() {
                @Override
                public void onError(int code, String info) {
                    WxLog.d(TAG, "Failure" + code + info);
                    IMRequestStatusUtil.setFinishStatus(key);
                }

                @Override
                public void onSuccess(Object... values) {
                    WxLog.d(TAG, "Success");
                    IMRequestStatusUtil.setFinishStatus(key);
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            final String wua = getWua();

            final JSONObject root = new JSONObject();
            root.put("version", SysUtil.getIMVersion());
            root.put("data", data);
            root.put("fromId", fromId);
            root.put("toId", toId);
            root.put("appVersion", AppBuildInfo.getAppVersionName());
            if (wua != null) {
                root.put("wua", wua);
            }
            // The "api" entry only chooses the channel; it also stays inside data, because it was
            // not removed from the map.
            String api = map.get("api");

            CascProtocolReq.ChannelType channelType = CascProtocolReq.ChannelType.PAAS;

            if (!TextUtils.isEmpty(api)) {
                channelType = CascProtocolReq.ChannelType.SAAS;
            }

            CurrentUserInfoUtil.Info info = CurrentUserInfoUtil.getInfo();
            // Without current user info there is no conversation to look up, so the request is
            // sent at once without paas_client_cid.
            if (info == null) {
                MessageLog.e(TAG, "info is null!");
                //如果info是null就降级
                requestImpl(serviceType, root, toId, channelType, fromId, callback);
                actionResult.setSuccess(true);
                return actionResult;
            }

            // The identifier is built from the current page's target, not from toId.
            final ConversationIdentifier identifier = new ConversationIdentifier(Target.obtain(info.targetType, info.targetId), "" + info.bizType, info.entityType);
            IDataSDKServiceFacade dataSDK = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, info.identify, info.dataSource);
            final IConversationServiceFacade conversationServiceFacade = dataSDK.getConversationService();
            if (conversationServiceFacade != null) {
                final CascProtocolReq.ChannelType channelType1 = channelType;
                // onData may add the conversation code to data, which root already references, so
                // it is serialized with the request. onError still sends, just without the code.
                conversationServiceFacade.listConversationByIdentifiers(Arrays.asList(identifier), null, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> conversations) {
                        if (conversations != null && conversations.size() > 0) {
                            data.put("paas_client_cid", conversations.get(0).getConversationCode());

                        }
                    }

                    @Override
                    public void onComplete() {
                        requestImpl(serviceType, root, toId, channelType1, fromId, callback);
                    }

                    @Override
                    public void onError(String s, String s1, Object o) {
                        MessageLog.e(TAG, "listConversationByIdentifiers failed:" + s + ", " + s1);
                        requestImpl(serviceType, root, toId, channelType1, fromId, callback);
                    }
                });
            } else {
                // No request is sent and no callback runs, so the key keeps the loading status set
                // above.
                MessageLog.e(TAG, "conversationServiceFacade is null:" + info);
            }
        }

        actionResult.setSuccess(true);
        return actionResult;
    }

}
