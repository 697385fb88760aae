/*
 * Connects chat-level like and comment features to two back ends: the messaging SDK's local
 * conversation and message services, and remote MTOP requests. Most remote methods follow the same
 * path. They fill a request object from the arguments or an option map, wrap it with
 * CMRemoteBusiness.build, register an IRemoteBaseListener that turns the MTOP outcome into
 * DataCallback events, and then call startRequest. The local methods look up a service facade and
 * adapt its callback to the caller's. pullRemoteLikesAndComms chains the two: a local conversation
 * lookup, then one remote request for each conversation found.
 */
package com.taobao.message.groupchat.interactive.impl;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.interactive.InteractiveProvider;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.groupchat.interactive.impl.like.MtopTaobaoWirelessAmp2ImMessageLikeRequest;
import com.taobao.message.groupchat.interactive.impl.like.MtopTaobaoWirelessAmp2ImMessageLikeResponse;
import com.taobao.message.groupchat.interactive.impl.pull.MtopWirelessAmpInteractGetInteractItemsRequest;
import com.taobao.message.groupchat.interactive.impl.pull.MtopWirelessAmpInteractGetInteractItemsResponse;
import com.taobao.message.groupchat.interactive.impl.pullcomments.MtopWirelessAmpInteractGetCommentListByMsgIdRequest;
import com.taobao.message.groupchat.interactive.impl.pullcomments.MtopWirelessAmpInteractGetCommentListByMsgIdResponse;
import com.taobao.message.groupchat.interactive.impl.pulllikes.MtopWirelessAmpInteractGetLikeByMsgIdRequest;
import com.taobao.message.groupchat.interactive.impl.pulllikes.MtopWirelessAmpInteractGetLikeByMsgIdResponse;
import com.taobao.message.groupchat.interactive.impl.sendcomment.MtopTaobaoWirelessAmp2ImCommentPublishRequest;
import com.taobao.message.groupchat.interactive.impl.sendcomment.MtopTaobaoWirelessAmp2ImCommentPublishResponse;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Has no instance fields, so each call builds its own request, listener and callback chain, and
 * calls do not affect one another.
 */
public class InteractiveProviderImpl implements InteractiveProvider {
    /**
     * Log tag used for every MessageLog.e call in this class.
     */
    private static final String TAG = ">>>>>>InteractiveProviderImpl";

    @Override
    public void clearConversationLikeMessage(String serviceID, String targetId, String conversationCode, Map<String, Object> map, final DataCallback<Boolean> callback) {
        IConversationServiceFacade conversationServiceFacade = MsgSdkAPI.getInstance().getDataService(serviceID, targetId)
                .getConversationService();
        ConversationUpdateWithCCode conversation = new ConversationUpdateWithCCode();
        conversation.setConversationCode(conversationCode);
        // Only the likeMessageId key is put into this map, so it is the only localExt entry this
        // update supplies.
        Map localExtMap = new HashMap();
        localExtMap.put("likeMessageId", "");
        conversation.setDataValue("localExt", localExtMap);
        // The facade receives exactly one update, because singletonList gives an immutable
        // one-element list.
        conversationServiceFacade.updateConversationByCcodes(Collections.singletonList(conversation), map, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> conversationUpdateWithCCodes) {
                if (callback != null) {
                    callback.onData(true);
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (callback != null) {
                    callback.onError(code, info, data);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });

    }

    @Override
    public void like(MsgCode msgCode, String forkMessageId, String converseId, String userId, String icon, String name, final DataCallback callback) {
        MtopTaobaoWirelessAmp2ImMessageLikeRequest request = new MtopTaobaoWirelessAmp2ImMessageLikeRequest();
        request.setAccessKey(Env.getMtopAccessKey("im_cc"));
        request.setAccessSecret(Env.getMtopAccessToken("im_cc"));
        request.setSdkVersion("1.0");
        request.setBizType(name);
        request.setEntityType(userId);
        request.setSessionViewId(converseId);
        request.setForkMsg(forkMessageId);
        request.setGroupId(icon);
        request.setMsgId(msgCode.getMessageId());

        // The listener is registered before startRequest, so it is in place when the response is
        // delivered.
        MtopBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        mtopBusiness.registerListener(new IRemoteBaseListener() {

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // Both error paths log the response serialized as JSON and pass that same JSON as
                // the error info, with the raw MtopResponse as data. Callers tell the two kinds
                // apart by the code, "SystemError" here and "MTOPERR" below.
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (callback != null) {
                    callback.onError("SystemError", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (callback != null) {
                    callback.onError("MTOPERR", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (callback != null) {
                    callback.onData(baseOutDo);
                }
            }
        });
        // The response class tells the MTOP layer which type to parse the reply into, and that
        // parsed object is what reaches onSuccess as baseOutDo.
        mtopBusiness.startRequest(MtopTaobaoWirelessAmp2ImMessageLikeResponse.class);

    }

    @Override
    public void list(List<MsgCode> msgCodes, String converseId, Map<String, Object> option, final DataCallback<List<Message>> callback) {
        if (msgCodes == null || msgCodes.isEmpty()) {
            MessageLog.e(TAG, "msgCodes err");
            return;
        }
        // Looked up through GlobalContainer by the current Tao identifier and "im_cc", not by the
        // serviceID and targetId route used in clearConversationLikeMessage.
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance()
                .get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        if (dataSDKServiceFacade == null) {
            return;
        }
        IMessageServiceFacade messageServiceFacade = dataSDKServiceFacade.getMessageService();
        if (messageServiceFacade == null) {
            return;
        }

        // Pairs every code with the same conversation id, keeping the input order. For example,
        // codes [c1, c2, c3] with converseId "x" give three MsgLocate entries, each with cid "x".
        List<MsgLocate> msgLocates = new ArrayList<>();
        for (MsgCode one : msgCodes) {
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCode(one);
            msgLocate.setCid(converseId);
            msgLocates.add(msgLocate);
        }
        // Writes needComposeData=true into the caller's own option map, so option must be non-null
        // and mutable. The added entry stays in that map after the call.
        option.put("needComposeData", true);
        // Passes onData, onError and onComplete through to the caller unchanged, each guarded
        // against a null callback.
        messageServiceFacade.listMessageByMessageCode(msgLocates, option, new DataCallback<List<Message>>() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {
                if (callback != null) {
                    callback.onError(s, s1, o);
                }
            }

            @Override
            public void onData(List<Message> messages) {
                if (callback != null) {
                    callback.onData(messages);
                }
            }
        });
    }

    @Override
    public void pullComments(Map<String, Object> option, final DataCallback callback) {
        MtopWirelessAmpInteractGetCommentListByMsgIdRequest request = new MtopWirelessAmpInteractGetCommentListByMsgIdRequest();
        if (option.containsKey("msgId")) {
            request.setMsgId(String.valueOf(option.get("msgId")));
        }
        if (option.containsKey("beginScore")) {
            request.setBeginScore(String.valueOf(option.get("beginScore")));
        }
        if (option.containsKey("beginId")) {
            request.setBeginId((Long) option.get("beginId"));
        }
        if (option.containsKey("pageSize")) {
            request.setPageSize((Integer) option.get("pageSize"));
        }
        if (option.containsKey("direction")) {
            request.setDirection((Integer) option.get("direction"));
        }
        if (option.containsKey("targetType")) {
            request.setTargetType(String.valueOf(option.get("targetType")));
        }
        if (option.containsKey("targetId")) {
            request.setTargetId(String.valueOf(option.get("targetId")));
        }
        if (option.containsKey("sessionViewId")) {
            request.setSessionViewId(String.valueOf(option.get("sessionViewId")));
        }
        MtopBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (callback != null) {
                    callback.onData(baseOutDo.getData());
                    callback.onComplete();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (callback != null) {
                    callback.onError("MTOPERR", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (callback != null) {
                    callback.onError("SystemError", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }

        });
        mtopBusiness.startRequest(MtopWirelessAmpInteractGetCommentListByMsgIdResponse.class);
    }

    @Override
    public void pullLikes(Map<String, Object> option, final DataCallback callback) {
        MtopWirelessAmpInteractGetLikeByMsgIdRequest request = new MtopWirelessAmpInteractGetLikeByMsgIdRequest();
        if (option.containsKey("msgId")) {
            request.setMsgId(String.valueOf(option.get("msgId")));
        }
        if (option.containsKey("beginId")) {
            request.setBeginId(String.valueOf(option.get("beginId")));
        }
        if (option.containsKey("beginTimestamp")) {
            request.setBeginTimestamp((Long) option.get("beginTimestamp"));
        } else {
            request.setBeginTimestamp(TimeStamp.getCurrentTimeStamp());
        }
        if (option.containsKey("pageSize")) {
            request.setPageSize((Integer) option.get("pageSize"));
        }
        if (option.containsKey("targetId")) {
            request.setTargetId(String.valueOf(option.get("targetId")));
        }
        if (option.containsKey("sessionViewId")) {
            request.setSessionViewId(String.valueOf(option.get("sessionViewId")));
        }
        MtopBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (callback != null) {
                    // Delivers the parsed payload and then completion. Callers see onComplete only
                    // after a successful page.
                    callback.onData(baseOutDo.getData());
                    callback.onComplete();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (callback != null) {
                    callback.onError("MTOPERR", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (callback != null) {
                    callback.onError("SystemError", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }
        });
        mtopBusiness.startRequest(MtopWirelessAmpInteractGetLikeByMsgIdResponse.class);
    }

    @Override
    public void pullRemoteLikesAndComms(Map<String, Object> option, ConversationIdentifier conversationIdentifier, List<Message> messageList, DataCallback<Map<String, Map<String, String>>> callback) {
        pullAndUpdateLikesAndComms(messageList, conversationIdentifier, option, callback);
    }

    /**
     * Fetches interaction items for a batch of messages. It returns without any callback when
     * messageList is null or empty. Otherwise it serializes all message ids into one JSON array
     * string. For example, ids m1 and m2 become ["m1","m2"]. It then resolves the conversation for
     * conversationIdentifier and starts one remote request for each conversation returned.
     * callback is used without a null check, so it must be non-null.
     */
    private void pullAndUpdateLikesAndComms(List<Message> messageList, ConversationIdentifier conversationIdentifier, Map<String, Object> option, final DataCallback<Map<String, Map<String, String>>> callback) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        List msgIds = new ArrayList(messageList.size());
        for (Message message : messageList) {
            msgIds.add(message.getCode().getMessageId());
        }
        // Declared final so the nested callbacks can reach it. The same request object is reused
        // for every conversation in the loop, and its sessionViewId is overwritten before each
        // build.
        final MtopWirelessAmpInteractGetInteractItemsRequest request = new MtopWirelessAmpInteractGetInteractItemsRequest();
        request.setMsgId(JSON.toJSONString(msgIds));

        // The facade from GlobalContainer is dereferenced directly, so an "im_cc" data facade must
        // already be registered for the current identifier.
        IConversationServiceFacade conversationServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getConversationService();
        conversationServiceFacade.listConversationByIdentifiers(Collections.singletonList(conversationIdentifier), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                // If several conversations come back, several requests start, and callback can
                // receive more than one onData and onComplete pair.
                if (conversations != null) {
                    for (Conversation one : conversations) {
                        String sessionViewId = one.getConversationCode();
                        // The conversation code serves as the session view id that scopes the
                        // remote lookup.
                        request.setSessionViewId(sessionViewId);
                        MtopBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
                        mtopBusiness.registerListener(new IRemoteBaseListener() {
                            @Override
                            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                                // Data is delivered only when the ret code equals "SUCCESS"
                                // ignoring case and the HTTP response code is 200. For any other
                                // reply reaching onSuccess, callback gets no event.
                                if (mtopResponse != null && "SUCCESS".equalsIgnoreCase(mtopResponse.getRetCode())) {
                                    if (mtopResponse.getResponseCode() == 200) {
                                        // This cast holds because startRequest below names this
                                        // same response class for parsing.
                                        final MtopWirelessAmpInteractGetInteractItemsResponse oks = (MtopWirelessAmpInteractGetInteractItemsResponse) baseOutDo;
                                        callback.onData(oks.getData());
                                        callback.onComplete();
                                    }
                                }
                            }

                            @Override
                            public void onError(int i, MtopResponse mtopResponse, Object o) {
                                // This path reports the error without logging. The system-error
                                // path below logs and then reports the error to the callback.
                                callback.onError("MTOPERR", JSON.toJSONString(mtopResponse), mtopResponse);
                            }

                            @Override
                            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                                callback.onError("SystemError", JSON.toJSONString(mtopResponse), mtopResponse);
                            }
                        });
                        mtopBusiness.startRequest(MtopWirelessAmpInteractGetInteractItemsResponse.class);
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String code, String info, Object obj) {
            }
        });

    }

    @Override
    public void sendComment(Map<String, Object> option, final DataCallback callback) {
        MtopTaobaoWirelessAmp2ImCommentPublishRequest request = new MtopTaobaoWirelessAmp2ImCommentPublishRequest();
        if (option.containsKey("msgId")) {
            request.setMsgId(String.valueOf(option.get("msgId")));
        }
        if (option.containsKey("content")) {
            request.setContent(String.valueOf(option.get("content")));
        }
        if (option.containsKey("sessionViewId")) {
            request.setSessionViewId(String.valueOf(option.get("sessionViewId")));
        }
        if (option.containsKey("targetId")) {
            request.setTargetId(String.valueOf(option.get("targetId")));
        }
        request.setAccessKey(Env.getMtopAccessKey("im_cc"));
        request.setAccessSecret(Env.getMtopAccessToken("im_cc"));
        MtopBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (callback != null) {
                    // Success hands over the getData() payload and then completion. The failure
                    // paths mirror those of the other remote calls, with the same codes and JSON
                    // info.
                    callback.onData(baseOutDo.getData());
                    callback.onComplete();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (callback != null) {
                    callback.onError("MTOPERR", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (callback != null) {
                    callback.onError("SystemError", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }
        });
        mtopBusiness.startRequest(MtopTaobaoWirelessAmp2ImCommentPublishResponse.class);

    }

    @Override
    public void unlike(MsgCode msgCode, DataCallback callback) {
        MtopTaobaoWirelessAmp2ImMessageLikeRequest request = new MtopTaobaoWirelessAmp2ImMessageLikeRequest();
        request.setAccessKey(Env.getMtopAccessKey("im_cc"));
        request.setAccessSecret(Env.getMtopAccessToken("im_cc"));
        MtopBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        mtopBusiness.registerListener(new IRemoteBaseListener() {

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            }

        });
        mtopBusiness.startRequest(MtopTaobaoWirelessAmp2ImMessageLikeResponse.class);
    }
}
