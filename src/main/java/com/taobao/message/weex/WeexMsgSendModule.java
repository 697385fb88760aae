/*
 * Lets Weex pages send chat content from JavaScript. sendText and sendRichShare first resolve a
 * conversation from a conversation code through listConversationByCcCode. They then build a
 * message and pass it to the MessageService of the "im_cc" DataSDKService for the current
 * identifier. sendGoodsFocusCard and sendSystemMessage build a message for a target described by
 * bizType, targetId and targetType. They turn it into a MessageVO with convertMessage2VO and hand
 * it to the page's message flow component through sendMemoryMessage. The disposables those two
 * calls produce are collected in mDisposables, which onActivityDestroy processes before the module
 * is torn down.
 */
package com.taobao.message.weex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chatbiz.sharegoods.listener.GetGoodsDetailListener;
import com.taobao.message.chatbiz.sharegoods.service.IShareGoodsService;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.ActivePart;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.param.ShareGoodsParam;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationExtService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.biz.presenter.MessageConvertProxy;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.message.util.EventBusHelper;
import com.taobao.tao.log.TLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WeexMsgSendModule extends WXModule {

    private static final String TAG = "WeexMsgSendModule";

    /**
     * Holds the values returned by the message-flow chains in sendGoodsFocusCard and
     * sendSystemMessage. It is shared for the module's lifetime, and onActivityDestroy calls a()
     * on it.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @JSMethod
    public void sendText(String text, String threadId) {
        // Empty or null text returns at once, so no conversation lookup is started and nothing is
        // reported back to JavaScript.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The identifier is read once, when the call is made, and the callback reuses it to fetch
        // the message service for the same account.
        String identifier = TaoIdentifierProvider.getIdentifier();
        listConversationByCcCode(threadId, new DataCallback<Conversation>() {
            @Override
            public void onData(Conversation conversation) {
                // A null conversation is ignored. If the lookup finds no conversation at all,
                // listConversationByCcCode never calls onData, so no message is built.
                if (conversation != null) {
                    Message message = MessageBuilder.createTextMessage(new TextParam(text), conversation.getConversationIdentifier());
                    // The service comes from the "im_cc" container entry. If getMessageService
                    // returns null, the message is dropped without any log.
                    MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, "im_cc").getMessageService();
                    if (messageService != null) {
                        messageService.sendMessage(Arrays.asList(message), null, null);
                    }
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {
                // Lookup errors are only logged here. listConversationByCcCode has already logged
                // the same code and message before forwarding them, so each failure appears twice
                // in the log.
                MessageLog.e(TAG, "errorCode:" + s + ", errorMsg:" + s1);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @JSMethod
    public void sendRichShare(Map<String, String> shareData) {
        // Logs the whole incoming map as JSON before any field is read.
        TLog.logd("msg", TAG, JSON.toJSONString(shareData));
        // Missing keys read as null. These values are captured by the callbacks below and used
        // only after the goods detail arrives.
        String itemid = shareData.get("itemid");
        String title = shareData.get("title");
        String shop = shareData.get("shop");
        String price = shareData.get("price");
        String pic = shareData.get("pic");
        String url = shareData.get("url");
        String likeCount = shareData.get("likeCount");
        String attr = shareData.get("attr");
        String subTypeStr = shareData.get("subType");
        // subType defaults to 1 when it is absent or not an integer. For example, "2" gives 2,
        // while "abc" or a missing key both give 1.
        int subType;
        if (subTypeStr != null) {
            try {
                subType = Integer.parseInt(subTypeStr);
            } catch (NumberFormatException e) {
                MessageLog.e(TAG, "parse subType error!");
                subType = 1;
            }
        } else {
            subType = 1;
        }
        // The conversation code is derived from the "sessionid" entry with the fixed argument "3"
        // and the parsed subType. The same code is then used for the lookup below.
        final String threadId = AmpUtil.old2NewPrivateCcode(shareData.get("sessionid"), "3", subType);
        String shop2 = shareData.get("shop");

        final String identifier = TaoIdentifierProvider.getIdentifier();
        listConversationByCcCode(threadId, new DataCallback<Conversation>() {
            @Override
            public void onData(Conversation conversation) {
                if (conversation != null) {
                    // Taken from DelayInitContainer rather than GlobalContainer. If it returns
                    // null, the share is silently skipped even though the conversation was found.
                    IShareGoodsService shareGoodsService = DelayInitContainer.getInstance().get(IShareGoodsService.class);
                    if (shareGoodsService != null) {
                        // Requests the detail for exactly one item, the incoming itemid, with the
                        // fixed argument "0".
                        shareGoodsService.getGoodsDetail(Arrays.asList(itemid), "0", new GetGoodsDetailListener() {
                            @Override
                            public void onGetGoodsDetailSuccess(Map<String, String> map) {
                                // Two JSON levels are parsed. The response value stored under
                                // itemid is a JSON object string, and its "attr" field is itself a
                                // JSON string that is parsed again into a map. Price, tags and
                                // buyNum are read from that map.
                                Map<String, Object> attrMap = JSON.parseObject((String) JSON.parseObject(map.get(itemid)).get("attr"), new TypeReference<Map<String, Object>>() {
                                });
                                String attrPrice = (String) attrMap.get("price");
                                ArrayList<String> tags = JSON.parseObject(JSON.toJSONString(attrMap.get("tags")), new TypeReference<ArrayList<String>>() {
                                });
                                String buyNum = (String) attrMap.get("buyNum");
                                //价格为空或为价格区间时使用传入的价格
                                if (TextUtils.isEmpty(attrPrice) || attrPrice.contains("-")) {
                                    // For example, an attr price of "9.90-19.90" or an empty one
                                    // is replaced by the "price" value from shareData. A single
                                    // value such as "9.90" is kept.
                                    attrPrice = price;
                                }
                                // Only the title, pic, url and itemid come from shareData. Price
                                // and buy count come from the goods detail, with price falling
                                // back as above.
                                ShareGoodsParam shareParam = new ShareGoodsParam();
                                shareParam.setTitle(title);
                                shareParam.setPicUrl(pic);
                                shareParam.setPrice(attrPrice);
                                shareParam.setBuyNum(buyNum);
                                shareParam.setActionUrl(url);
                                shareParam.setItemId(itemid);
                                Message shareMessage = MessageBuilder.createShareGoodsMessage(shareParam, conversation.getConversationIdentifier());
                                MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, "im_cc").getMessageService();
                                if (messageService != null) {
                                    messageService.sendMessage(Arrays.asList(shareMessage), null, null);
                                }
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Posted with this page's Weex instance id right after the lookup is requested. It does
        // not depend on whether the conversation lookup, the detail request or the send succeeds.
        EventBusHelper.getEventBusInstance().post(new WeexContainerModule.WeexContainerEvent(mWXSDKInstance.getInstanceId(), 1));
    }

    @JSMethod
    public void sendWeexCard(Map<String, String> data) {
        String templateId = data.get("identify");
        String tplUrl = data.get("tplUrl");
        String info = data.get("cardData");
        String opts = data.get("opt");
        String num = data.get("displayType");
        String msg = data.get("displayName");
        String threadId = data.get("ccCode");
    }


    /**
     * 发送窗口卡片
     */
    @JSMethod
    public void sendGoodsFocusCard(int bizType, String targetId, String targetType, Map<String, Object> cardMessage) {
        // bizType is matched as a string. A bizType with no mapping yields null, and then the
        // method does nothing and gives no feedback.
        CvsBizTypeMapper.Types clientTypes = CvsBizTypeMapper.getTypesFromBizType(String.valueOf(bizType));
        if (clientTypes != null) {
            // The conversation identifier combines the target with the mapped conversation and
            // entity types and the original bizType.
            ConversationIdentifier id = ConversationIdentifier.obtain(Target.obtain(
                    targetId, targetType), clientTypes.cvsType, bizType, clientTypes.entityType);
            Message message = MessageBuilder.createBaseMessage(id);
            // The code joins the wall-clock milliseconds and the message's hash code with an
            // underscore. For example, 123 and 456 give "123_456".
            message.setMsgCode(new MsgCode(System.currentTimeMillis() + "_" + message.hashCode()));
            message.setMsgType(118);
            CustomMsgBody customMsgBody = new CustomMsgBody();
            // The whole card map is serialized into a single JSON string and stored as the custom
            // body content.
            customMsgBody.setContent(new JSONObject(cardMessage).toJSONString());
            // Send time comes from the ConfigManager time provider, not from
            // System.currentTimeMillis. Sorted time is that timestamp multiplied by 1000, so a
            // timestamp of 5 gives a sorted time of 5000.
            message.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
            message.setSortedTime((ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() * 1000L));
            message.setUnReadInfo(new UnReadInfo());
            message.setMsgContent(customMsgBody);
            // The VO passed on can be null when convertMessage2VO cannot convert the message.
            // Errors from the chain are only logged.
            mDisposables.add(WeexEventHelper.getMessageFlowFromWeexModule(mWXSDKInstance)
                    .a(messageFlowOpenComponent -> messageFlowOpenComponent.sendMemoryMessage(
                            convertMessage2VO(message, clientTypes.dataSourceType)),
                    e -> MessageLog.e(TAG, e.toString())));
        }
    }

    /**
     * 发送系统消息
     */
    @JSMethod
    public void sendSystemMessage(int bizType, String targetId, String targetType, Map<String, Object> systemMessage) {
        CvsBizTypeMapper.Types clientTypes = CvsBizTypeMapper.getTypesFromBizType(String.valueOf(bizType));
        if (clientTypes != null) {
            ConversationIdentifier id = ConversationIdentifier.obtain(Target.obtain(
                    targetId, targetType), clientTypes.cvsType, bizType, clientTypes.entityType);
            // Expects "content" and "templateContent" strings, plus "activeContent" as a JSON
            // array string that is parsed into a list of ActivePart.
            JSONObject jsonObject = new JSONObject(systemMessage);
            Message message = MessageBuilder.createSystemMessage(jsonObject.getString("content"), jsonObject.getString("templateContent"), JSONObject.parseArray(jsonObject.getString("activeContent"), ActivePart.class), id);
            MessageExtUtil.setLocal(message, true);
            MessageExtUtil.setNoPersistence(message, true);
            // Unlike the goods card, this path sets only the send time. It sets no message code,
            // sort time or unread info.
            message.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
            mDisposables.add(WeexEventHelper.getMessageFlowFromWeexModule(mWXSDKInstance)
                    .a(messageFlowOpenComponent -> messageFlowOpenComponent.sendMemoryMessage(
                            convertMessage2VO(message, clientTypes.dataSourceType)),
                    e -> MessageLog.e(TAG, e.toString())));
        }
    }

    /**
     * Returns null when the message or its conversation identifier is missing, when dataSource is
     * empty, or when the conversion gives an empty list. Otherwise it returns the first VO. The
     * proxy is built with the account and identifier of the current user and the conversation's
     * entity type.
     */
    private MessageVO convertMessage2VO(Message message, String dataSource) {
        if (message != null && !TextUtils.isEmpty(dataSource) && message.getConversationIdentifier() != null) {
            MessageConvertProxy convertProxy = new MessageConvertProxy
                    (AccountContainer.getInstance()
                            .getAccount(TaoIdentifierProvider.getIdentifier()), TaoIdentifierProvider.getIdentifier(),
                            dataSource, message.getConversationIdentifier().getEntityType());
            List<MessageVO> messageVOList = convertProxy.convert(Collections.singletonList(message));
            if (messageVOList != null && messageVOList.size() > 0) {
                return messageVOList.get(0);
            }
        }
        return null;
    }


    /**
     * Looks up a single conversation code. Only the first conversation found is passed on, and
     * onComplete follows it. A null or empty result reaches the caller through no callback at all,
     * and a null ext service means no lookup is made.
     */
    private void listConversationByCcCode(String threadId, final DataCallback<Conversation> conversationDataCallback) {
        String identifier = TaoIdentifierProvider.getIdentifier();
        ConversationExtService conversationExtService = GlobalContainer.getInstance().get
                (DataSDKExtService.class, identifier, "im_cc").getConversationExtService();
        if (conversationExtService != null) {
            conversationExtService
                    .listConversationByConversationCode(Arrays.asList(new ConversationCode(threadId)), new DataCallback<List<Conversation>>() {
                        @Override
                        public void onData(List<Conversation> conversationList) {
                            if (conversationList != null && conversationList.size() > 0) {
                                Conversation conversation = conversationList.get(0);
                                conversationDataCallback.onData(conversation);
                                conversationDataCallback.onComplete();
                            }
                        }

                        @Override
                        public void onError(String s, String s1, Object o) {
                            MessageLog.e(TAG, "errorCode:" + s + ", errorMsg:" + s1);
                            // Errors are logged here and then forwarded unchanged to the caller's
                            // callback.
                            conversationDataCallback.onError(s, s1, o);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void onActivityDestroy() {
        // Called before super.onActivityDestroy so the module's own collected chains are handled
        // while the module is still intact.
        mDisposables.a();
        super.onActivityDestroy();
    }
}
