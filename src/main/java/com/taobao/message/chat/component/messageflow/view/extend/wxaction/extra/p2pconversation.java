/*
 * Sends a text message into a one-to-one chat, and builds an Intent that opens a one-to-one chat.
 * sendText posts its work to the UI handler. The runnable Base64-decodes the text and the
 * recipient id, then resolves the recipient's profile through the data SDK. It then finds the
 * matching conversation in sendMessageByConversationIdentifier and sends the message there. talk
 * and getP2PIntent build the chat-opening Intent synchronously. All of these take target type, biz
 * type, entity type, data source and the activity class from CurrentUserInfoUtil's current info.
 * sendText reports success as soon as it posts the work, so its result never reflects whether
 * anything was sent.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class p2pconversation implements IkeepClassForProguard {
    private static final String TAG = "p2pconversation";

    /**
     * Intent extra keys written by getP2PIntent; ORDERID is added by talk only when a non-empty
     * tradeId is given.
     */
    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String ORDERID = "orderid";
    public static final String KEY_TARGET_ID = "targetId";
    public static final String KEY_TARGET_TYPE = "targetType";

    /**
     * Finds the conversation for one identifier and sends realText into it. A null or empty lookup
     * result or a lookup error is only logged, and nothing is sent. The send passes null
     * callbacks, so send failures are not observed here.
     */
    private void sendMessageByConversationIdentifier(final IDataSDKServiceFacade sdk, ConversationIdentifier identifier,
                                                     final String realText, final String asLocal) {
        sdk.getConversationService().listConversationByIdentifiers(Collections.singletonList(identifier), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    TextParam textParam = new TextParam(realText);
                    // Only the first returned conversation is used, even when several match.
                    SendMessageModel model = SendMessageBuilder.createSendTextMessage(textParam, conversations.get(0).getConversationCode());
                    // A null or missing asLocal compares unequal to "1", so the message is then
                    // sent without the local flag.
                    if (TextUtils.equals(asLocal, "1")) {
                        NewMessageExtUtil.setLocal(model.getExt(), true);
                    }
                    sdk.getMessageService().sendMessages(Collections.singletonList(model), null, null);
                } else {
                    MessageLog.e(TAG, "listConversationByIdentifiers failed, conversations is empty:" + conversations);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String s, String s1, Object o) {
                MessageLog.e(TAG, "listConversationByIdentifiers failed:" + s + "#" + s1);
            }
        });
    }

    /**
     * 先listProfile，然后listConversationByIdentifiers，找到会话后发送文本消息
     */
    @WANGWANG
    @WANGX
    public ActionResult sendText(final Context context, final Map<String, String> map) {
        // This result is marked successful at the end no matter what the posted runnable later
        // does.
        ActionResult actionResult = new ActionResult();
        // The work runs on the UI handler. Exceptions thrown inside the runnable are caught below
        // and logged, and never reach the caller.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                CurrentUserInfoUtil.Info info = CurrentUserInfoUtil.getInfo();
                // Without current user info the action silently does nothing, though the caller
                // has already been told success.
                if (info == null) {
                    return;
                }

                MessageLog.e(TAG, "CurrentUserInfoUtil.Info:" + info);

                // A missing "text" or "toLongId" entry is null here. The getBytes call below then
                // throws, and the outer catch logs it.
                String text = map.get("text");
                String toId = map.get("toLongId");//接收者longId
                String asReceiver = map.get("asReceiver");//消息显示在接收者

                try {
                    // 传入的数据都是Base64编码后的
                    final String realText = new String(Base64.decode(text.getBytes("utf-8"), Base64.DEFAULT));
                    String toLongId = new String(Base64.decode(toId.getBytes("utf-8"), Base64.DEFAULT));//解析出来的接收者longId

                    MessageLog.e(TAG, "sendText, text:" + realText + ", to:" + toLongId);

                    final ProfileParam profileParam = new ProfileParam();
                    // The profile target starts as the current page's target type with an empty
                    // id; the branch below decides where the recipient id goes.
                    profileParam.setTarget(Target.obtain(info.targetType, ""));
                    profileParam.setBizType("" + info.bizType);
                    // For the "im_bc" data source the recipient is passed as a userNick ext value,
                    // after getMainAccountId and then tbIdToHupanId. For other sources the decoded
                    // longId itself becomes the target id.
                    if (TextUtils.equals("im_bc", info.dataSource)) {
                        profileParam.setExtInfoValue("userNick", AccountUtils.tbIdToHupanId(AccountUtils.getMainAccountId(toLongId)));
                    } else {
                        profileParam.getTarget().setTargetId(toLongId);
                    }

                    final IDataSDKServiceFacade dataSDK = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, info.identify, info.dataSource);
                    // All four services must be present; otherwise nothing is sent and nothing is
                    // logged.
                    if (dataSDK != null && dataSDK.getMessageService() != null && dataSDK.getConversationService() != null && dataSDK.getProfileService() != null) {
                        // Filled by onData and read by onComplete, so profiles from every onData
                        // call are collected before the send decision.
                        final List<Profile> profileList = new ArrayList<>();

                        // The send is never made in onData; it happens in onComplete or onError
                        // once the profile lookup ends.
                        dataSDK.getProfileService().listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                            @Override
                            public void onData(List<Profile> profiles) {
                                if (profiles != null && profiles.size() > 0) {
                                    profileList.addAll(profiles);
                                } else {
                                    MessageLog.e(TAG, "listProfile failed, profiles is empty!" + profileParam);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // The first profile's target identifies the conversation. With no
                                // profile, the current page's target (info.targetId) is used
                                // instead.
                                if (profileList.size() > 0) {//如果获取到昵称
                                    Profile profile = profileList.get(0);
                                    String asLocal = map.get("asLocal");
                                    sendMessageByConversationIdentifier(dataSDK, new ConversationIdentifier(profile.getTarget(), String.valueOf(info.bizType), info.entityType), realText, asLocal);
                                } else {//如果没有获取到昵称,就用当前页面的目标
                                    String asLocal = map.get("asLocal");
                                    sendMessageByConversationIdentifier(dataSDK, new ConversationIdentifier(Target.obtain(info.targetType, info.targetId), String.valueOf(info.bizType), info.entityType), realText, asLocal);
                                }
                            }

                            // On a profile error the message still goes to the current page's
                            // target. The identifier also carries a createConversationCtx value
                            // such as {"othersNick":["<main account id of toLongId>"]} in its
                            // create context.
                            @Override
                            public void onError(String s, String s1, Object o) {
                                MessageLog.e(TAG, "listProfile failed:" + s + "#" + s1);
                                final JSONObject root = new JSONObject();
                                final JSONArray othersNickJSOArray = new JSONArray();//别人nickName

                                ConversationIdentifier identifier = new ConversationIdentifier(Target.obtain(info.targetType, info.targetId), "" + info.bizType, info.entityType);
                                othersNickJSOArray.add(AccountUtils.getMainAccountId(toLongId));

                                try {
                                    root.put("othersNick", othersNickJSOArray);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A freshly built identifier may have no create context map, so
                                // one is created before the put below.
                                if (identifier.getCreateContext() == null) {
                                    identifier.setCreateContext(new HashMap<>());
                                }
                                String asLocal = map.get("asLocal");
                                identifier.getCreateContext().put("createConversationCtx", root.toJSONString());
                                sendMessageByConversationIdentifier(dataSDK, identifier, realText, asLocal);
                            }
                        });
                    }

                } catch (Exception e) {
                    MessageLog.e(TAG, "sendText failed:" + Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        });

        actionResult.setSuccess(true);
        return actionResult;

    }

    @WANGWANG
    @WANGX
    public ActionResult talk(Context context, Map<String, String> map) {
        // Builds the chat-opening Intent without any asynchronous step; it fails only when there
        // is no current user info.
        ActionResult actionResult = new ActionResult();
        CurrentUserInfoUtil.Info info = CurrentUserInfoUtil.getInfo();
        if (info == null) {
            actionResult.setSuccess(false);
            return actionResult;
        }

        String hupanId = map.get("id");//接受者cnhid
        String longId = map.get("longid");//接收者longid
        String tradeId = map.get("tradeId");// 表示会话绑定的订单号
        String targetType = map.get("targetType");//会话目标类型
        String bizType = map.get("bizType");//会话业务类型

        // When "longid" is absent or empty, the target id is derived from the "id" entry through
        // addCnhHupanPrefix.
        if (TextUtils.isEmpty(longId)) {
            longId = AccountUtils.addCnhHupanPrefix(hupanId);
        }

        Intent intent = getP2PIntent(context, longId, info, targetType, bizType);
        if (!TextUtils.isEmpty(tradeId)) {
            intent.putExtra(ORDERID, tradeId);
        }

        actionResult.setIntent(intent);
        actionResult.setSuccess(true);
        return actionResult;
    }

    /**
     * 重新封装一次必要的参数
     */
    public Intent getP2PIntent(Context context, String targetId, CurrentUserInfoUtil.Info info, String targetType, String bizType) {
        // Opens info.activityClass. The target id is passed through Target.obtain with
        // info.targetType and read back with getTargetId. Non-empty targetType and bizType
        // arguments override the values from info. When info's value is used, the extra's type
        // follows the declared type of that info field rather than always being String.
        Intent intent = new Intent(context, info.activityClass);

        intent.putExtra(p2pconversation.KEY_TARGET_ID, Target.obtain(info.targetType, targetId).getTargetId());
        if (!TextUtils.isEmpty(targetType)) {
            intent.putExtra(p2pconversation.KEY_TARGET_TYPE, targetType);
        } else {
            intent.putExtra(p2pconversation.KEY_TARGET_TYPE, info.targetType);
        }

        if (!TextUtils.isEmpty(bizType)) {
            intent.putExtra(p2pconversation.KEY_BIZ_TYPE, bizType);
        } else {
            intent.putExtra(p2pconversation.KEY_BIZ_TYPE, info.bizType);
        }

        return intent;
    }
}
