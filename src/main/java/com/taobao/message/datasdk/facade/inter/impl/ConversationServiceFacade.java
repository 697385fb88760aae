/*
 * Wraps the conversation service of one MessageMgr, chosen by identifier and channel type, and
 * offers list, enter, leave, read, delete and update calls on it. Each call hands the caller's
 * DataCallback to a MonitorCallback tagged with the channel type, the ConversationAPI point and
 * the method name, and wraps that in a MessageWrapperThreadPoolCallback. List calls put a
 * ConversationDataCallbackHandle with a ListConversationFunc between those two. Drafts, remind
 * types, positions, unread counts and at-message markers are built as ConversationUpdateWithCCode
 * entries and sent through updateConversationByCcodes. Plain event listeners go straight to the
 * service, while data-compose listeners share one wrapper registration.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import android.text.TextUtils;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.annotation.intercept.MethodInterceptorAnnotation;
import com.taobao.message.datasdk.facade.dataCompose.ConversationEventListWrap;
import com.taobao.message.datasdk.facade.dataCompose.TimeFilterStore;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.ConversationDataCallbackHandle;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.ListConversationFunc;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.ConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.datasdk.facade.interceptor.impl.ImageTextEnterConversationInterceptor;
import com.taobao.message.datasdk.facade.interceptor.impl.ImageTextLeaveConversationInterceptor;
import com.taobao.message.datasdk.facade.interceptor.impl.ListConversationByIdentifiersInterceptor;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationServiceFacade implements IConversationServiceFacade{
    private final static String TAG = "ConversationServiceFacade";
    private final static String MONITOR_POINT = "ConversationAPI";
    /**
     * Looked up once in the constructor and used by every service call in this class.
     */
    private ConversationService conversationService;
    private String identifier;
    private String channelType;
    /**
     * Plain listeners; addEventListener also registered each one in this list directly on
     * conversationService.
     */
    private List<ConversationService.EventListener> eventListenerList;
    /**
     * Listeners that implement ConversationEventListenerWithDataCompose. They are never registered
     * on the service themselves; only eventListenerWrap is. Copy-on-write lists let listeners be
     * added or removed while another thread iterates over them.
     */
    private List<ConversationService.EventListener> dataComposeEventListenerList;
    /**
     * Built over the same dataComposeEventListenerList instance. It is registered on the service
     * while that list is non-empty.
     */
    private ConversationEventListWrap eventListenerWrap;

    public ConversationServiceFacade(String identifier, String type) {
        this.identifier = identifier;
        this.channelType = type;
        // The service comes from the MessageMgr instance for this exact identifier and type pair.
        conversationService = MessageMgr.getInstance(identifier, type).getConversationService();
        dataComposeEventListenerList = new CopyOnWriteArrayList<ConversationService.EventListener>();
        eventListenerList = new CopyOnWriteArrayList<ConversationService.EventListener>();
        eventListenerWrap = new ConversationEventListWrap(dataComposeEventListenerList, identifier, type);
    }
    /**
     * Does nothing; all setup is done by the constructor.
     */
    public void init() {

    }

    /**
     * Synchronized with removeEventListener so that the size check and the wrapper registration
     * stay consistent. A data-compose listener registers the wrapper only when the list goes from
     * 0 to 1, so adding two such listeners registers the wrapper once. A null listener is ignored.
     */
    public synchronized void addEventListener(ConversationService.EventListener listener) {
        if (listener == null) {
            return;
        }
        if (listener instanceof ConversationEventListenerWithDataCompose) {
            if (dataComposeEventListenerList.size() == 0) {
                conversationService.addEventListener(eventListenerWrap);
            }
            dataComposeEventListenerList.add(listener);
        } else {
            conversationService.addEventListener(listener);
            eventListenerList.add(listener);
        }

    }

    @Override
    public void clearConversationAtMessage(String ccode, Map<String, Object> extMap, DataCallback<Boolean> callback) {
        // Resets the at-me marker of one conversation by setting both ids of the last at-me
        // message to empty strings and atMessageType to -1. The result is a single update sent
        // through updateConversationByCcodes.
        ConversationUpdateWithCCode updateWithCCode = new ConversationUpdateWithCCode();
        updateWithCCode.setConversationCode(ccode);
        updateWithCCode.setDataValue("conversationContent.lastAtMeMessageCode.messageId", "");
        updateWithCCode.setDataValue("conversationContent.lastAtMeMessageCode.clientId", "");
        updateWithCCode.setDataValue("conversationContent.atMessageType", -1L);
        List<ConversationUpdateWithCCode> list = Collections.singletonList(updateWithCCode);
        this.updateConversationByCcodes(list, extMap, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> conversationList) {
                if (callback != null){
                    callback.onData(true);
                }
            }

            @Override
            public void onError(String errorCode, String s1, Object o) {
                if (callback != null){
                    callback.onError(errorCode, s1, o);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null){
                    callback.onComplete();
                }
            }

        });
    }

    @Override
    public void clearConversationByTime(long timestamp,DataCallback<Boolean> callback) {
        // Only records the timestamp in TimeFilterStore under this identifier and type; the
        // service is not called. Success and completion are reported synchronously, before the
        // method returns.
        TimeFilterStore.setClearTime(getIdentifier(),getType(), timestamp);
        if(callback != null){
            callback.onData(true);
            callback.onComplete();
        }
    }

    public void deleteAllConversation(Map<String, Object> extMap, DataCallback<Boolean> dataCallback) {
        // The service result reaches the caller through the thread-pool wrapper first and then
        // through MonitorCallback, which is tagged with the method name.
        conversationService.deleteAllConversation(extMap, new MessageWrapperThreadPoolCallback<Boolean>(
                new MonitorCallback<Boolean>(
                        channelType, MONITOR_POINT, "deleteAllConversation", dataCallback
                )));
    }

    public void deleteConversationByCcodes(List<String> ccodes, Map<String, Object> extMap, DataCallback<Map<String, Boolean>> dataCallback) {
        conversationService.deleteConversationByCCodes(ccodes, extMap, new MessageWrapperThreadPoolCallback<Map<String, Boolean>>(
                new MonitorCallback<Map<String, Boolean>>(
                        channelType, MONITOR_POINT, "deleteConversationByCcodes", dataCallback
                )));
    }

    @MethodInterceptorAnnotation(interceptors = ImageTextEnterConversationInterceptor.class)
    @Override
    public void enterConversationByCcode(String ccode, Map<String, Object> bizParam, DataCallback<Map<String, Object>> dataCallback) {
        // Arguments are packed in the order ccode, bizParam, callback so that each interceptor can
        // replace any of them. The array returned by one interceptor is the input to the next.
        Object[] datas = new Object[]{ccode, bizParam, dataCallback};
        try {
            for(IMethodInterceptor methodInterceptor: (List<IMethodInterceptor>) getenterConversationByCcodeInterceptors()){
                datas = methodInterceptor.intercept(datas);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Unpacking depends on interceptors keeping the three-slot order and the types. A
        // mismatched type fails here with ClassCastException.
        ccode = (String) datas[0];
        bizParam = (Map)datas[1];
        dataCallback = (DataCallback)datas[2];
        conversationService.enterConversationByCCode(ccode, bizParam, new MessageWrapperThreadPoolCallback<Map<String, Object>>(
                new MonitorCallback<Map<String, Object>>(
                        channelType, MONITOR_POINT, "enterConversationByCcode", dataCallback
                )));
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return channelType;
    }

    @MethodInterceptorAnnotation(interceptors = ImageTextLeaveConversationInterceptor.class)
    @Override
    public void leaveConversationByCcode(String ccode, Map<String, Object> bizParam, DataCallback<Map<String, Object>> dataCallback) {
        // Runs the same interceptor pass as enterConversationByCcode, but with the leave
        // interceptor list.
        Object[] datas = new Object[]{ccode, bizParam, dataCallback};
        try {
            for(IMethodInterceptor methodInterceptor: (List<IMethodInterceptor>) getleaveConversationByCcodeInterceptors()){
                datas = methodInterceptor.intercept(datas);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ccode = (String) datas[0];
        bizParam = (Map)datas[1];
        dataCallback = (DataCallback)datas[2];
        conversationService.leaveConversationByCCode(ccode, bizParam, new MessageWrapperThreadPoolCallback<Map<String, Object>>(
                new MonitorCallback<Map<String, Object>>(
                        channelType, MONITOR_POINT, "leaveConversationByCcode", dataCallback
                )));
    }

    public void listAllConversation(Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback) {
        // Fails at once with code -1 when ServiceInitState reports this identifier as not
        // initialised, and the service is not called.
        if(!ServiceInitState.getInstance().getState(identifier)){
            if(dataCallback!=null){
                dataCallback.onError("-1", "service is unInit", null);
            }
            return;
        }
        // The result chain, outermost first, is: the thread-pool wrapper, then
        // ConversationDataCallbackHandle holding this identifier, type, bizParam and a
        // ListConversationFunc, then MonitorCallback, then the caller's callback.
        conversationService.listAllConversation(bizParam, new MessageWrapperThreadPoolCallback<List<Conversation>>(
                new ConversationDataCallbackHandle<List<Conversation>>(identifier, channelType, bizParam, new MonitorCallback<List<Conversation>>(
                        channelType, MONITOR_POINT, "listAllConversation", dataCallback
                ), new ListConversationFunc())));
    }

    public void listConversation(Conversation conversation, int limit, Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback) {
        // Passes conversation and limit to the service unchanged, using the same callback chain as
        // listAllConversation.
        conversationService.listConversation(conversation, limit, bizParam, new MessageWrapperThreadPoolCallback<List<Conversation>>(
                new ConversationDataCallbackHandle<List<Conversation>>(identifier, channelType, bizParam, new MonitorCallback<List<Conversation>>(
                        channelType, MONITOR_POINT, "listConversation", dataCallback
                ), new ListConversationFunc())));
    }

    public void listConversationByCCodes(List<String> ccodes, Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback) {
        // The ccodes are also handed to MonitorCallback, together with the method name.
        conversationService.listConversationByCCodes(ccodes, bizParam, new MessageWrapperThreadPoolCallback<List<Conversation>>(
                new ConversationDataCallbackHandle<List<Conversation>>(identifier, channelType, bizParam, new MonitorCallback<List<Conversation>>(
                        channelType, MONITOR_POINT, "listConversationByCCodes", ccodes, dataCallback
                ), new ListConversationFunc())));
    }

    public void listConversationByCondition(Condition condition, Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback) {
        conversationService.listConversationByCondition(condition, bizParam, new MessageWrapperThreadPoolCallback<List<Conversation>>(
                new ConversationDataCallbackHandle<List<Conversation>>(identifier, channelType, bizParam, new MonitorCallback<List<Conversation>>(
                        channelType, MONITOR_POINT, "listConversationByCondition", dataCallback
                ), new ListConversationFunc())));
    }

    @Override
    @MethodInterceptorAnnotation(interceptors = ListConversationByIdentifiersInterceptor.class)
    public void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> extMap, DataCallback<List<Conversation>> dataCallback){
        // Interceptors run before the init check, so they still run when the call then fails with
        // -1.
        Object[] datas = new Object[]{identifiers, extMap, dataCallback};
        try {
            for(IMethodInterceptor methodInterceptor: (List<IMethodInterceptor>) getlistConversationByIdentifiersInterceptors()){
                datas = methodInterceptor.intercept(datas);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        identifiers = (List<ConversationIdentifier>) datas[0];
        extMap = (Map)datas[1];
        dataCallback = (DataCallback<List<Conversation>>)datas[2];
        if(!ServiceInitState.getInstance().getState(identifier)){
            if(dataCallback!=null){
                dataCallback.onError("-1", "service is unInit", null);
            }
            return;
        }
        // The service and MonitorCallback both receive the identifiers list as the interceptors
        // last returned it.
        conversationService.listConversationByIdentifiers(identifiers, extMap, new MessageWrapperThreadPoolCallback<List<Conversation>>(
                new ConversationDataCallbackHandle<List<Conversation>>(
                        identifier, channelType, extMap, new MonitorCallback<List<Conversation>>(
                        channelType, MONITOR_POINT, "listConversationByIdentifiers",identifiers, dataCallback
                ), new ListConversationFunc())));
    }
    public void markAllConversationReaded(Map<String, Object> extMap, DataCallback<Boolean> dataCallback) {
        conversationService.markAllConversationReaded(extMap, new MessageWrapperThreadPoolCallback<Boolean>(
                new MonitorCallback<Boolean>(
                        channelType, MONITOR_POINT, "markAllConversationReaded", dataCallback
                )));
    }

    public void markConversationReadedByCcodes(List<String> ccodes, Map<String, Object> extMap, final DataCallback<List<Boolean>> dataCallback) {
        // Builds one update per ccode that sets unReadNumber to 0. Null ccodes gives an empty
        // update list, and that list is still sent.
        final List<ConversationUpdateWithCCode> updates = new ArrayList<ConversationUpdateWithCCode>();
        if (ccodes != null) {
            for (int i=0; i<ccodes.size(); i++) {
                ConversationUpdateWithCCode updateWithCCode = new ConversationUpdateWithCCode();
                updateWithCCode.setConversationCode(ccodes.get(i));
                updateWithCCode.setDataValue("conversationContent.unReadNumber", 0);
                updates.add(updateWithCCode);
            }
        }
        updateConversationByCcodes(updates, extMap, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> conversationList) {
                // An empty result gives one false per requested update; otherwise the callback
                // gets one true per returned entry. For example, 3 ccodes with an empty result
                // give [false, false, false], and 3 ccodes with 2 returned entries give [true,
                // true].
                if (CollectionUtil.isEmpty(conversationList)) {
                    if (dataCallback != null) {
                        dataCallback.onData(Collections.nCopies(updates.size(), false));
                    }
                } else {
                    if (dataCallback != null) {
                        dataCallback.onData(Collections.nCopies(conversationList.size(), true));
                    }
                }
            }

            @Override
            public void onError(String errorCode, String s1, Object o) {
                if (dataCallback != null) {
                    dataCallback.onError(errorCode, s1, o);
                }
            }

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }
        });
    }
    public void modifyConversationPosition(String ccode, int position, DataCallback<Boolean> callback) {
        // Sets position and a localExt map whose only key, positionTime, holds the current
        // timestamp. extMap is sent as null.
        ConversationUpdateWithCCode conversationUpdate = new ConversationUpdateWithCCode();
        conversationUpdate.setConversationCode(ccode);
        conversationUpdate.setDataValue("position", position);
        Map<String, Long> localMap = new HashMap<String, Long>();
        localMap.put("positionTime", TimeStamp.getCurrentTimeStamp());
        conversationUpdate.setDataValue("localExt", localMap);
        List<ConversationUpdateWithCCode> list = Collections.singletonList(conversationUpdate);
        updateConversationByCcodes(list, null, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> conversationList) {
                if (callback != null) {
                    callback.onData(true);
                }
            }

            @Override
            public void onError(String errorCode, String s1, Object o) {
                if (callback != null) {
                    callback.onError(errorCode, s1, o);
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

    public void modifyConversationRemindSwtByCcode(String ccode, int remindType, DataCallback<Boolean> callback) {
        // Sets remindType alone, with extMap sent as null. The callback reports true on any data
        // result.
        ConversationUpdateWithCCode conversationUpdate = new ConversationUpdateWithCCode();
        conversationUpdate.setConversationCode(ccode);
        conversationUpdate.setDataValue("remindType", remindType);
        List<ConversationUpdateWithCCode> list = Collections.singletonList(conversationUpdate);
        updateConversationByCcodes(list, null, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> conversationList) {
                if (callback != null) {
                    callback.onData(true);
                }
            }

            @Override
            public void onError(String errorCode, String s1, Object o) {
                if (callback != null) {
                    callback.onError(errorCode, s1, o);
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

    public void postEvent(Event event) {
        // Hands the event to a new ConvWrapperEventListener built over the data-compose list. The
        // plain listeners in eventListenerList are not passed to it.
        new ConvWrapperEventListener(dataComposeEventListenerList).onEvent(event);
    }

    /**
     * Mirrors addEventListener: the wrapper is unregistered once the last data-compose listener is
     * removed. The size check runs even when the listener was not in the list, so with an already
     * empty list the wrapper is unregistered again.
     */
    public synchronized void removeEventListener(ConversationService.EventListener listener) {
        if (listener == null) {
            return;
        }
        if (listener instanceof ConversationEventListenerWithDataCompose) {
            dataComposeEventListenerList.remove(listener);
            if (dataComposeEventListenerList.size() == 0) {
                conversationService.removeEventListener(eventListenerWrap);
            }
        } else {
            eventListenerList.remove(listener);
            conversationService.removeEventListener(listener);
        }
    }

    public void saveConversationDraft(String ccode, String draft, Map<String, Object> extMap, DataCallback<Boolean> callback) {
        ConversationUpdateWithCCode conversationUpdate = new ConversationUpdateWithCCode();
        conversationUpdate.setConversationCode(ccode);
        // An empty or null draft is stored as an empty string with a null draftTime. Any other
        // draft gets the current timestamp; for example, "hi" stores "hi" with draftTime set to
        // now.
        conversationUpdate.setDataValue("conversationContent.draft", TextUtils.isEmpty(draft) ? "" : draft);
        Map<String, Long> localMap = new HashMap<String, Long>();
        localMap.put("draftTime", TextUtils.isEmpty(draft) ? null : Long.valueOf(TimeStamp.getCurrentTimeStamp()));
        conversationUpdate.setDataValue("localExt", localMap);
        List<ConversationUpdateWithCCode> list = Collections.singletonList(conversationUpdate);
        updateConversationByCcodes(list, extMap, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> conversationList) {
                if (callback != null) {
                    callback.onData(true);
                }
            }

            @Override
            public void onError(String errorCode, String s1, Object o) {
                if (callback != null) {
                    callback.onError(errorCode, s1, o);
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

    public void unInit() {
        // Only calls unInit on the wrapper. The listener lists and the direct service
        // registrations are left as they are in this class.
        eventListenerWrap.unInit();
    }

    /**
     * The shared path for the field edits above. It has no init check, and its result chain is the
     * thread-pool wrapper followed by MonitorCallback.
     */
    public void updateConversationByCcodes(List<ConversationUpdateWithCCode> updates, Map<String, Object> extMap, DataCallback<List<ConversationUpdateWithCCode>> dataCallback) {
        conversationService.updateConversationByCCodes(updates, extMap, new MessageWrapperThreadPoolCallback<List<ConversationUpdateWithCCode>>(
                new MonitorCallback<List<ConversationUpdateWithCCode>>(
                        channelType, MONITOR_POINT, "updateConversationByCcodes", dataCallback
                )));
    }

    public void updateInputStatusByCcode(String ccode, Target target, int inputTimeLeft, Map<String, Object> bizParam, DataCallback<Boolean> dataCallback) {
        // Passes ccode, target and inputTimeLeft to the service unchanged.
        conversationService.updateInputStatusByCCode(ccode, target, inputTimeLeft, bizParam, new MessageWrapperThreadPoolCallback<Boolean>(
                new MonitorCallback<Boolean>(
                        channelType, MONITOR_POINT, "updateInputStatusByCcode", dataCallback
                )));
    }

    /**
     * One lazily created interceptor list per intercepted method, cached in a volatile field after
     * first use.
     */
    private volatile List enterConversationByCcodeInterceptors;
    /**
     * Creates the interceptor by class name through reflection, using its (String, String)
     * constructor with this identifier and type. Any reflection failure propagates to the caller's
     * catch block.
     */
    private List getenterConversationByCcodeInterceptors() throws Exception{
        if(enterConversationByCcodeInterceptors==null){
            enterConversationByCcodeInterceptors = new ArrayList();
            enterConversationByCcodeInterceptors.add(Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.ImageTextEnterConversationInterceptor").getConstructor(String.class, String.class).newInstance(getIdentifier(), getType()));
        }
        return enterConversationByCcodeInterceptors;
    }

    private volatile List leaveConversationByCcodeInterceptors;
    /**
     * Built the same way as the enter list, but for the leave interceptor.
     */
    private List getleaveConversationByCcodeInterceptors() throws Exception{
        if(leaveConversationByCcodeInterceptors==null){
            leaveConversationByCcodeInterceptors = new ArrayList();
            leaveConversationByCcodeInterceptors.add(Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.ImageTextLeaveConversationInterceptor").getConstructor(String.class, String.class).newInstance(getIdentifier(), getType()));
        }
        return leaveConversationByCcodeInterceptors;
    }

    private volatile List listConversationByIdentifiersInterceptors;
    /**
     * Built the same way as the enter list, but for the interceptor used by
     * listConversationByIdentifiers.
     */
    private List getlistConversationByIdentifiersInterceptors() throws Exception{
        if(listConversationByIdentifiersInterceptors==null){
            listConversationByIdentifiersInterceptors = new ArrayList();
            listConversationByIdentifiersInterceptors.add(Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.ListConversationByIdentifiersInterceptor").getConstructor(String.class, String.class).newInstance(getIdentifier(), getType()));
        }
        return listConversationByIdentifiersInterceptors;
    }
}
