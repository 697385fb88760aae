/*
 * Implements the conversation adapter operations against remote services: marking conversations
 * read, creating a conversation for a target, listing conversations by target, by code or all at
 * once, and refreshing the important list. Requests go out on one of two transports. Map-based
 * requests go through ConnectionAdapterManager and their JSON "responseData" string is parsed by
 * hand. Typed MTOP requests go through CMRemoteBusiness and arrive as a BaseOutDo subclass. Most
 * result handlers pass through runInBackground before calling the DataCallback. Methods that
 * return false start no request and never call the callback. listConversationByTargetsRemote
 * chains the base class lookup into listConversationByConversationCodeRemote.
 */
package com.taobao.message.adapter.imba.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.adapter.imba.conversation.create.CreateImbaConversationByUserRequest;
import com.taobao.message.adapter.imba.conversation.list.QueryImbaConversationListRequest;
import com.taobao.message.adapter.imba.conversation.listbyid.MtopTaobaoWirelessAmpImbaSessionConversationidsListRequest;
import com.taobao.message.adapter.imba.conversation.listbyid.MtopTaobaoWirelessAmpImbaSessionConversationidsListResponse;
import com.taobao.message.adapter.imba.conversation.read.SetImbaConversationReadRequest;
import com.taobao.message.adapter.imba.conversation.refresh.MtopTaobaoWirelessAmpImbaSessionImportantListRequest;
import com.taobao.message.adapter.imba.conversation.refresh.MtopTaobaoWirelessAmpImbaSessionImportantListResponse;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.ripple.base.adapter.BaseConversationAdapterImpl;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.convert.DownConversationAdapterConverter;
import com.taobao.message.ripple.base.procotol.model.AdapterDataProtocalsModel;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Each instance is bound to one identifier, type and userId for its whole life. These fields are
 * final, so an adapter for another account or channel needs a new instance.
 */
public class ImbaConversationAdapterImpl extends BaseConversationAdapterImpl{


    /**
     * Returned by getIdentifier and, together with type, used as the lookup key for the
     * IConversationReceived instance in refreshConversations.
     */
    private final String identifier;
    private final String type;
    /**
     * Kept here as well as being passed to the superclass, because several request objects below
     * need it in setUserId.
     */
    private final String userId;
    private final String TAG = "ImbaConvAdapterImpl";

    /**
     * Hands userId and mappingTag to the base adapter and keeps identifier, type and userId for
     * building requests and looking up the receiver.
     */
    public ImbaConversationAdapterImpl(String identifier, String type, String userId, String mappingTag) {
        super(userId, mappingTag);
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
    }

    /**
     * Lifecycle hooks are empty because the adapter holds only final fields and creates its
     * listeners per call, so there is nothing to set up or release.
     */
    @Override
    public void initialize() {

    }

    @Override
    public void uninitialize() {

    }

    /**
     * Sends one mark-read request for all codes in list. It returns false, with no request and no
     * callback, when list is null or empty or callback is null. When it returns true, the callback
     * later gets either onData plus onComplete, or onError.
     */
    @Override
    public boolean markReadedRemote(List<ConversationCode> list, Map<String, Object> extInfo, final DataCallback<List<Boolean>> callback) {
        if(list != null && !list.isEmpty() && callback != null) {

            // Holds at most one map from conversation code to read timestamp. It stays empty when
            // extInfo is missing, has no usable "lastTimeKeyList", or that list fails to parse,
            // and the request is then sent with an empty list.
            ArrayList<Map> conversatinsReadTimestamps = new ArrayList<Map>();
            if (extInfo != null && !extInfo.isEmpty()) {
                try {
                    Object readLastTimeKeyListObj = extInfo.get("lastTimeKeyList");
                    Map<String, Long> timestamps = new HashMap<String, Long>();
                    // Timestamps are paired with codes by position, so both lists must have the
                    // same size. Example: codes [A, B] and list ["0", "12345"] give {A: current
                    // time, B: 12345}. A size mismatch skips the map entirely.
                    if(readLastTimeKeyListObj != null && readLastTimeKeyListObj instanceof List
                            && list.size() == ((List)readLastTimeKeyListObj).size()){
                        for (int i = 0; i < list.size(); i++){
                            String ts = (String) ((List)readLastTimeKeyListObj).get(i);
                            if(ts.equals("0")){// a zero timestamp stands for the current time
                                ts = String.valueOf(TimeStamp.getCurrentTimeStamp());
                            }
                            // Long.valueOf throws on a non-numeric string and the String cast
                            // throws on a non-string element. Either exception jumps to the catch
                            // below before the map is added.
                            timestamps.put(list.get(i).getCode(), Long.valueOf(ts));
                        }
                        // The map is added only after every entry parsed, so a failure part way
                        // through never sends a partial set of timestamps.
                        conversatinsReadTimestamps.add(timestamps);
                    }

                } catch (Exception e){}
            }
            SetImbaConversationReadRequest conversationRequest = new SetImbaConversationReadRequest();
            conversationRequest.setAccessKey(Env.getMtopAccessKey());
            conversationRequest.setAccessToken(Env.getMtopAccessToken());
            conversationRequest.setConversationReadLastTimes(conversatinsReadTimestamps);
            conversationRequest.setUserId(userId);
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG,"begin request +\n"+conversationRequest.toRequestMap());
            }
            // The listener runs when the connection answers. Its work is moved through
            // runInBackground, so the callback is invoked from the scheduler and not directly from
            // the network listener.
            ConnectionAdapterManager.instance().getConnection(1).asyncRequest(conversationRequest.toRequestMap(), new IResultListener() {
                @Override
                public void onResult(final int code, final Map<String, Object> resultInfo) {
                    runInBackground(new BaseRunnable() {
                        @Override
                        public void execute() {
                            // Any code other than 200, a missing or empty resultInfo, or an empty
                            // "responseData" each end in onError with the code as a string.
                            if(200 == code) {
                                if(resultInfo != null && !resultInfo.isEmpty()) {
                                    String responseData = (String) resultInfo.get("responseData");
                                    if(!TextUtils.isEmpty(responseData)){
                                        try{
                                            // The response is a JSON object whose values are
                                            // strings. One Boolean is produced per entry, in
                                            // HashMap iteration order, which does not follow the
                                            // order of the input list. Boolean.valueOf yields true
                                            // only for "true", ignoring case.
                                            HashMap responseData1 = JSON.parseObject(responseData, HashMap.class);
                                            List<Boolean> bools = new ArrayList<>();
                                            for(Map.Entry<String, String> entry : ((HashMap<String, String>)responseData1).entrySet()){
                                                bools.add(Boolean.valueOf(Boolean.valueOf(entry.getValue())));
                                            }
                                            callback.onData(bools);
                                            callback.onComplete();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            // A JSON parse failure or a non-string value lands
                                            // here and is reported with null code and info.
                                            callback.onError(null, null, "error");
                                        }
                                    }else {
                                        callback.onError("" + code, "resultCode=" + code, "resultInfo error");
                                    }
                                }else {
                                    callback.onError("" + code,"resultCode="+code, "resultInfo error");
                                }
                            }else{
                                callback.onError("" + code,"resultCode="+code, "resultInfo error");

                            }
                        }
                    });
                }
            });
            // True means the request was handed to the connection and the callback will fire
            // later.
            return true;
        }
        return false;
    }

    /**
     * Unsupported by this adapter. It returns false and never calls the callback, and the same
     * holds for the other stubs below.
     */
    @Override
    public boolean markAllConversationReadedRemote(Map<String, Object> extInfo, DataCallback<Boolean> dataCallback) {
        return false;
    }

    /**
     * Not supported. It returns false without calling dataCallback.
     */
    @Override
    public boolean enterConversation(Conversation conversation, Map<String, Object> extInfo, DataCallback<Map> dataCallback) {
        return false;
    }

    /**
     * Not supported. It returns false without calling dataCallback.
     */
    @Override
    public boolean leaveConversation(Conversation conversation, Map<String, Object> extInfo, DataCallback<Map> dataCallback) {
        return false;
    }

    /**
     * Remote delete is not supported. It returns false and the callback is left untouched.
     */
    @Override
    public boolean deleteConversationRemote(List<ConversationCode> list, Map<String, Object> extInfo, DataCallback<List<Boolean>> dataCallback) {
        return false;
    }

    /**
     * Not supported. It returns false without calling dataCallback.
     */
    @Override
    public boolean deleteAllConversationRemote(DataCallback<Boolean> dataCallback) {
        return false;
    }

    /**
     * Not supported. It returns false without calling dataCallback.
     */
    @Override
    public boolean updateConversationRemote(Map<ConversationCode, Map<String, Object>> map, DataCallback<Map<ConversationCode, Boolean>> dataCallback) {
        return false;
    }

    /**
     * Asks the server to create the conversation for the identifier's target. It returns false
     * only when conversationIdentifier or callback is null. When the server replies with a code
     * other than 200, the method still reports success with a locally generated conversation.
     */
    @Override
    public boolean createConversationRemote(ConversationIdentifier conversationIdentifier, Map<String, Object> extInfo, final DataCallback<Conversation> callback) {
        if (conversationIdentifier == null || callback == null) {
            MessageLog.e(TAG, "target or callback is null");
            return false;
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "createConversationRemote flow start userid 写死1122334455");
        }
        CreateImbaConversationByUserRequest createImbaConversationByUserRequest = new CreateImbaConversationByUserRequest();
        createImbaConversationByUserRequest.setUserId(userId);
        ArrayList<String> ids = new ArrayList<String>();
        // The target id is sent as the only entry of the public account id list. getTarget() must
        // therefore be non-null, or this line throws before any request is made.
        ids.add(conversationIdentifier.getTarget().getTargetId());
        createImbaConversationByUserRequest.setPublicAccountIds(ids);
        createImbaConversationByUserRequest.setAccessKey(Env.getMtopAccessKey());
        createImbaConversationByUserRequest.setAccessToken(Env.getMtopAccessToken());
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin request +\n" + createImbaConversationByUserRequest.toRequestMap());
        }
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(createImbaConversationByUserRequest.toRequestMap(), new IResultListener() {

            @Override
            public void onResult(final int resultCode, final Map<String, Object> resultInfo) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (200 == resultCode) {
                            if (resultInfo != null && !resultInfo.isEmpty()) {
                                String responseData = (String)resultInfo.get("responseData");
                                if (!TextUtils.isEmpty(responseData)) {
                                    try
                                    {
                                        // The response maps each requested target id to its
                                        // conversation code, so the code is read back by the same
                                        // target id that was sent.
                                        HashMap result = JSON.parseObject(responseData, HashMap.class);
                                        String conversation = (String) ((Map)result).get(conversationIdentifier.getTarget().getTargetId());

                                        // Only the conversation code is filled in. The caller
                                        // receives a Conversation with every other field left at
                                        // its default.
                                        Conversation conversation1 = new Conversation();
                                        ConversationCode code = new ConversationCode(conversation);
                                        conversation1.setConvCode(code);
                                        callback.onData(conversation1);
                                        callback.onComplete();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        callback.onError(null, null, "error");
                                    }
                                }else{
                                    callback.onError("" + resultCode,"resultCode=" + resultCode, "resultInfo error");
                                }
                            }else{
                                callback.onError("" + resultCode,"resultCode=" + resultCode, "resultInfo error");
                            }
                        }else{
                            // A code other than 200 does not produce an error.
                            // generateConversation, from the base class, builds a conversation
                            // from the identifier alone, and it is delivered as a normal result.
                            callback.onData(generateConversation(conversationIdentifier));
                            callback.onComplete();
                        }
                    }
                });

            }
        });
        return true;

    }

    @Override
    public boolean updateInputStatusRemote(ConversationCode conversationCode, int inputStatus, DataCallback<Boolean> dataCallback) {
        return false;
    }

    /**
     * Works in two stages. The superclass first resolves targets into conversations. Their codes
     * are then fetched again through listConversationByConversationCodeRemote. If the second stage
     * fails or cannot start, the first-stage list is delivered instead, so the first stage alone
     * decides whether the caller sees an error.
     */
    @Override
    public boolean listConversationByTargetsRemote(final List<ConversationIdentifier> targets, Map<String, Object> extInfo, final DataCallback<List<Conversation>> callback) {
        super.listConversationByTargetsRemote(targets, extInfo, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(final List<Conversation> data) {
                // An empty first-stage result is reported as an error and the second stage is
                // skipped.
                if(CollectionUtil.isEmpty(data)) {
                    if(callback != null) {
                        callback.onError(null, "listConversationByTargetsRemote onData null", null);
                    }
                    return;
                }

                // Conversations without a code are left out of the second-stage request, but they
                // remain in the fallback data.
                List<ConversationCode> conversationCodeList = new ArrayList<ConversationCode>();
                for(Conversation conversation : data) {
                    if(conversation.getConvCode() != null) {
                        conversationCodeList.add(conversation.getConvCode());
                    }
                }

                // If every code was null the list is empty, so the nested call returns false and
                // never calls back. In that case the first-stage data is delivered directly.
                boolean started = listConversationByConversationCodeRemote(conversationCodeList, extInfo, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> data) {
                        if(callback != null) {
                            callback.onData(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(callback != null) {
                            callback.onComplete();
                        }
                    }

                    // A second-stage error is turned into success with the first-stage data, so
                    // the caller receives onData and onComplete rather than onError.
                    @Override
                    public void onError(String s, String s1, Object o) {
                        if(callback != null) {
                            callback.onData(data);
                            callback.onComplete();
                        }
                    }
                });
                // When started is true, completion is left entirely to the nested callbacks above,
                // so exactly one of the two paths reports to the caller.
                if(!started && callback != null) {
                    callback.onData(data);
                    callback.onComplete();
                }
            }

            // Left empty because completion is reported by the second stage or by the fallback in
            // onData. Forwarding it here would complete the caller twice.
            @Override
            public void onComplete() {

            }

            // First-stage errors are passed through unchanged, but they are moved through
            // runInBackground first.
            @Override
            public void onError(final String s, final String s1, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if(callback != null) {
                            callback.onError(s, s1, o);
                        }
                    }
                });

            }
        });
        // Returns true whatever the superclass call returned.
        return true;
    }

    /**
     * Fetches full conversations for the given codes with a typed MTOP request. It returns false
     * without a callback when the list is null or empty, which listConversationByTargetsRemote
     * relies on for its fallback.
     */
    @Override
    public boolean listConversationByConversationCodeRemote(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, final DataCallback<List<Conversation>> callback) {
        if(CollectionUtil.isEmpty(conversationCodes)) {
            return false;
        }
        MtopTaobaoWirelessAmpImbaSessionConversationidsListRequest request = new MtopTaobaoWirelessAmpImbaSessionConversationidsListRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessToken(Env.getMtopAccessToken());
        List<String> conversationIds = new ArrayList<String>();
        for(ConversationCode code : conversationCodes) {
            conversationIds.add(code.getCode());
        }
        // The ids travel as one JSON array string. Example: codes "a" and "b" become ["a","b"].
        request.setConversationIds(JSON.toJSONString(conversationIds));


        // Builds an MTOP business object from the application, the request and the TTID.
        // startRequest at the end of the method sends it once the listener is registered.
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestId, MtopResponse response, BaseOutDo baseOutDo, Object context) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        List<Conversation> resultList = new ArrayList<Conversation>();
                        // baseOutDo is the instance of the class passed to startRequest, which is
                        // why this cast matches.
                        MtopTaobaoWirelessAmpImbaSessionConversationidsListResponse conversationListResponse = (MtopTaobaoWirelessAmpImbaSessionConversationidsListResponse) baseOutDo;
                        if(conversationListResponse != null && conversationListResponse.getData() != null
                                && !CollectionUtil.isEmpty(conversationListResponse.getData().result)) {
                            for(String json : conversationListResponse.getData().result) {
                                // Each result entry is a JSON string decoded by the base class's
                                // convertRemoteConvData. Entries that decode to null are dropped.
                                Conversation temp = convertRemoteConvData(json);
                                if(temp != null) {
                                    resultList.add(temp);
                                }
                            }
                        }

                        if(!CollectionUtil.isEmpty(resultList)) {
                            if(callback != null) {
                                callback.onData(resultList);
                                callback.onComplete();
                            }
                        }else {
                            // A successful reply that yields no conversations is still treated as
                            // an error, so callers never receive an empty list from this method.
                            processError();
                        }
                    }
                });
            }
            @Override
            public void onSystemError(int requestId, MtopResponse response, Object context) {
                processError();
            }
            @Override
            public void onError(int requestId, MtopResponse response, Object context) {
                processError();
            }

            // Shared by the empty-success, system-error and business-error paths. All three report
            // the same "processError" message and discard the MtopResponse details.
            private void processError() {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if(callback != null) {
                            callback.onError(null, "processError", null);
                        }
                    }
                });

            }
        });
        // The response class tells the MTOP layer which BaseOutDo type to deserialize into, and
        // onSuccess casts to that type.
        remoteBusiness.startRequest(MtopTaobaoWirelessAmpImbaSessionConversationidsListResponse.class);
        return true;
    }

    /**
     * Loads the user's full conversation list over the map-based connection and always returns
     * true. It does not check callback for null, so a null callback throws inside the background
     * task.
     */
    @Override
    public boolean listAllConversationRemote(Map<String, Object> extInfo, final DataCallback<List<Conversation>> callback) {
        QueryImbaConversationListRequest imbaConversationListRequest = new QueryImbaConversationListRequest();
        imbaConversationListRequest.setUserId(userId);
        imbaConversationListRequest.setAccessKey(Env.getMtopAccessKey());
        imbaConversationListRequest.setAccessToken(Env.getMtopAccessToken());
        if(MessageLog.isDebug()) {
            MessageLog.d(TAG,"begin request +\n"+imbaConversationListRequest.toRequestMap());
        }
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(imbaConversationListRequest.toRequestMap(), new IResultListener() {

            @Override
            public void onResult(final int resultCode, final Map<String, Object> resultInfo) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if(200 == resultCode){
                            if(resultInfo != null && !resultInfo.isEmpty()){
                                String responseData = (String) resultInfo.get("responseData");
                                if(!TextUtils.isEmpty(responseData)){
                                    try {
                                        // The body is parsed into a protocol model whose result
                                        // list holds one ProtocolInfo per conversation. A null
                                        // result list throws inside the try and is reported as
                                        // onError.
                                        AdapterDataProtocalsModel conversationListModel = JSON.parseObject(responseData, AdapterDataProtocalsModel.class);
                                        List<Conversation> conversationList = new ArrayList<Conversation>();
                                        for(ProtocolInfo protocolInfo : conversationListModel.result){
                                            // Each protocol body is converted by
                                            // DownConversationAdapterConverter. Unlike the MTOP
                                            // paths, the result is added without a null check.
                                            Conversation conversation = DownConversationAdapterConverter.convert(protocolInfo.body);
                                            conversationList.add(conversation);
                                        }
                                        callback.onData(conversationList);
                                        callback.onComplete();
                                    } catch(Exception e){
                                        e.printStackTrace();
                                        callback.onError(null, null, "error");
                                    }
                                }else {
                                    callback.onError(""+resultCode,"resultCode="+resultCode, "resultInfo error");
                                }
                            }else {
                                callback.onError(""+resultCode,"resultCode="+resultCode, "resultInfo error");
                            }
                        }else {
                            callback.onError("" + resultCode,"resultCode="+resultCode, "resultInfo error");
                        }
                    }
                });

            }
        });
        return true;
    }

    /**
     * Pulls the important conversation list. Parsed conversations go to two places: the
     * IConversationReceived registered for this adapter's identifier and type, and then the
     * callback. Always returns true.
     */
    @Override
    public boolean refreshConversations(final DataCallback<List<Conversation>> callback) {
        MtopTaobaoWirelessAmpImbaSessionImportantListRequest request = new MtopTaobaoWirelessAmpImbaSessionImportantListRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessToken(Env.getMtopAccessToken());
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if(MessageLog.isDebug()) {
                            MessageLog.d(TAG," "+JSON.toJSONString(mtopResponse));
                        }
                        MtopTaobaoWirelessAmpImbaSessionImportantListResponse response = (MtopTaobaoWirelessAmpImbaSessionImportantListResponse)baseOutDo;
                        if(response != null && response.getData() != null && !CollectionUtil.isEmpty(response.getData().result)){
                            List<String> conversationDataList = response.getData().result;
                            List<Conversation> conversations = new ArrayList<Conversation>();
                            for (String conversationData : conversationDataList){
                                Conversation conversation = convertRemoteConvData(conversationData);
                                if(conversation != null){
                                    conversations.add(conversation);
                                }
                            }
                            // The receiver is looked up on every refresh rather than cached. When
                            // none is registered, the data still reaches the callback.
                            IConversationReceived conversationReceived = GlobalContainer.getInstance().get(IConversationReceived.class, identifier, type);
                            if(conversationReceived != null) {
                                conversationReceived.onPullReceive(conversations, null, null);
                            }
                            callback.onData(conversations);
                            callback.onComplete();
                        }else {
                            // The error code comes from the MtopResponse, and the original context
                            // object is passed on as the third argument.
                            callback.onError(mtopResponse.getRetCode(),"response model empty", o);
                            return;
                        }
                    }
                });
            }

            @Override
            public void onError(int i, final MtopResponse mtopResponse, Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG," " + JSON.toJSONString(mtopResponse));
                        callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }

            @Override
            public void onSystemError(int i, final MtopResponse mtopResponse, Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG," " + JSON.toJSONString(mtopResponse));
                        callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmpImbaSessionImportantListResponse.class);
        return true;
    }

    /**
     * Runs the same parsing steps as the markReadedRemote result handler on a fixed one-entry JSON
     * sample and builds the Boolean list, without printing or returning it.
     */
    public static void main(String[] args){
        String responseData = "{\n" +
                "  \"1000_1527140733653_1122334455\": \"true\"\n" +
                "}";
        HashMap result = JSON.parseObject(responseData, HashMap.class);
        List<Boolean> bools = new ArrayList<>();
        for(Map.Entry<String, String> entry : ((HashMap<String, String>)result).entrySet()){
            bools.add(Boolean.valueOf(Boolean.valueOf(entry.getValue())));
        }

    }

    /**
     * Returns the identifier given at construction.
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the type given at construction, which is paired with identifier for the receiver
     * lookup.
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * Runs the task through a new AbstractChainExecutor.SyncDataScheduler. Any exception thrown by
     * run is logged and not rethrown, so a failing task ends without reaching the caller.
     */
    private void runInBackground(BaseRunnable runnable) {
        try {
            new AbstractChainExecutor.SyncDataScheduler().run(runnable);
        } catch (Exception e) {
            MessageLog.e(TAG, e);
        }
    }
}
