/*
 * Reacts to bc split-flow events for an open chat. A "bcSplitFlow" event carries a dispatched
 * target id and an optional uid. When its main account matches the chat's target nick, the ids are
 * stored in the params and the conversation is looked up. Otherwise the listener unregisters
 * itself and navigates the activity to an H5 chat for the dispatched target. A "bcNoNeedSplitFlow"
 * event only runs the lookup, which tries the cache, then the "im_bc" conversation service, and
 * ends by asking IByPassService to switch the conversation context.
 */
package com.taobao.message.uibiz.chat.pass;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.tools.support.EventChannelSupport;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * bc event
 */
public class BcChatEventListener implements EventListener {
    private static final String TAG = "BcChatEventListener";
    private final IAccount mAccount;

    private Context mContext;

    private Bundle mParams;

    private Target mTarget;

    private String mIdentifier;

    private String mDataSource;

    private String mTargetNick;

    private String mConversationCode;

    /**
     * The format placeholders are filled at navigation time: 1 is the dispatched id's main
     * account, 2 the full dispatched id, 3 an empty string and 4 the dispatched uid.
     */
    private static final String URL = "http://h5.m.shop.example/wx/h5chat.html?appkey=YOUR_APP_KEY&targetType=7&bizType=11001&targetId=%1$s&dispatchedTargetId=%2$s&targetUid=%3$s&dispatchedTargetUid=%4$s&needByPass=false";

    public BcChatEventListener(IAccount account, Context context, Bundle params, Target target, String identifier, String dataSource, String targetNick, String conversationCode) {
        mAccount = account;
        mContext = context;
        mParams = params;
        mTarget = target;
        mIdentifier = identifier;
        mDataSource = dataSource;
        mTargetNick = targetNick;
        mConversationCode = conversationCode;
    }

    @Override
    public void onEvent(Event<?> event) {
        if("bcSplitFlow".equals(event.type)){
            // arg1 is cast straight to String, while arg2 falls back to an empty string when it is
            // absent or not a String.
            String dispatchedTargetId = (String)event.arg1;
            String dispatchedTargetUid = event.arg2 instanceof String ? (String) event.arg2 : "";

            // The comparison is on main account ids, so two ids that resolve to the same main
            // account keep the user in this chat.
            if (AccountUtils.getMainAccountId(dispatchedTargetId).equals(AccountUtils.getMainAccountId(mTargetNick))) {
                // enterConversationComplete reads these keys later and returns early without them.
                mParams.putString("dispatchedTargetId", dispatchedTargetId);
                mParams.putString("dispatchedTargetUid", dispatchedTargetUid);
                getConversation(mTarget);
            } else {
                Activity activity = (Activity) mContext;
                if (activity != null && !activity.isFinishing()) {
                    EventChannelSupport eventChannelSupport = (EventChannelSupport) GlobalContainer.getInstance().get(BcEventService.class);
                    if (eventChannelSupport != null) {
                        // Unregistering before navigating keeps later split events from opening
                        // the H5 chat again from this screen.
                        eventChannelSupport.removeEventListener(this);
                    }
                    String url = URL;
                    // Both the lowercase and camel-case item id keys are forwarded if present, so
                    // a bundle carrying both appends two parameters.
                    if (mParams.containsKey("itemid")) {
                        url = url + "&itemid=" + mParams.get("itemid");
                    }
                    if (mParams.containsKey("itemId")) {
                        url = url + "&itemId=" + mParams.get("itemId");
                    }
                    Bundle bundle = new Bundle();
                    Object fenliuObj = mParams.get("fenLiu");
                    // A String fenLiu is copied as is, and anything else is cast to HashMap. A
                    // failed cast is caught and printed, so navigation still goes ahead without
                    // it.
                    try {
                        if (fenliuObj instanceof String) {
                            bundle.putString("fenLiu", (String)fenliuObj);
                        } else {
                            bundle.putSerializable("fenLiu", (HashMap) fenliuObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Nav nav = Nav.from(activity);
                    nav.withExtras(bundle);
                    nav.toUri(Uri.parse(String.format(url, AccountUtils.getMainAccountId(dispatchedTargetId), dispatchedTargetId, "", dispatchedTargetUid)));
                }
            }
        }else if("bcNoNeedSplitFlow".equals(event.type)){
            // No dispatched ids are stored on this path, so the final context switch happens only
            // if mParams already holds a dispatchedTargetId.
            getConversation(mTarget);
        }
    }

    /**
     * get conversation
     */
    private void getConversation(Target target) {

        if ("9".equals(String.valueOf(target.getTargetType()))) {
            if (mParams.get("bizType") != null && mTarget.getTargetId() != null && mTarget.getTargetId().equals(target.getTargetId())) {
                String.valueOf(mParams.get("bizType"));
            }
        }

        // 拉会话
        Conversation conversation = ConversationCacheManager.getInstance(mIdentifier).getConversation(mConversationCode);
        // The cache is scoped by identifier and keyed by conversation code. A hit completes at
        // once; a miss falls through to the asynchronous service query.
        if (conversation != null) {
            //存在该会话
            enterConversationComplete(conversation);
        } else {
            //不存在会话就走拉会话逻辑
            IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(mIdentifier, "im_bc").getConversationService();
            if (conversationService != null){
                Map<String, Object> option = new HashMap<>();
                option.put("needComposeData", false);
                // Only the first conversation returned is used. A null or empty list ends the flow
                // silently, while an error is only logged.
                conversationService.listConversationByCCodes(Collections.singletonList(mConversationCode), option, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onData(List<Conversation> data) {
                        if(data != null && data.size() > 0) {
                            Conversation conversation = data.get(0);
                            if(conversation != null){
                                enterConversationComplete(conversation);
                            }
                        }
                    }

                    @Override
                    public void onError(String error, String message, Object data) {
                        MessageLog.e(TAG, "listConversationByTargets error:" + error + ", " + message);
                    }
                });
            } else {
                MessageLog.e(TAG, "ConversationService is null!");
            }
        }
    }

    /**
     * enter conversation
     */
    private void enterConversationComplete(Conversation conversation) {
        // This returns early unless a dispatched id was stored, making it a no-op for lookups that
        // never saw a matching split event.
        String dispatchedTargetId = mParams.getString("dispatchedTargetId");
        if (TextUtils.isEmpty(dispatchedTargetId)) {
            return;
        }
        if (conversation != null) {
            IByPassService IByPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentifier, mDataSource);
            if (IByPassService != null) {
                String dispatchedTargetUid = mParams.getString("dispatchedTargetUid");
                // Both the dispatched uid and id are required, and the service is resolved per
                // identifier and data source; without it nothing happens.
                if (!TextUtils.isEmpty(dispatchedTargetUid)) {
                    IByPassService.newChangeConversationContext(conversation.getConversationCode(), dispatchedTargetUid, dispatchedTargetId);
                }
            }
        }
    }

}
