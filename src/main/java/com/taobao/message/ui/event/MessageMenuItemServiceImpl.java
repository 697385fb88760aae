/*
 * Builds the long-press menu for a chat message and carries out the item the user picks.
 * getMenuList chooses items from the message type, send status, chat kind and flags read from the
 * flow view, and tags each with an integer itemId. onMenuItemLongClick switches on the same ids: 0
 * copy, 1 add expression, 2 withdraw, 3 resend, 4 show time, 5 hide time, 6 delete, 7 forward, 8
 * quote. An optional operation listener can replace the built list and intercept clicks before the
 * default handling. Account and data services are looked up by the identify and identifier type
 * given at construction.
 */
package com.taobao.message.ui.event;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.withdraw.WithDrawService;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.constants.UIEventConstant;
import com.taobao.message.ui.expression.base.ExpressionContract;
import com.taobao.message.ui.menuitem.IMessageMenuItemService;
import com.taobao.message.ui.menuitem.MessageMenuItem;
import com.taobao.message.ui.messageflow.IMessageListService;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

/**
 * 消息右键菜单
 */
public class MessageMenuItemServiceImpl implements
        IMessageMenuItemService<MessageFlowViewContract.Interface> {

    /**
     * Used as the navigation source when forwarding, and for the slide transition when it is an
     * Activity.
     */
    private Context mContext;
    /**
     * Supplies the forward and show-time flags and performs the show or hide of times. Both
     * listener setters write this one field.
     */
    private MessageFlowViewContract.Interface mIMessageFlowService;
    /**
     * Used only after a resend, to drop the old in-memory message from the list.
     */
    private IMessageListService mIMessageListService;
    /**
     * Optional hook. When set, its returned list replaces the built menu, and a true result from
     * its click handler stops the default action.
     */
    private IMessageListOperationListener mIMessageListOperationListener;
    /**
     * Together with mIdentify, this is the key for account, data-service and expression-service
     * lookups. The value "im_bc" marks a BC chat, which changes the forward rules.
     */
    private String mIdentifierType;
    private String mIdentify;

    /**
     * Refreshed after a custom expression is saved; may be null.
     */
    private ExpressionContract.Interface expressionPanel;

    /**
     * Leaves the flow view null. Until a listener is set, forward is never offered and the time
     * item is always "show time".
     */
    public MessageMenuItemServiceImpl(Context context, String identify, String identifierType) {
        this.mContext = context;
        this.mIdentifierType = identifierType;
        this.mIdentify = identify;
    }

    public MessageMenuItemServiceImpl(Context context, String identify, String identifierType,
                                      MessageFlowViewContract.Interface listener,
                                      ExpressionContract.Interface expressionPanel) {
        this.mContext = context;
        this.mIdentifierType = identifierType;
        this.mIdentify = identify;
        this.setMessageTimeMenuItemListener(listener);
        this.expressionPanel = expressionPanel;
    }

    @Override
    public List<MessageMenuItem> getMenuList(MessageVO vo) {
        if (vo == null) {
            return null;
        }
        List<MessageMenuItem> mMenuList = new ArrayList<>();
        Message message = (Message) vo.originMessage;
        //文本消息 实现复制操作
        if (message.getMsgType() == 101) {
            MessageMenuItem item = new MessageMenuItem();
            item.itemId = 0;
            item.itemName = Env.getApplication().getString(R.string.mp_chat_copy);
            mMenuList.add(item);
        }

        // 转发
        if (mIMessageFlowService != null && mIMessageFlowService.getForwardFlag()) {
            if (enableForward(vo)) {
                MessageMenuItem item = new MessageMenuItem();
                item.itemId = 7;
                item.itemName = Env.getApplication().getString(R.string.wx_msg_forward);
                mMenuList.add(item);
            }
        }

        // 引用
        if (enableQuote(vo)) {
            MessageMenuItem item = new MessageMenuItem();
            item.itemId = 8;
            item.itemName = Env.getApplication().getString(R.string.wx_msg_quote);
            mMenuList.add(item);
        }

        //撤回
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentify);
        // 120000 ms is the two-minute window. The vo's headType must also be 2.
        if (WithDrawService.isSupportWithdrawMessage(iAccount.getLongNick(), message, 120000L)
                && vo.headType == 2) { //只有两分钟以内的消息才有这项菜单
            MessageMenuItem item = new MessageMenuItem();
            item.itemId = 2;
            item.itemName = Env.getApplication().getString(R.string.mp_chat_withdraw);
            mMenuList.add(item);
        }
        //删除
        MessageMenuItem item = new MessageMenuItem();
        item.itemId = 6;
        item.itemName = Env.getApplication().getString(R.string.mp_chat_delete_message);
        mMenuList.add(item);
        // For type 102, add-to-expression needs the attachment at index 2 to have a network URL
        // and the send status to be 12.
        if (message.getMsgType() == 102) {
            Attachment attachment = ((ImageMsgBody) message.getMsgContent())
                    .getAttachment(2);
            if (attachment != null && URLUtil.isNetworkUrl(attachment.getRemoteUrl())
                    && message.getSendStatus() == 12) {
                //自定义表情支持的类型
                item = new MessageMenuItem();
                item.itemId = 1;
                item.itemName = Env.getApplication().getString(R.string.mp_chat_add_expression);
                mMenuList.add(item);
            }
        }
        // Resend appears only for send status 13, and only when the sender is the current account.
        if (message.getSendStatus() == 13
                && TextUtils.equals(iAccount.getLongNick(), message.getSender().getTargetId())) {
            //重新发送
            item = new MessageMenuItem();
            item.itemId = 3;
            item.itemName = Env.getApplication().getString(R.string.mp_chat_resend);
            mMenuList.add(item);
        }
        // Exactly one of hide-time (5) or show-time (4) is always added; a null flow view gives
        // show-time.
        if (mIMessageFlowService != null && mIMessageFlowService.getShowTimeFlag()) {
            //表示目前处于展示消息时间的状态，那么就提供一个隐藏消息时间的功能
            item = new MessageMenuItem();
            item.itemId = 5;
            item.itemName = Env.getApplication().getString(R.string.mp_chat_hide_time);
            mMenuList.add(item);
        } else {
            //表示目前处于隐藏消息时间的状态，那么就提供一个显示消息时间的功能
            item = new MessageMenuItem();
            item.itemId = 4;
            item.itemName = Env.getApplication().getString(R.string.mp_chat_show_time);
            mMenuList.add(item);
        }
        if (mIMessageListOperationListener != null) {
            // The listener's list is returned as it comes, so it may add, drop or reorder items.
            return mIMessageListOperationListener.getCustomMessageLongClickMenu(vo, mMenuList);
        }
        return mMenuList;
    }

    @Override
    public void onMenuItemLongClick(MessageMenuItem menuItem, MessageVO vo, final BaseLayer layer) {
        // Does nothing without a menu item or a vo. After that the listener gets first chance, and
        // a true result skips the switch.
        if (menuItem == null || vo == null) {
            return;
        }
        final Message message = (Message) vo.originMessage;
        if (mIMessageListOperationListener != null && mIMessageListOperationListener
                .doCustomMessageLongClickMenu(menuItem, vo)) {
            return;
        }
        switch (menuItem.itemId) {
            case 0:
                // Builds copy text from text content for type 101, or from the image's remote URL
                // for type 102. An empty result returns early, so no copy event is recorded.
                String copyText = "";
                if (message.getMsgType() == 101) {
                    TextMsgBody textMsgBody = (TextMsgBody) message.getMsgContent();
                    copyText = textMsgBody.getText();
                } else if (message.getMsgType() == 102) {
                    ImageMsgBody imageMsgBody = (ImageMsgBody) message.getMsgContent();
                    copyText = imageMsgBody.getAttachment().getRemoteUrl();
                }
                if (TextUtils.isEmpty(copyText)) {
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) Env.getApplication()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData
                            .newPlainText(Env.getApplication().getString(R.string.mp_chat_copy),
                                    copyText));
                }
                ChatTBSUtil.ctrlClick("Message_Copy");
                break;
            case 1:
                menuAddExpression(message);
                break;
            case 2:
                // A new WithDrawService is built for each click, and the conversation code
                // identifies the conversation.
                WithDrawService withDrawService = new WithDrawService(mIdentify, mIdentifierType);
                withDrawService.sendWithDrawService(message.getConvCode().getCode(), message);
                ChatTBSUtil.ctrlClick("Message_Recall");
                break;
            case 3:
                // Resend first checks the network and then the login, showing a long toast and
                // stopping on either failure. The result callbacks only log.
                if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
                    Toast.makeText(Env.getApplication(),
                            Env.getApplication().getText(R.string.mp_chat_send_message_net_error),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                //帐号未登录
                IAccount account = AccountContainer.getInstance().getAccount(mIdentify);
                if (account == null || !account.isLogin(mIdentify, mIdentifierType)) {
                    Toast.makeText(Env.getApplication(), Env.getApplication()
                                    .getText(R.string.mp_chat_send_message_login_error),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                ChatTBSUtil.ctrlClick("Message_Resend");
                GlobalContainer.getInstance()
                        .get(DataSDKService.class, mIdentify, mIdentifierType)
                        .getMessageService().reSendMessage(Arrays.asList(message), null,
                        new DataCallback<Result<List<Message>>>() {
                            @Override
                            public void onData(Result<List<Message>> listResult) {
                                MessageLog.e("MessageMenuItemService", "resendMessage success");
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage,
                                                Object data) {
                                MessageLog.e("MessageMenuItemService", "resendMessage onError");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                // The in-memory message is removed right after the resend call is made, without
                // waiting for its callback.
                if (mIMessageListService != null) {
                    mIMessageListService.removeMemoryMessage(vo);
                }
                break;
            case 4:
                //通知消息列表服务显示全部的消息时间
                if (mIMessageFlowService != null) {
                    mIMessageFlowService.showMessageTime();
                }
                ChatTBSUtil.ctrlClick("Message_ViewTime");
                break;
            case 5:
                //通知消息列表服务隐藏全部的消息时间
                if (mIMessageFlowService != null) {
                    mIMessageFlowService.hideMessageTime();
                }
                break;
            case 6:
                // Delete goes through the data SDK's message service; its callbacks only log.
                GlobalContainer.getInstance()
                        .get(DataSDKService.class, mIdentify, mIdentifierType)
                        .getMessageService()
                        .deleteMessage(Arrays.asList(message), new DataCallback<List<Boolean>>() {
                            @Override
                            public void onData(List<Boolean> data) {
                                MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage,
                                                Object data) {
                                MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                ChatTBSUtil.ctrlClick("Message_Delete");
                break;
            case 7:
                //转发消息
                ChatTBSUtil.ctrlClick("Message_Forward");
                // The forward page receives the message code inside a list, the client id, the
                // identifier type, and the owner's user id and account type. The account is looked
                // up twice and is not checked for null.
                Bundle bundle = new Bundle();
                bundle.putInt("controllerType", 0);
                bundle.putSerializable("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject",
                        new ArrayList() {
                            {
                                add(message.getMsgCode());
                            }
                        });
                bundle.putString("msg_forward_client_id",
                        message.getMsgCode().getClientId());
                bundle.putString("forwardingDataIdentifierType",
                        mIdentifierType);
                bundle.putLong("ownerID", AccountContainer.getInstance().getAccount(mIdentify).getUserId());
                bundle.putInt("userType", AccountContainer.getInstance().getAccount(mIdentify).getAccountType());
                Nav.a(mContext).b(bundle)
                        .b("http://m.taobao.com/go/forwardingSend.htm");

                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.abc_slide_in_bottom,
                            R.anim.abc_slide_out_top);
                }
                ChatTBSUtil.ctrlClick("Message_Forward");
                break;
            case 8:
                // Quote sends the vo upward as an EVENT_QUOTE bubble event through the given
                // layer.
                BubbleEvent event = new BubbleEvent<>(UIEventConstant.EVENT_QUOTE);
                event.object = vo;
                layer.dispatch(event);
                break;
            default:
                break;
        }
    }

    private void menuAddExpression(Message message) {
        // Each failed check shows the same failure toast and returns: missing expression service,
        // a type other than 102, a null body, or a bad size or URL.
        IExpressionService expressionSDK = DelayInitContainer.getInstance().get(
                IExpressionService.class, mIdentify, mIdentifierType);
        if (expressionSDK == null) {
            toastSafely(
                    Env.getApplication().getString(R.string.mp_chat_save_expression_from_message_fail));
            return;
        }
        if (message.getMsgType() != 102) {
            toastSafely(
                    Env.getApplication().getString(R.string.mp_chat_save_expression_from_message_fail));
            return;
        }
        ImageMsgBody imageMsgBody = (ImageMsgBody) message.getMsgContent();
        if (imageMsgBody == null) {
            toastSafely(
                    Env.getApplication().getString(R.string.mp_chat_save_expression_from_message_fail));
            return;
        }
        Attachment attachment = imageMsgBody.getAttachment(2);
        int height = 0;
        int width = 0;
        // Width and height stay 0 when the attachment at index 2 is missing. That means the check
        // below also rejects a missing attachment.
        if (null != attachment) {
            width = imageMsgBody.getWidth(2);
        }
        if (null != attachment) {
            height = imageMsgBody.getHeight(2);
        }

        String url = attachment != null ? attachment.getRemoteUrl() : null;
        String mineType = attachment != null ? attachment.getMimeType() : null;

        if (width == 0 || height == 0 || TextUtils.isEmpty(url)
                || !URLUtil.isNetworkUrl(url)) {
            toastSafely(
                    Env.getApplication().getString(R.string.mp_chat_save_expression_from_message_fail));
            return;
        }
        ExpressionBo expressionBo = new ExpressionBo();
        expressionBo.mineType = TextUtils.isEmpty(mineType) ? "jpg" : mineType;
        expressionBo.height = height;
        expressionBo.width = width;
        expressionBo.mineType = mineType;
        // pid 1 and type 0 are fixed values for every saved custom expression; value and
        // description are left empty.
        expressionBo.pid = 1L;
        expressionBo.value = "";
        expressionBo.iconUrl = url;
        expressionBo.description = "";
        expressionBo.type = 0;
        // Tracking is recorded only when a user-track provider is configured.
        if (ConfigManager.getInstance().getUserTrackProvider() != null) {
            ConfigManager.getInstance().getUserTrackProvider().ctrlClick("Expression_AddToExpression", "");
        }

        // On success, the toast and the panel refresh are both posted to the UI handler, so the
        // callback may run on any thread.
        expressionSDK.saveCustomExpressions(Env.getApplication(), expressionBo,
                new IExpressionService.ISaveCallback() {
                    @Override
                    public void onSuccess() {
                        toastSafely(
                                Env.getApplication().getString(R.string.mp_chat_save_expression_from_message_success));

                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (expressionPanel != null) {
                                    expressionPanel.notifyUpdate();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        toastSafely(
                                Env.getApplication().getString(R.string.mp_chat_save_expression_from_message_fail));
                    }
                });
    }

    private void toastSafely(final String text) {
        // Posts the toast to the UI handler so it can be called from any thread; the text is
        // captured as final.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                TBToast.a(Env.getApplication(), text).a();
            }
        });

    }

    @Override
    public void setMessageTimeMenuItemListener(
            MessageFlowViewContract.Interface messageFlowViewView) {
        // Writes the same field as setMessageForwardMenuItemListener, so whichever is called last
        // wins.
        this.mIMessageFlowService = messageFlowViewView;
    }

    @Override
    public void setMessageForwardMenuItemListener(
            MessageFlowViewContract.Interface mIMessageFlowService) {
        this.mIMessageFlowService = mIMessageFlowService;
    }

    public void setIMessageListService(IMessageListService mIMessageListService) {
        this.mIMessageListService = mIMessageListService;
    }

    public void setIMessageListOperationListener(
            IMessageListOperationListener mIMessageListOperationListener) {
        this.mIMessageListOperationListener = mIMessageListOperationListener;
    }

    /**
     * In a BC chat only types 101, 102, 103 and 105 can be forwarded. In other chats every type
     * can except 104, 110 and 137. For example, type 104 is refused in both, and type 120 is
     * allowed only outside BC chats.
     */
    private boolean enableForward(MessageVO vo) {
        Message message = (Message) vo.originMessage;
        if (isBcChat()) {
            if (message.getMsgType() == 101
                    || message.getMsgType() == 103
                    || message.getMsgType() == 102
                    || message.getMsgType() == 105) {
                return true;
            }
            return false;
        } else {
            if (message.getMsgType() == 137 || message.getMsgType() == 104
                    || message.getMsgType() == 110) {
                return false;
            }
            return true;
        }
    }

    private boolean enableQuote(MessageVO vo) {
        // Quote needs all of these: a vo of type 101, an origin that is a Message, a conversation
        // entity type of "G", and a "disableQuote" config value of "0", which is also the default
        // when the key is absent.
        return vo.msgType == 101
                && vo.originMessage instanceof Message
                && TextUtils
                .equals("G", ((Message) vo.originMessage).getConversationIdentifier()
                        .getEntityType())
                && ConfigCenterManager.getBusinessConfig("disableQuote", "0")
                .equals("0");
    }

    private boolean isBcChat() {
        // A BC chat is one whose identifier type is exactly "im_bc"; a null type compares as
        // false.
        return "im_bc".equals(mIdentifierType);
    }
}
