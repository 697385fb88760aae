/*
 * Turns each finished ChatIntentContext into the argument Bundle the chat page starts with, writes
 * it into the given Intent and/or Fragment, and emits a ParserResult carrying the context map.
 * Most values come from the loaded conversation, so the context must arrive with its conversation
 * and conversation identifier set. A non-numeric biz type makes Integer.parseInt throw, which
 * errors the stream. Parse durations go to the chat monitor, measured from the start time given
 * here, and to the link monitor, measured from "startParseTime" in the context map.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.page.chat.ChatMonitor;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.time.server_time.AmpTimeStampManager;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class WriteIntentTransformer implements ObservableTransformer<ChatIntentContext, ParserResult> {

    private Intent mIntent;
    /**
     * Held weakly so a pending parse does not keep the fragment alive; once it has been collected,
     * no arguments are set.
     */
    private WeakReference<Fragment> mFragmentRef;
    /**
     * Wall-clock milliseconds, since the chat monitor subtracts it from
     * System.currentTimeMillis().
     */
    private long mStartTime;

    public WriteIntentTransformer(Intent intent, Fragment fragment, long startTime) {
        this.mIntent = intent;
        this.mStartTime = startTime;
        if (fragment != null) {
            mFragmentRef = new WeakReference<Fragment>(fragment);
        }
    }

    /**
     * Runs only when a linkTraceId is present. It records the parse time since "startParseTime" on
     * the uptime clock and attaches targetId, the conversation code and the conversation's biz
     * type.
     */
    private void parserTrace(ChatIntentContext chatIntentContext) {

        if (chatIntentContext.contextMap != null && chatIntentContext.contextMap.containsKey("linkTraceId")) {
            String linkTraceId = (String) chatIntentContext.contextMap.get("linkTraceId");
            Map<String, Object> paramsTrace = new HashMap<>();
            paramsTrace.put("targetId", chatIntentContext.targetId);
            paramsTrace.put("conversationCode", chatIntentContext.conversation.getConversationCode());
            paramsTrace.put("bizType", chatIntentContext.conversation.getConversationIdentifier().getBizType());

            if (chatIntentContext.contextMap.containsKey("startParseTime")) {
                long startParseTime = (long) chatIntentContext.contextMap.get("startParseTime");
                long parserTime = SystemClock.uptimeMillis() - startParseTime;
                LinkMonitorManager.getInstance(chatIntentContext.identifier).addPointDuration(linkTraceId, "chat_parser", parserTime);
            }
            LinkMonitorManager.getInstance(chatIntentContext.identifier).addTraceParams(linkTraceId, paramsTrace);
        }
    }

    @Override
    public ObservableSource<ParserResult> apply(Observable<ChatIntentContext> upstream) {
        return upstream.map(new Function<ChatIntentContext, ParserResult>() {
            @Override
            public ParserResult apply(ChatIntentContext intentContext) throws Exception {
                Target target = intentContext.conversation.getConversationIdentifier().getTarget();

                // The default config code comes from the conversation's biz type, so "11001" gives
                // "mpm_chat_11001"; a code from the launch parameters is kept.
                if (TextUtils.isEmpty(intentContext.bizConfigCode)) {
                    intentContext.bizConfigCode = "mpm_chat_" +
                            intentContext.conversation.getConversationIdentifier().getBizType();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("target", target);
                bundle.putString("targetId", target.getTargetId());
                bundle.putString("targetType", target.getTargetType());
                bundle.putString("entityType", intentContext.conversation.getConversationIdentifier().getEntityType());
                bundle.putString("datasourceType", intentContext.dataSourceType);
                bundle.putString("targetNick", intentContext.targetNick);
                bundle.putSerializable("conversation", intentContext.conversation);
                bundle.putString("conversation_code", intentContext.conversation.getConversationCode());
                // page start time for link tracing
                bundle.putLong("mpm_pageStart", AmpTimeStampManager.instance().getCurrentTimeStamp());
                // The profile is passed only when it has a display name.
                if (intentContext.profile != null && !TextUtils.isEmpty(intentContext.profile.getDisplayName())) {
                    bundle.putSerializable("profile", intentContext.profile);
                }

                if (!TextUtils.isEmpty(intentContext.conversation.getConversationCode())) {
                    String conversationCode = intentContext.conversation.getConversationCode();
                    if (conversationCode == null) {
                        conversationCode = "";
                    }
                    bundle.putString("conversation_code", conversationCode);
                }

                // A conversation with status 2 uses "mpm_chat_-2", overriding both the parameter
                // and the derived code.
                if (intentContext.conversation.getStatus() == 2) {
                    intentContext.bizConfigCode = "mpm_chat_-2";
                }
                bundle.putInt("bizType",
                        Integer.parseInt(intentContext.conversation.getConversationIdentifier().getBizType()));
                bundle.putString("bizConfigCode", intentContext.bizConfigCode);
                bundle.putString("ccode", intentContext.ccode);
                bundle.putString("identifier", intentContext.identifier);
                bundle.putLong("senderId", AccountContainer.getInstance().getAccount(intentContext.identifier).getUserId());

                // Carries back the "receiverId" launch parameter that ParseParamTransformer stored
                // as contactId on the "im_bc" path.
                bundle.putString("receiverId", intentContext.contactId);
                bundle.putInt("pageWidth", DisplayUtil.getScreenWidth());
                // Height left below the status bar and action bar; a screen height of 2000 with
                // bars of 60 and 140 gives 1800.
                bundle.putInt("pageHeight", DisplayUtil.getScreenHeight()
                        - DisplayUtil.getStatusBarHeight(Env.getApplication()) - DisplayUtil.getActionBarHeight());

                // Present only when the launch parameters named a message, as worked out by
                // getInitMessageCode.
                if (intentContext.mMsgCode != null) {
                    bundle.putString("messageId", intentContext.mMsgCode.getMessageId());
                    bundle.putString("clientId", intentContext.mMsgCode.getClientId());
                }

                // The same bundle goes to both the Intent and the Fragment; putExtras copies its
                // entries into the Intent's own extras.
                if (mIntent != null) {
                    mIntent.putExtras(bundle);
                }
                if (mFragmentRef != null && mFragmentRef.get() != null) {
                    mFragmentRef.get().setArguments(bundle);
                }

                // Reports the wall-clock time elapsed since the start time given to this
                // transformer.
                ChatMonitor.statChatLayerParse(intentContext.bizType, intentContext.targetType, System.currentTimeMillis() - mStartTime);
                //link monitor
                parserTrace(intentContext);
                // The result hands the context map onward, with its timing and trace entries.
                return new ParserResult(0, intentContext.contextMap);
            }
        });

    }
}
