/*
 * Handles split-flow events for a business customer-service chat. If the dispatched service id
 * shares the current target's main account, the id is stored in the page params and the
 * conversation is looked up, first in the cache and then through the conversation service, so the
 * split-flow context can switch to that id. Otherwise the listener removes itself from the message
 * service and opens a new chat page built from the dispatched id. A "bcNoNeedSplitFlow" event only
 * runs the conversation lookup. The page params in mBaseProps carry the dispatched id from onEvent
 * to enterConversationComplete.
 */
package com.taobao.message.biz.bc;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.splitflow.ConversationIdFetcher;
import com.taobao.message.biz.splitflow.SplitFlowManager;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.base.conversation.ConversationCacheManager;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.biz.dynamiccard.bc.action.Nav;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

/**
 * 商业客服会话事件监听
 */

public class BcChatEventListener implements EventListener {

    private static final String TAG = "BcChatEventListener";

    /**
     * Format template with two positional placeholders: the first receives the main account of the
     * dispatched id and the second the full dispatched id. Item query parameters may be appended
     * before formatting.
     */
    private static final String URL
            = "http://h5.m.taobao.com/wx/h5chat.html?appkey=YOUR_APP_KEY&targetType=7&bizType=11001&targetId=%1$s&dispatchedTargetId=%2$s";
    private final IAccount mAccount;
    private final BaseProps mBaseProps;
    /**
     * Identifier used to look up the DataSDKService for the conversation lookup; onEvent uses
     * TaoIdentifierProvider's identifier instead.
     */
    private String mIdentifier;
    private Target mTarget;

    public BcChatEventListener(IAccount account, BaseProps baseProps,
                               Target target, String identifier) {
        mAccount = account;
        mBaseProps = baseProps;
        mTarget = target;
        mIdentifier = identifier;
    }

    @Override public void onEvent(Event<?> event) {
        if ("bcSplitFlow".equals(event.type)) {
            // arg1 must be the dispatched target id as a String, or the cast throws
            // ClassCastException.
            String dispatchedTargetId = (String) event.arg1;
            // 如果dispatchedTargetId的相同的话，直接进入到下一步
            if (AccountUtils.getMainAccountId(dispatchedTargetId).equals(AccountUtils.getMainAccountId(mTarget.getTargetId()))) {
                // enterConversationComplete reads this param later; without it that method changes
                // nothing.
                mBaseProps.getParam().putString("dispatchedTargetId", dispatchedTargetId);
                getConversation(mTarget);
            } else {
                // switch to split flow chat
                Activity activity = mBaseProps.getOpenContext().getContext();
                // Without a live activity nothing happens, and the listener stays registered.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                DataSDKService dataSDKService = GlobalContainer.getInstance()
                        .get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_bc");

                if (dataSDKService != null) {
                    MessageService messageService = dataSDKService.getMessageService();
                    // Unregistering before navigating stops this listener from reacting to further
                    // split-flow events while the new chat opens.
                    messageService.removeEventListener(this);
                }
                // navigate to new chat
                String url = URL;
                // The two checks are independent and differ only in case, and the second appends
                // to url, so both values can appear. For example, itemid=5 and itemId=7 add
                // "&itemid=5&itemId=7".
                if (mBaseProps.getParam().containsKey("itemid")) {
                    url = URL + "&itemid=" + mBaseProps.getParam().get("itemid");
                }
                if (mBaseProps.getParam().containsKey("itemId")) {
                    url = url + "&itemId=" + mBaseProps.getParam().get("itemId");
                }
                // String.format fills %1$s with the dispatched id's main account and %2$s with the
                // dispatched id. Appended item values pass through the formatter too, so a '%' in
                // them is read as a format token.
                Nav.from(activity).toUri(Uri.parse(String.format(url, AccountUtils.getMainAccountId(
                        dispatchedTargetId),
                        dispatchedTargetId)));
            }
        } else if ("bcNoNeedSplitFlow".equals(event.type)) {
            getConversation(mTarget);
        }
    }

    /**
     * 根据target获取conversation
     *
     * @param target
     */
    private void getConversation(Target target) {
        // Uses the same 11001 biz type as the URL template and entity type "U"; the cache and the
        // service are both keyed by this identifier.
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(target, 0,
                Integer.parseInt("11001"), "U");
        // A cache hit completes synchronously and skips the service call.
        Conversation c = ConversationCacheManager.getInstance()
                .getConversation(conversationIdentifier);
        if (c != null) {
            enterConversationComplete(c);
            return;
        }
        ConversationService conversationService
                = ((DataSDKService) GlobalContainer.getInstance()
                .get(DataSDKService.class, mIdentifier, "im_bc"))
                .getConversationService();
        // Without a conversation service the lookup ends after logging, and
        // enterConversationComplete is never reached.
        if (null == conversationService) {
            MessageLog.e(TAG, "ConversationService is null!");
            return;
        }
        Map<String, Object> extras = new HashMap<>();
        extras.put("needComposeData", false);
        // REMOTE_WHILE_LACK_LOCAL is used, and only the first conversation of a non-empty result
        // is used. Null or empty results end silently, and errors are only logged.
        conversationService.listConversationByTargets(
                Collections.singletonList(conversationIdentifier),
                FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null,
                extras, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> result) {
                        if (null != result) {
                            if (null != result.getData() && result.getData().size() > 0) {
                                enterConversationComplete(result.getData().get(0));
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object object) {
                        MessageLog.e(TAG, "listConversationByTargets error:" + errorCode + ", " + errorMsg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 回调会话本地最新数据返回
     * @param c
     */
    private void enterConversationComplete(Conversation c) {
        // onEvent stores this id on the same-main-account path. If it is empty, as after a
        // bcNoNeedSplitFlow event with nothing stored earlier, the conversation is found but
        // nothing changes.
        String dispatchedTargetId = mBaseProps.getParam().getString("dispatchedTargetId");
        if (!TextUtils.isEmpty(dispatchedTargetId)) {
            TextUtils.equals(SplitFlowManager.getInstance(mAccount.getLongNick())
                    .getSplitFlowDispatchNick(
                            c.getConvCode().getCode()),
                    dispatchedTargetId);
            // Switches the split-flow context, on the SplitFlowManager instance keyed by the
            // account's long nick, to the dispatched id. The conversation id is derived from the
            // conversation's code.
            SplitFlowManager.getInstance(mAccount.getLongNick()).changeConversationContext(
                    ConversationIdFetcher.fetchConversationId(c.getConvCode().getCode()),
                    dispatchedTargetId);
        }
    }

    /**
     * 展示分流提示信息
     *
     * @param dispatchedTargetId
     * @param c
     */
    private void showEServiceTip(final String dispatchedTargetId, Conversation c) {
        Activity activity = mBaseProps.getOpenContext().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Message message = MessageBuilder.createSystemMessage(String.format(activity.getString(
                R.string.alimp_eservice_serve_tip),
                AccountUtils.getShortNick(dispatchedTargetId)),
                null, null, c
                        .getConversationIdentifier());
        MessageExtUtil.setLocal(message, true);
        MessageService messageServiceImpl = ((DataSDKService) GlobalContainer.getInstance()
                .get(DataSDKService.class, mIdentifier, "im_bc"))
                .getMessageService();
        if (null == messageServiceImpl) {
            return;
        }
        messageServiceImpl.sendMessage(Arrays.asList(message), null, null);
    }

}
