/*
 * Routes a conversation to a dispatched service account and adds dispatch data to outgoing
 * messages, with one instance per account identifier. checkNeedByPass is the entry point: it
 * stores an EServiceContact per conversation code, sets a default ConversationContext, and may ask
 * a remote dispatch service for the assigned nick and id, using either an mtop request or
 * SplitFlowRemoteImpl as a sampling switch decides. A valid reply updates both per-conversation
 * maps and posts a split-flow event; when no request is made, a no-split event is posted instead.
 * Later, changeSendMessageReceiveTarget reads the stored context to set a SendMessageModel's
 * receivers and nicks, then attaches fenliuParams at most once per expiry window.
 * changeConversationContext(List) moves the target to the sender of incoming messages.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.splitflow.remote.MtopTaobaoDaldafenDispatchLightRequest;
import com.taobao.message.datasdk.facade.bc.splitflow.remote.SplitFlowRemoteImpl;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class NewByPassImpl implements IByPassService {
    public static final String                   TAG             = "NewBypaas";
    public static final String                   NEED_BY_PASS_KEY  = "needByPass";
    public static final String                   PARAMS_KEY = "fenLiu";

    private static final String    TYPE_IM_BC = "im_bc";

    /**
     * When a send's localExt holds this key with value "1", handleDispatchTarget takes the
     * receiver from that localExt instead of the stored conversation context.
     */
    public static final String SKIP_DISPATCH_KEY = "skip_dispatch";

    public static final String EVENT_TYPE_SPLIT_FLOW = "bcSplitFlow";
    public static final String EVENT_TYPE_NO_SPLIT_FLOW = "bcNoNeedSplitFlow";

    /**
     * Written into the "bizDataExt" map of a send's ext by setDispatchParams as "1" or "0";
     * ES_GROPU_KEY carries the contact's groupId there when it is positive.
     */
    public static final String ES_FLAG_KEY               = "es_flag";
    protected static final String ES_GROPU_KEY = "es_groupid";
    /**
     * Suffix added to the short nick to build the preferences key that holds the time of the last
     * attached enter_shop_info; the bare short nick key holds the matching unique id.
     */
    private static final String KEY_LAST_TIME = "_last_time";

    /**
     * One instance per account identifier, created on demand by getInstance.
     */
    private static Map<String, NewByPassImpl> instanceMap = new ConcurrentHashMap<>(2);
    //conversationCode eServiceContact
    private Map<String, EServiceContact>  paramsMap = new ConcurrentHashMap<>(20);
    //conversationCode conversationContext
    private Map<String, ConversationContext> sConversationContextMap = new ConcurrentHashMap<>(20);

    /**
     * Left null when no account is found for the identifier at construction; doDispatch passes it
     * to AccountUtils.hupanIdToTbId to get the fromId.
     */
    private String longSelfUserId;
    private String mChannelType;
    private IAccount mAccount;
    private String mIdentifier;
    private IConversationCache mIConversationCache;

    /**
     * Read once in the constructor from the business config "switch_request_by_pass"; any value
     * other than "0" makes checkNeedByPass skip the remote dispatch.
     */
    private String switchRequestByPass = "0";//"0": dispatch is requested

    private static final String DISPATCH_SWITCH = "dispatchSwitch";

    private SplitFlowRemoteImpl mSplitFlowRemote;

    /**
     * Double-checked lookup: the lock-free get serves existing instances, and the second get
     * inside the lock stops two threads from both creating one for the same identifier.
     * channelType is used only when the instance is first created, so a later call with a
     * different channel type still gets the first instance.
     */
    public static NewByPassImpl getInstance(String identifier, String channelType){
        NewByPassImpl newByPass = instanceMap.get(identifier);
        if (newByPass == null) {
            synchronized (NewByPassImpl.class) {
                newByPass = instanceMap.get(identifier);
                if (newByPass == null) {
                    newByPass = new NewByPassImpl(identifier, channelType);
                    instanceMap.put(identifier, newByPass);
                }
            }
        }
        return newByPass;
    }

    private NewByPassImpl(String identifier, String channelType) {
        // The config value is read here only, so a change to "switch_request_by_pass" takes effect
        // only for instances created afterwards.
        switchRequestByPass = ConfigManager.getInstance().getConfigCenter()
            .getBusinessConfig("switch_request_by_pass", switchRequestByPass);
        this.mSplitFlowRemote = new SplitFlowRemoteImpl();
        this.mAccount = AccountContainer.getInstance().getAccount(identifier);
        if (mAccount != null) {
            this.longSelfUserId = mAccount.getLongNick();
        }
        // The conversation cache is fetched by identifier and is used by both
        // changeConversationContext(List) and changeSendMessageReceiveTarget to look up
        // Conversation objects by code.
        mIConversationCache = GlobalContainer.getInstance().get(IConversationCache.class, identifier, "");
        this.mChannelType = channelType;
        this.mIdentifier = identifier;
    }

    /**
     * For each received message, moves the conversation's dispatch target to the message's sender,
     * looking up the conversations in the cache first. The update happens in onComplete, so it
     * runs after every onData call for the batch.
     */
    @Override
    public void changeConversationContext(final List<Message> messageList) {
        //get conversation targetId targetNick
        List<String> conversationCodeList = new ArrayList<>();
        // A conversation code is added once per message, so the list may hold the same code more
        // than once.
        for(Message message:messageList){
            conversationCodeList.add(message.getConversationCode());
        }
        mIConversationCache.getConversationList(conversationCodeList, false, new DataCallback<List<Conversation>>() {

            // Results are merged here across onData calls so that onComplete can match each
            // message by conversation code.
            Map<String, Conversation> mConversationMap = new HashMap<>();

            @Override
            public void onData(List<Conversation> data) {
                if (data != null) {
                    for (Conversation conversation : data) {
                        mConversationMap.put(conversation.getConversationCode(), conversation);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList error " + errorCode + " " + errorMsg + " " + data);
            }

            @Override
            public void onComplete() {
                // Checks per message: skip when its conversation was not found, when the entity
                // type is not "U", when the sender is this account, or when ext lacks
                // "sender_nick". If several messages share a conversation, the last one in the
                // list sets the target.
                for (Message message : messageList){
                    Conversation conversation = mConversationMap.get(message.getConversationCode());
                    if (conversation == null){
                        MessageLog.e(TAG, "changeConversationContext getConversation is null " + message.getConversationCode());
                        continue;
                    }
                    if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
                        String longNick = message.getSender().getTargetId();
                        // The account's numeric user id is turned into a string to compare with
                        // the sender's target id, so messages this account sent do not make it its
                        // own target.
                        if(TextUtils.equals(""+mAccount.getUserId(),longNick)){
                            continue;
                        }
                        String dispatchNick = ValueUtil.getString(message.getExt(), "sender_nick");
                        if (TextUtils.isEmpty(dispatchNick)) {
                            MessageLog.e(TAG, " changeConversationContext message  dispatchNick is null ");
                            // Skips only this message; the rest of the batch is still processed.
                            continue;
                        }
                        changeConversationContext(message.getConversationCode(), message.getSender().getTargetId(), dispatchNick);
                    }
                }
            }
        }, mChannelType);
    }

    /**
     * With a conversation of entity type "U", sets the receivers and nicks on the model and then
     * attaches dispatch params. With a null conversation, it only looks the conversation up by
     * code and logs when none is found; the model is left unchanged.
     */
    @Override
    public void changeSendMessageReceiveTarget(final SendMessageModel sendMessageModel, final Conversation conversation) {
        //get conversation targetId targetNick
        if(conversation == null) {
            mIConversationCache.getConversationList(Arrays.asList(sendMessageModel.getConversationCode()), false, new DataCallback<List<Conversation>>() {

                Conversation mConversation;

                @Override
                public void onData(List<Conversation> data) {
                    if (data != null && data.size() > 0) {
                        mConversation = data.get(0);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList error " + errorCode + " " + errorMsg + " " + data);
                }

                @Override
                public void onComplete() {
                    if (mConversation == null) {
                        MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList is null  " + sendMessageModel.getConversationCode());
                    }
                }
            }, mChannelType);
        }else if("U".equals(conversation.getConversationIdentifier().getEntityType())) {
            final String conversationCode = sendMessageModel.getConversationCode();
            MessageLog.e(TAG, "changeSendMessageReceiveTarget  " + conversation.getConversationCode());

            // handleDispatchTarget runs before setDispatchParams, so the receivers and
            // "sender_nick"/"receiver_nick" are in ext before any bizDataExt entries are added.
            handleDispatchTarget(conversation,sendMessageModel);
            setDispatchParams(conversationCode, sendMessageModel);
        }
    }

    /**
     * Builds the receiver list for a send: the dispatch target first, then this account. If there
     * is no stored context yet, one is created from the conversation's own target id and user nick
     * and kept for later sends.
     */
    private void handleDispatchTarget(Conversation conversation, SendMessageModel sendMessageModel) {
        ConversationContext context = sConversationContextMap.get(conversation.getConversationCode());
        if (context == null) {
            context = new ConversationContext();
            context.setTargetId(conversation.getConversationIdentifier().getTarget().getTargetId());
            context.setTargetNick(NewConversationExtUtil.getUserNick(conversation));
            if(TextUtils.isEmpty(context.getTargetNick())){
                MessageLog.e(TAG," handleDispatchTarget init ConversationContext targetNick is null  ");
            }
            sConversationContextMap.put(conversation.getConversationCode(), context);
        }

        String targetNick = context.getTargetNick();
        String targetId = context.getTargetId();

        //skip by pass
        if(sendMessageModel.getLocalExt().containsKey(SKIP_DISPATCH_KEY) && TextUtils.equals("1",ValueUtil.getString(sendMessageModel.getLocalExt(),SKIP_DISPATCH_KEY))){
            targetNick = ValueUtil.getString(sendMessageModel.getLocalExt(),"receiver_nick");
            targetId = ValueUtil.getString(sendMessageModel.getLocalExt(),"receiver_id");
            MessageLog.e(TAG," skip by pass "+targetNick+" "+targetId);
        }

        List<Target> receiveTargetList = new ArrayList<>();
        //self target
        Target senderTarget = new Target();
        senderTarget.setTargetId(mAccount.getUserId()+"");
        senderTarget.setTargetType(""+mAccount.getTargetType());

        //target
        Target receiverTarget = new Target();
        // The receiver's target type depends on the target nick: "8" when
        // AccountUtils.isCnAliChnUserId accepts it, otherwise the account's own target type.
        if(AccountUtils.isCnAliChnUserId(targetNick)){
            MessageLog.e(TAG," --isCnAliChnUserId ");
            receiverTarget.setTargetType("8");
        }else {
            receiverTarget.setTargetType(""+mAccount.getTargetType());
        }
        receiverTarget.setTargetId(""+targetId);

        receiveTargetList.add(receiverTarget);
        receiveTargetList.add(senderTarget);
        sendMessageModel.setReceivers(receiveTargetList);

        if(sendMessageModel.getExt() == null){
            sendMessageModel.setExt(new HashMap<String, Object>());
        }
        // The model's ext is created if missing so that both nicks can be written; the
        // receiver_nick value follows any skip-dispatch override above.
        sendMessageModel.getExt().put("sender_nick",mAccount.getLongNick());
        sendMessageModel.getExt().put("receiver_nick",targetNick);

        MessageLog.e(TAG,"handleDispatchTarget  receiveTargetList "+receiveTargetList.toString()+" :"+mAccount.getLongNick()+" "+targetNick);
    }

    @Override
    public void clearConversationContext(String conversationCode) {
        sConversationContextMap.remove(conversationCode);
        paramsMap.remove(conversationCode);
    }

    @Override
    public ConversationContext getByPassDispatchTargetContext(String conversationCode) {
        return sConversationContextMap.get(conversationCode);
    }

    @Override
    public EServiceContact getServiceContact(String conversationCode) {
        return paramsMap.get(conversationCode);
    }

    @Override
    public void newChangeConversationContext(String conversationCode, String receiveTarget, String dispatchNick) {
        changeConversationContext(conversationCode, receiveTarget, dispatchNick);
    }

    @Override
    public void checkNeedByPass(final Bundle bundle, String conversationCode, String dispatchNick) {
        if(bundle == null || TextUtils.isEmpty(dispatchNick) || TextUtils.isEmpty(conversationCode)){
            MessageLog.e(TAG,"checkNeedSplitFlow params is error ");
            return;
        }

        EServiceContact eServiceContact = new EServiceContact(dispatchNick);
        Map<String, String> params = null;
        // If the value cannot be read or cast, the error is logged and params stays null, so the
        // contact keeps no eservice params.
        if(bundle.containsKey(PARAMS_KEY)){
            try {
                Serializable param = bundle.getSerializable(PARAMS_KEY);
                if(param instanceof String){
                    params = ValueUtil.getMapForJson((String)param);
                }else {
                    params = (HashMap<String, String>) param;
                }
            }catch (Exception e){
                MessageLog.e(TAG, " "+Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }

        boolean eserviceFlag = true;
        // A missing key leaves the flag true. Boolean.parseBoolean gives true only for "true" in
        // any case, so "1" or "yes" turns dispatching off.
        if(bundle.containsKey(NEED_BY_PASS_KEY)){
            String needByPass = bundle.getString(NEED_BY_PASS_KEY);
            eserviceFlag  = Boolean.parseBoolean(needByPass);
        }

        eServiceContact.needByPass = eserviceFlag;
        eServiceContact.conversationCode = conversationCode;
        eServiceContact.dispatchNick = dispatchNick;
        eServiceContact.dispatchId = bundle.getString("targetId");
        MessageLog.e(TAG," dispatchId :"+ eServiceContact.dispatchId);
        // An empty map is treated like none and is not stored on the contact.
        if(params != null && params.size() > 0){
            eServiceContact.setEserviceParam(params);
        }

        //first set default params
        setDefaultConversationContext(conversationCode,eServiceContact.dispatchId,dispatchNick);

        paramsMap.put(eServiceContact.conversationCode, eServiceContact);
        // Remote dispatch runs only when the flag is true and the config switch is "0"; every
        // other case takes the no-dispatch path and posts EVENT_TYPE_NO_SPLIT_FLOW.
        if (eserviceFlag && TextUtils.equals("0", switchRequestByPass)) {
            //need split flow
            requestDispatch(eServiceContact);
        } else {
            MessageLog.e(TAG, " not need split flow "+ Env.isSellerApp()+" "+mIdentifier);
            // Without a remote call, fenliuParams is built locally from the bundle params plus
            // "dispatchedNick", so setDispatchParams can still attach enter_shop_info on the next
            // send. A failure here is caught and leaves fenliuParams unset.
            if(params != null) {
                eServiceContact.needByPass = true;
                try {
                    eServiceContact.eserviceParam.put("dispatchedNick", dispatchNick);
                    eServiceContact.fenliuParams = JSON.toJSONString(eServiceContact.eserviceParam);
                    paramsMap.put(eServiceContact.conversationCode, eServiceContact);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            postNoDispatchEvent(dispatchNick);
        }
    }

    /**
     * Unlike changeConversationContext, this replaces any existing context and does not check for
     * empty values.
     */
    private void setDefaultConversationContext(String conversationCode, String targetId, String targetNick) {
        MessageLog.e(TAG,"setDefaultConversationContext conversationCode :"+conversationCode+"targetId  "+targetId+" targetNick "+targetNick+" --> "+mIdentifier);
        ConversationContext conversationContext = new ConversationContext();
        conversationContext.setTargetId(targetId);
        conversationContext.setTargetNick(targetNick);
        sConversationContextMap.put(conversationCode,conversationContext);
    }

    /**
     * Nothing is posted when no BcEventService is registered; arg1 carries the nick the caller
     * passed.
     */
    private void postNoDispatchEvent(String nick) {
        BcEventService bcEventService = GlobalContainer.getInstance().get(BcEventService.class);
        if(bcEventService != null){
            Event event = new Event();
            event.type = NewByPassImpl.EVENT_TYPE_NO_SPLIT_FLOW;
            event.arg1 = nick;
            bcEventService.postEvent(event);
        }
    }

    /**
     * Posted only after a reply with both a dispatched nick and id; arg1 is the nick and arg2 the
     * id.
     */
    private void postDispatchEvent(String nick,String id) {
        BcEventService bcEventService = GlobalContainer.getInstance().get(BcEventService.class);
        if(bcEventService != null){
            Event event = new Event();
            event.type = NewByPassImpl.EVENT_TYPE_SPLIT_FLOW;
            event.arg1 = nick;
            event.arg2 = id;
            bcEventService.postEvent(event);
        }
    }

    private void requestDispatch(EServiceContact eServiceContact){
        if(eServiceContact == null){
            return;
        }

        // The "dispatchSwitch" sampling setting in "mpm_data_switch", with 0 as the default
        // argument, chooses between the mtop request and the SplitFlowRemoteImpl call.
        boolean useNewDispatch =  ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch",DISPATCH_SWITCH,0);
        MessageLog.e(TAG," DISPATCH_SWITCH "+useNewDispatch);
        if(useNewDispatch){
            doNewDispatch(eServiceContact);
        }else{
            doDispatch(eServiceContact);
        }
    }

    /**
     * Sends the light dispatch mtop request from this account to the contact's dispatch nick and
     * id. The reply is handled on the thread pool, and only a reply with both a dispatched nick
     * and id changes the conversation.
     */
    private void doNewDispatch(final EServiceContact eServiceContact){
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
        MtopTaobaoDaldafenDispatchLightRequest request = new MtopTaobaoDaldafenDispatchLightRequest();
        request.setFromDomain(iAccount.domain());
        request.setFromId(iAccount.getUserId());
        request.setToDomain(iAccount.domain());
        // A dispatchId that is not numeric is logged, and the request goes out without a toId.
        if(!TextUtils.isEmpty(eServiceContact.dispatchId)) {
            try {
                request.setToId(Long.parseLong(eServiceContact.dispatchId));
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e(TAG, "doNewDispatch dispatchId error " + eServiceContact.dispatchId);
            }
        }

        // The nick is passed through AccountUtils.getShortNick, and the eservice params are sent
        // as a JSON string in extParams when present.
        request.setToNick(AccountUtils.getShortNick(eServiceContact.dispatchNick));
        if(eServiceContact.getEserviceParam() != null){
            request.setExtParams(JSON.toJSONString(eServiceContact.getEserviceParam()));
        }else{
            MessageLog.e(TAG,"doNewDispatch  params error "+eServiceContact.getEserviceParam());
        }

        RemoteBusiness build = CMRemoteBusiness.build(Env.getApplication(), request,
            Env.getTTID(), AccountContainer.getInstance().getAccount(mIdentifier).getUserId());
        build.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        try {
                            // The whole "module" object becomes fenliuParams, and later
                            // setDispatchParams reads its itemId, orderId, shopId, pageSource and
                            // expired fields. If "module" is missing, the exception path below
                            // clears fenliuParams.
                            JSONObject object = mtopResponse.getDataJsonObject().optJSONObject("module");
                            eServiceContact.fenliuParams = object.toString();
                            String dispatchedNick = object.optString("dispatchedNick");
                            String dispatchedId = object.optString("dispatchedAccountId", "");
                            MessageLog.e(TAG, eServiceContact.fenliuParams + " --> " + mIdentifier);
                            // The contact is changed even when the reply is incomplete, but only a
                            // complete reply stores it, updates the context and posts the event.
                            eServiceContact.dispatchNick = dispatchedNick;
                            eServiceContact.dispatchId = dispatchedId;

                            if(TextUtils.isEmpty(dispatchedNick)|| TextUtils.isEmpty(dispatchedId)){
                                MessageLog.e(TAG,"asyncNewSplitFlow  response is error ");
                            }else {
                                paramsMap.put(eServiceContact.conversationCode, eServiceContact);
                                changeConversationContext(eServiceContact.conversationCode, dispatchedId, dispatchedNick);
                                postDispatchEvent(dispatchedNick, dispatchedId);
                            }
                        } catch (Exception e) {
                            eServiceContact.fenliuParams = null;
                            MessageLog.e(TAG, "handleFenliuResult e=" + e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Business errors are logged and reported to the link monitor with the dispatch
                // nick under "toId"; the context keeps its default target.
                MessageLog.e(TAG, "onError code=" + mtopResponse.getRetCode() + " info=" + mtopResponse.getRetMsg());
                Map<String ,Object> params = new HashMap<>();
                params.put("toId",eServiceContact.dispatchNick);
                LinkMonitorManager.getInstance(mIdentifier).reportError(new MonitorErrorInfo(""+mtopResponse.getRetCode(),
                    mtopResponse.getRetMsg()," newByPass ",mChannelType,params),"byPassImpl");
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors are only logged; nothing is reported and no state changes.
                MessageLog.e(TAG, "onSystemError code=" + mtopResponse.getRetCode() + " info=" + mtopResponse.getRetMsg());
            }
        });
        build.startRequest();
    }



    /**
     * Older dispatch path through SplitFlowRemoteImpl. The eservice params are copied so that
     * removing "toId" does not change the stored contact. The removed value becomes the target id
     * and is no longer sent as a param.
     */
    private void doDispatch(final EServiceContact eServiceContact) {

        Map<String, String> params = new HashMap<>(eServiceContact.getEserviceParam());
        final String fromId = AccountUtils.hupanIdToTbId(longSelfUserId);
        // getToUserId leaves an empty id as it is, and adds the prefix only when the id does not
        // already begin with "cntaobao".
        final String toId = getToUserId(params.remove("toId"));

        mSplitFlowRemote.asyncNewRedirectChildAccount(fromId,toId, params, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    // The first callback result is the raw JSON text. It is kept as fenliuParams
                    // before parsing, so a parse failure clears it again below.
                    eServiceContact.fenliuParams = (String)result[0];
                    JSONObject object = new JSONObject(eServiceContact.fenliuParams);
                    String dispatchedNick = object.optString("dispatchedNick");
                    String dispatchedId = object.optString("dispatchedAccountId", "");
                    MessageLog.e(TAG, "asyncNewSplitFlow dispatchedNick " + dispatchedNick + " dispatchId " + dispatchedId + " " + mIdentifier);
                    eServiceContact.dispatchNick = dispatchedNick;
                    eServiceContact.dispatchId = dispatchedId;
                    if(TextUtils.isEmpty(dispatchedNick)|| TextUtils.isEmpty(dispatchedId)){
                        MessageLog.e(TAG,"asyncNewSplitFlow  response is error ");
                    }else {
                        paramsMap.put(eServiceContact.conversationCode, eServiceContact);
                        changeConversationContext(eServiceContact.conversationCode,dispatchedId,dispatchedNick);
                        postDispatchEvent(dispatchedNick, dispatchedId);
                    }
                } catch (Exception e) {
                    eServiceContact.fenliuParams = null;
                    MessageLog.e(TAG, "handleFenliuResult e=" + e.getMessage());
                    // A reply that cannot be parsed is reported with the raw data and code
                    // "-10001".
                    Map<String ,Object> params = new HashMap<>();
                    params.put("data",(String)result[0]);
                    LinkMonitorManager.getInstance(mIdentifier).reportError(new MonitorErrorInfo("data is error",
                        "-10001"," byPass ",mChannelType,params),"byPassImpl");
                }
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // Transport errors are reported with the resolved toId; the context keeps its
                // default target.
                MessageLog.e(TAG, "asyncRedirectChildAccountForLongUserId code=" + errorCode + " info=" + errorInfo);
                Map<String ,Object> params = new HashMap<>();
                params.put("toId",toId);
                LinkMonitorManager.getInstance(mIdentifier).reportError(new MonitorErrorInfo(""+errorCode,
                    errorInfo,"byPass",mChannelType,params),"byPassImpl");
            }
        });
    }

    /**
     * Adds dispatch data to a send's ext "bizDataExt": the es flags and, at most once per expiry
     * window for each dispatched account, enter_shop_info holding fenliuParams. Returns early when
     * the contact is missing, dispatching is off for it, or fenliuParams is empty.
     */
    private void setDispatchParams(String conversationCode,SendMessageModel sendMessageModel){

        EServiceContact eServiceContact = paramsMap.get(conversationCode);
        if(eServiceContact == null || !eServiceContact.needByPass){//not need split flow
            return;
        }

        final String fenliuParams = eServiceContact.fenliuParams;
        if(TextUtils.isEmpty(fenliuParams)){//params is null
            return;
        }

        MessageLog.e(TAG, "setSplitFlowParams");
        if (sendMessageModel.getExt() == null) {
            sendMessageModel.setExt(new HashMap<String, Object>());
        }
        Map<String, String> bizDataExt = (Map<String, String>) (sendMessageModel.getExt().get("bizDataExt"));
        // es_flag and es_groupid are only set when no by pass is needed or a group id is given
        if(eServiceContact.needByPass && eServiceContact.groupId<=0){
           //do not set es_flag
        }else {
            if (bizDataExt == null) {
                bizDataExt = new HashMap<>();
            }
            if (eServiceContact.needByPass) {
                bizDataExt.put(ES_FLAG_KEY, String.valueOf(1));
            } else {
                bizDataExt.put(ES_FLAG_KEY, String.valueOf(0));
            }

            int groupId = eServiceContact.groupId;
            if (groupId > 0) {
                bizDataExt.put(ES_GROPU_KEY, String.valueOf(groupId));
            }
            if (bizDataExt.size() > 0) {
                sendMessageModel.getExt().put("bizDataExt", bizDataExt);
            }
        }

        if(TextUtils.isEmpty(fenliuParams)){
            return;
        }
        JSONObject jo = null;
        String unique = null;
        // Picks the dedup key; later fields win: itemId, then orderId, then shopId, then
        // conversationCode + pageSource. For example, itemId "11" with shopId "22" gives "22", and
        // adding pageSource "p" gives the conversation code followed by "p".
        try {
            jo = new JSONObject(fenliuParams);
            unique = jo.optString("itemId");
            if(TextUtils.isEmpty(unique)){
                unique = null;
            }
            String orderId = jo.optString("orderId");
            if(!TextUtils.isEmpty(orderId)){
                unique = orderId;
            }

            String shopId = jo.optString("shopId");
            if(!TextUtils.isEmpty(shopId)){
                unique = shopId;
            }

            String pageSource = jo.optString("pageSource");
            if(!TextUtils.isEmpty(pageSource)){
                unique = sendMessageModel.getConversationCode() + pageSource;
            }

            // A missing "expired" defaults to 180 in the parsed object only. It is used for the
            // window check below; the fenliuParams text that gets attached is not rewritten.
            String minutes = jo.optString("expired");
            if(TextUtils.isEmpty(minutes)){
                jo.put("expired",180);//default expiry
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // If parsing failed, unique is still null and nothing is attached.
        if (!TextUtils.isEmpty(unique)) {
            try {
                String targetNick = jo.optString("dispatchedNick");
                long expired = jo.optLong("expired");
                if(!TextUtils.isEmpty(targetNick) && expired > 0){
                    //检查是否需要分流
                    boolean needSplitFlow = true;
                    // The last unique id and timestamp are stored per main account of the
                    // dispatched nick in the "BY_PASS_PREFS" preferences.
                    String shortNick = AccountUtils.getMainAccountId(targetNick);
                    String time = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp()+"";
                    String lastUniq = ImPreferencesUtil.getString("BY_PASS_PREFS", shortNick,"");
                    if(!TextUtils.isEmpty(lastUniq)){
                        long lastTime = Long.parseLong(ImPreferencesUtil.getString("BY_PASS_PREFS",shortNick + KEY_LAST_TIME,"0"));
                        // The attachment is skipped only when the key matches the last one and the
                        // time gap is at most expired * 1000. With expired 180 the window is
                        // 180000, so a gap of 100000 skips it and a gap of 200000 attaches again.
                        if(unique.equals(lastUniq) && Long.parseLong(time) - lastTime <= expired * 1000){
                            needSplitFlow = false;
                        }
                    }
                    //满足则添加进去
                    if(needSplitFlow){
                        if (sendMessageModel.getExt().get("bizDataExt") == null) {
                            sendMessageModel.getExt().put("bizDataExt",new HashMap<String, String>());
                        }
                        Map<String, String> ext = (Map<String, String>) (sendMessageModel.getExt().get("bizDataExt"));
                        ext.put("enter_shop_info",fenliuParams);

                        //将时间戳和id记录下来
                        ImPreferencesUtil.putString("BY_PASS_PREFS",shortNick,unique,true);
                        ImPreferencesUtil.putString("BY_PASS_PREFS",shortNick+KEY_LAST_TIME,time,true);
                        //置空
                        eServiceContact.fenliuParams = null;
                        MessageLog.e(TAG, "enter_shop_info:" + fenliuParams);
                    }
                }
            }catch (Throwable e){
                MessageLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Updates the target of an existing context, or of a new one, and stores it. With an empty id
     * or nick it throws in debug builds, and in release builds only logs and returns, leaving any
     * stored context unchanged.
     */
    private void changeConversationContext(String conversationCode, String targetId, String targetNick) {
        ConversationContext conversationContext = sConversationContextMap.get(conversationCode);
        if (conversationContext == null) {
            conversationContext = new ConversationContext();
        }

        if(TextUtils.isEmpty(targetId) || TextUtils.isEmpty(targetNick)){
            String errorMsg = " hi brother  message  targetId or targetNick is null " + targetId + " targetNick is    "+ targetNick +" conversation nick "+ conversationContext.getTargetNick();
            if(Env.isDebug()){
                throw new RuntimeException(errorMsg);
            }else{
                MessageLog.e(TAG,errorMsg);
            }
            return;
        }

        conversationContext.setTargetNick(targetNick);
        conversationContext.setTargetId(targetId);
        sConversationContextMap.put(conversationCode, conversationContext);
    }

    /**
     * The parameter holds the "toId" taken from the dispatch params. A null or empty value is
     * returned as it is; indexOf == 0 means the value already starts with "cntaobao" and is
     * returned unchanged; otherwise AccountUtils.addCnTaobaoPrefix adds the prefix.
     */
    private String getToUserId(String longSelfUserId) {
        if (TextUtils.isEmpty(longSelfUserId)) {
            return longSelfUserId;
        }
        if (longSelfUserId.indexOf("cntaobao") == 0) {
            return longSelfUserId;
        }
        return AccountUtils.addCnTaobaoPrefix(longSelfUserId);
    }
}
