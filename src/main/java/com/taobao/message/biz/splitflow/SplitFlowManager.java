/*
 * Requests a split-flow target for a peer from a remote service and applies the result to
 * messages. checkNeedSplitFlow builds an EServiceContact from a Bundle, and asyncNewSplitFlow
 * sends it. Its success callback stores the contact in paramsMap and a ConversationContext with
 * the dispatched nick in sConversationContextMap, then posts a bcSplitFlow event. Both maps are
 * static, so every per-user instance shares them. For single-chat messages,
 * changeMessageReceiveTarget later reads that state to redirect the receiver and attach es_* flags
 * and, once per key within an expiry window, enter_shop_info. Until a request succeeds for a peer,
 * messages are left unchanged.
 */
package com.taobao.message.biz.splitflow;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.wxlib.callback.IWxCallback;
import com.alibaba.mobileim.wxlib.log.WxLog;
import com.alibaba.mobileim.wxlib.store.ImPreferencesUtil;
import com.taobao.message.biz.BcEventService;
import com.taobao.message.biz.splitflow.remote.SplitFlowRemoteImpl;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SplitFlowManager {

    /**
     * The Bundle string under this key goes through Boolean.parseBoolean. An absent key means
     * true; any value other than a case-insensitive "true" means false.
     */
    public static final String NEED_BY_PASS_KEY = "needByPass";
    /**
     * Bundle key for a serializable HashMap of extra parameters forwarded with the split-flow
     * request.
     */
    public static final String PARAMS_KEY = "fenLiu";
    protected static final String ES_FLAG_KEY = "es_flag";
    protected static final String ES_GROPU_KEY = "es_groupid";
    public static final String EVENT_TYPE_SPLIT_FLOW="bcSplitFlow";
    public static final String EVENT_TYPE_NO_SPLIT_FLOW="bcNoNeedSplitFlow";//不需要分流

    /**
     * Contacts from successful requests, keyed by the peer id after fetchConversationId;
     * setSplitFlowParams reads them.
     */
    private static Map<String,EServiceContact> paramsMap = new ConcurrentHashMap<String,EServiceContact>(10);
    /**
     * Dispatched-nick contexts, keyed by the fetched peer id in changeConversationContext.
     */
    private static Map<String,ConversationContext> sConversationContextMap = new ConcurrentHashMap<String,ConversationContext>(10);
    private static final String KEY_LAST_TIME = "_last_time";

    private String longSelfUserId;
    private String identifier;
    private final String TAG="SplitFlowManager";
    private SplitFlowRemoteImpl mSplitFlowRemote=new SplitFlowRemoteImpl();

    private static Map<String,SplitFlowManager> instanceMap = new ConcurrentHashMap<>(2);

    /**
     * Returns the manager cached for the given self id, creating and caching one on a miss.
     */
    public static SplitFlowManager getInstance(String longSelfUserId){
        SplitFlowManager instance = instanceMap.get(longSelfUserId);
        if(instance == null){
            synchronized (SplitFlowManager.class){
                if(instance == null){
                    instance = new SplitFlowManager(longSelfUserId);
                    instanceMap.put(longSelfUserId,instance);
                }
            }
        }
        return instance;
    }

    private SplitFlowManager(String longSelfUserId1){
        this.longSelfUserId = longSelfUserId1;
    }

    public void changeMessageReceiveTarget(Message message){
        // Only conversations of entity type "U" are touched. The conversation target id serves as
        // the peer nick for both the receiver rewrite and the ext-info tagging.
        if("U".equals(message.getConversationIdentifier().getEntityType())){
            Target target = message.getConversationIdentifier().getTarget();
            String splitFlowNick = target.getTargetId();
            handleSplitFlowDispatchNick(splitFlowNick,message);
            setSplitFlowParams(splitFlowNick,message);
        }
    }

    /**
     * Does nothing when dataMap is null or toUserId is empty. A request is sent when needByPass is
     * true or isFenLiu is "1". Example: needByPass "false" with isFenLiu "0" posts
     * bcNoNeedSplitFlow carrying toUserId instead.
     */
    public void checkNeedSplitFlow(Bundle dataMap,String toUserId, String identifier, String isFenLiu){
        if(dataMap == null || TextUtils.isEmpty(toUserId)){
            MessageLog.e(TAG,"checkNeedSplitFlow params is error ");
            return;
        }
        this.identifier = identifier;
        HashMap<String,String> params = null;
        if(dataMap.containsKey(PARAMS_KEY)){
            // Raw cast, so a value under fenLiu that is not a HashMap throws ClassCastException
            // here.
            params = (HashMap)dataMap.getSerializable(PARAMS_KEY);
        }
        EServiceContact contact = new EServiceContact(toUserId);
        boolean needByPass = true;
        if(dataMap.containsKey(NEED_BY_PASS_KEY)){
            needByPass = Boolean.parseBoolean(dataMap.getString(NEED_BY_PASS_KEY));
        }
        contact.needByPass = needByPass;
        contact.changeToMainAccount = false;
        if(needByPass || TextUtils.equals("1",isFenLiu)){
            // A missing or empty map leaves only the toId that the constructor added.
            if(params != null && params.size() > 0){
                contact.setEserviceParam(params);
            }
            requestSplitFlow(contact);
        }else{
            MessageLog.e(TAG,"not need split flow ");
            postNoSplitFlowEvent(toUserId);
        }
    }

    /**
     * Null contacts are ignored. Otherwise the request is sent asynchronously, and its result
     * arrives later through the callback in asyncNewSplitFlow.
     */
    public void requestSplitFlow(EServiceContact contact){
            if ( contact == null) {
                return;
            }
            asyncNewSplitFlow(contact);
    }

    public void handleSplitFlowDispatchNick(String toId,Message message){
        // Looks up under toId as given; with no context, the message is untouched. When the stored
        // nick differs from the receiver id, the receiver becomes a new Target of the same type
        // pointing at that nick.
        ConversationContext conversationContext = sConversationContextMap.get(toId);
        if(conversationContext == null ){
            return;
        }
        String targetNick = conversationContext.getTargetNick();
        if(!TextUtils.equals(targetNick,message.getReceiver().getTargetId())){
            message.setReceiver(Target.obtain(message.getReceiver().getTargetType(),targetNick));
            MessageLog.e(TAG,"handleSplitFlowDispatchNick "+targetNick);
        }else{
            MessageLog.e(TAG,"SplitFlowDispatchNick "+targetNick);
        }
    }

    /**
     * Returns an empty string, not null, when no context is stored under the nick.
     */
    public String getSplitFlowDispatchNick(String nick){
        ConversationContext conversationContext = sConversationContextMap.get(nick);
        if(conversationContext == null ){
            return "";
        }
        return conversationContext.getTargetNick();
    }


    public void changeConversationContext(String nick,String fenliuNick){
        // Reuses an existing context so only its nick changes. An empty fenliuNick keeps the old
        // nick in release builds; in debug builds it throws before the put below runs.
        ConversationContext context = sConversationContextMap.get(ConversationIdFetcher.fetchConversationId(nick));
        if(context == null){
            context = new ConversationContext();
        }
        context.setTargetNick(fenliuNick);
        sConversationContextMap.put(ConversationIdFetcher.fetchConversationId(nick),context);
    }

    public void clearConversationContext(String nick){
        sConversationContextMap.remove(ConversationIdFetcher.fetchConversationId(nick));
    }

    /**
     * Mutates the message's conversation target in place, replacing its id with the
     * fetchConversationId form.
     */
    public void changeConversationCode(Message message){
        Target target=message.getConversationIdentifier().getTarget();
        target.setTargetId(ConversationIdFetcher.fetchConversationId(target.getTargetId()));
    }

    /**
     * Looks up the stored contact by the fetched id and returns at once when no request has
     * succeeded for that peer.
     */
    public void setSplitFlowParams(String toUserId,Message message){
        EServiceContact contact = paramsMap.get(ConversationIdFetcher.fetchConversationId(toUserId));
        if(contact == null){
            return;
        }
        MessageLog.e(TAG,"setSplitFlowParams");
        //通过背景需要设置分流的参数参数，需要更改分流渠道
        if(contact.needByPass && contact.groupId <= 0){
        }else{
            if(contact.needByPass){
                message.setExtInfo(ES_FLAG_KEY,String.valueOf(1));
            }else{
                message.setExtInfo(ES_FLAG_KEY,String.valueOf(0));
            }
            if(contact.groupId > 0){
                message.setExtInfo(ES_GROPU_KEY,String.valueOf(contact.groupId));
            }
        }
        // This is cleared once the shop info is attached, so later messages to this peer return
        // here.
        final String fenliuParams = contact.fenliuParams;
        if(TextUtils.isEmpty(fenliuParams)){
            return;
        }
        // Messages that MessageExtUtil.isLocal flags get no shop info.
        if(!MessageExtUtil.isLocal(message)){
            String uniqueId = null;
            JSONObject fenliuParamsObject = null;
            try {
                // Builds a dedup key where later fields override earlier ones: itemId, then
                // orderId, then shopId, then the conversation code plus pageSource. Example:
                // itemId "i1" with orderId "o2" gives "o2". A JSON parse failure leaves uniqueId
                // null and skips the block below.
                fenliuParamsObject = new JSONObject(fenliuParams);
                uniqueId = fenliuParamsObject.optString("itemId");
                if(TextUtils.isEmpty(uniqueId))
                    uniqueId = null;
                String orderId = fenliuParamsObject.optString("orderId");
                if(!TextUtils.isEmpty(orderId)){
                    uniqueId = orderId;
                }

                String shopId = fenliuParamsObject.optString("shopId");
                if(!TextUtils.isEmpty(shopId)){
                    uniqueId = shopId;
                }

                String pageSource = fenliuParamsObject.optString("pageSource");
                if(!TextUtils.isEmpty(pageSource)){
                    uniqueId = message.getConvCode().getCode() + pageSource;
                }

                // The 180 default lives only in the parsed object; the string attached to the
                // message keeps its original content.
                if(TextUtils.isEmpty(fenliuParamsObject.optString("expired"))){
                    fenliuParamsObject.put("expired",180);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            //商品ID、订单ID、pageSource
            if(!TextUtils.isEmpty(uniqueId)){
                try {
                    String dispatchedNick = fenliuParamsObject.optString("dispatchedNick");
                    long expired = fenliuParamsObject.optLong("expired");
                    // Tracking needs both a dispatched nick and a positive expiry; otherwise
                    // nothing is attached.
                    if(!TextUtils.isEmpty(dispatchedNick) && expired > 0 ){
                        // Preference entries are keyed by the main account id of the dispatched
                        // nick.
                        dispatchedNick = AccountUtils.getMainAccountId(dispatchedNick);
                        boolean isNeedSetParams = true;
                        long now = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
                        String oldUniqueId = ImPreferencesUtil.getString("BY_PASS_PREFS",dispatchedNick,"");
                        if(!TextUtils.isEmpty(oldUniqueId)){
                            String lastTime = ImPreferencesUtil.getString("BY_PASS_PREFS",dispatchedNick+KEY_LAST_TIME,"0");
                            // Skips attaching when the same key was sent within the window.
                            // expired is multiplied by 1000 before the comparison, so 180 allows a
                            // timestamp difference of up to 180000. A stored time that is not a
                            // number throws and is logged below.
                            if(uniqueId.equals(oldUniqueId) && ((now - Long.parseLong(lastTime)) <= expired*1000)){
                                isNeedSetParams = false;
                            }
                        }
                        //如果商品ID和之前不同
                        if(isNeedSetParams){
                            // Records the new key and time, so a matching message inside the
                            // window is skipped next time.
                            message.setExtInfo("enter_shop_info",fenliuParams);
                            ImPreferencesUtil.putString("BY_PASS_PREFS",dispatchedNick,uniqueId,true);
                            ImPreferencesUtil.putString("BY_PASS_PREFS",dispatchedNick+KEY_LAST_TIME,""+now,true);
                            contact.fenliuParams = null;
                            MessageLog.e(TAG,"enter_shop_info:"+fenliuParams);
                        }
                    }
                } catch (Throwable e) {
                    WxLog.e(TAG, e.getMessage(), e);
                }
            }

        }
    }

    private void asyncNewSplitFlow(final EServiceContact eServiceContact){
        // Works on a copy, so removing toId leaves the contact's map intact. The self id goes
        // through hupanIdToTbId and the peer id through getToUserId; the remaining entries are
        // sent as request parameters.
        Map<String,String> eservice = new HashMap<String,String>();
        eservice.putAll(eServiceContact.getEserviceParam());
        String longUserId =  AccountUtils.hupanIdToTbId(longSelfUserId);
        String toUserId = eservice.remove("toId");
        toUserId = getToUserId(toUserId);
        mSplitFlowRemote.asyncNewRedirectChildAccount(longUserId, toUserId, eservice,
                new IWxCallback() {

                    @Override
                    public void onSuccess(Object... arg0) {
                        try {
                            // The first callback argument must be the JSON response string;
                            // anything else throws and is only logged.
                            eServiceContact.fenliuParams = (String)arg0[0];
                            JSONObject jsonObject = new JSONObject(eServiceContact.fenliuParams);
                            String dispatchedNick = jsonObject.optString("dispatchedNick");
                            // An empty nick is only logged. changeConversationContext then throws
                            // in debug builds, so the event is skipped while paramsMap already
                            // holds the contact.
                            if(TextUtils.isEmpty(dispatchedNick)){
                                WxLog.e(TAG,"asyncNewSplitFlow dispatchedNick " + dispatchedNick);
                            }
                            eServiceContact.dispatchNick = dispatchedNick;
                            // Stored under the fetched id, the same transform setSplitFlowParams
                            // uses for its lookup.
                            paramsMap.put(ConversationIdFetcher.fetchConversationId(eServiceContact.userId),eServiceContact);
                            changeConversationContext(eServiceContact.userId,dispatchedNick);
                            postSplitFlowEvent(dispatchedNick);
                        } catch (Exception e) {
                            WxLog.e(TAG, "handleFenliuResult e=" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Failures are only logged: no state changes and no event is posted.
                        WxLog.e(TAG, "asyncRedirectChildAccountForLongUserId code=" + i + " info=" + s);
                    }

                    @Override
                    public void onProgress(int i) {
                    }
                });
    }

    private void postSplitFlowEvent(String dispatchNick){
        // If GlobalContainer has no BcEventService registered, the event is dropped.
        BcEventService splitFlowService = GlobalContainer.getInstance().get(BcEventService.class);
        if(splitFlowService!=null){
            Event event=new Event();
            event.type=EVENT_TYPE_SPLIT_FLOW;
            event.arg1=dispatchNick;
            splitFlowService.postEvent(event);
        }
    }

    private void postNoSplitFlowEvent(String dispatchNick){
        BcEventService splitFlowService = GlobalContainer.getInstance().get(BcEventService.class);
        if(splitFlowService!=null){
            Event event=new Event();
            event.type=EVENT_TYPE_NO_SPLIT_FLOW;
            // arg1 carries the peer id passed by checkNeedSplitFlow.
            event.arg1=dispatchNick;
            splitFlowService.postEvent(event);
        }
    }

    private void asyncSplitFlow(final EServiceContact contact){
        if(contact == null || contact.getEserviceParam() == null){
            return;
        }
        if(contact.getEserviceParam().isEmpty()){
            WxLog.d(TAG, "getEserviceParam is empty");
            return ;
        }
        Map<String,String> eservice = new HashMap<String,String>();
        eservice.putAll(contact.getEserviceParam());
        String longUserId = longSelfUserId;
        String toUserId = eservice.remove("toId");
        toUserId = getToUserId(toUserId);
        mSplitFlowRemote.asyncRedirectChildAccountForLongUserId(longUserId, toUserId, eservice,
                new IWxCallback() {

                    @Override
                    public void onSuccess(Object... arg0) {
                        try {
                            contact.fenliuParams = (String)arg0[0];
                            JSONObject jsonObject = new JSONObject(contact.fenliuParams);
                            String dispatchedNick = jsonObject.optString("dispatchedNick");
                            if(TextUtils.isEmpty(dispatchedNick)){
                                WxLog.e(TAG,"asyncSplitFlow dispatchedNick " + dispatchedNick);
                            }
                            contact.dispatchNick = dispatchedNick;
                            paramsMap.put(contact.userId,contact);
                            changeConversationContext(contact.userId,dispatchedNick);
                            postSplitFlowEvent(dispatchedNick);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        WxLog.e(TAG, "asyncRedirectChildAccountForLongUserId code=" + i + " info=" + s);
                    }

                    @Override
                    public void onProgress(int i) {
                    }
                });
    }

    private String getToUserId(String toUserId){
        // Empty ids, and ids already starting with "cntaobao", are returned unchanged; any other
        // id goes through AccountUtils.addCnTaobaoPrefix.
        if(TextUtils.isEmpty(toUserId)){
            return toUserId;
        }
        if(toUserId.indexOf("cntaobao") == 0){
            return toUserId;
        }
        return AccountUtils.addCnTaobaoPrefix(toUserId);
    }

}
