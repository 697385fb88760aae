/*
 * Builds the short preview text of a message from its type code and body. The checks run in order:
 * a null message, type 108 or delete status 2, a stored summary, and a missing body each return
 * before the per-type switch. Subclasses pass the SDK identifier, the type, the user id and the
 * account type. The private helpers use these values to fetch a group member's nickname
 * synchronously and to test whether the current account sent a message.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.datasdk.kit.provider.ripple.MessageSummaryProvider;
import com.taobao.message.extmodel.message.msgbody.BusinessCardMsgBody;
import com.taobao.message.extmodel.message.msgbody.ExtendMsgBody;
import com.taobao.message.extmodel.message.msgbody.FeedMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareExtraMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareLiveMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareShopMsgBody;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.lock.AsyncToSyncLock;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.expression.messagebox.ExpressionTable;

import java.util.Collections;
import java.util.List;

/**
 * Message SummaryProvider
 *
 */
public abstract class BaseMessageSummaryOpenPointProvider implements MessageSummaryProvider {
    /**
     * identifier and type select the DataSDKService instance in GlobalContainer; userId and
     * accountType describe the current account.
     */
    private String identifier;
    private String type;
    private String userId;
    private String accountType;

    protected BaseMessageSummaryOpenPointProvider(String identifier, String type, String userId, String accountType) {
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.accountType = accountType;
    }

    @Override
    public String getMessageSummary(Message message) {
        // A null message gets the generic "other" label.
        if(message == null){
            return "[其他]";
        }
        //系统消息固定文案
        if(message.getMsgType() == 108 || message.getDeleteStatus() == 2) {
            return "[系统消息]";
        }
        // A non-empty stored summary always wins over text derived from the body.
        if(!TextUtils.isEmpty(message.getSummary())) {
            return message.getSummary();
        }
        // Reached only when there is no summary; a missing body gives the "no new message" text.
        if(message.getMsgContent() == null){
            return "暂无新消息";
        }
        // Each case casts the body to the class that matches its type code, so a body of a
        // different class throws ClassCastException.
        String summary = "";
        switch (message.getMsgType()){
            case 101:
                // Expression codes in text messages go through ExpressionTable before display.
                summary = ((TextMsgBody) message.getMsgContent()).getText();
                summary = ExpressionTable.convertExpression(summary);
                break;
            case 102:
                summary = "[图片]";
                break;
            case 104:
                summary = "[语音]";
                break;
            case 105:
                summary = "[视频]";
                break;
            case 106:
                summary = ((SystemMsgBody) message.getMsgContent()).getContent();
                break;
            case 107:
                summary = "[文件]";
                break;
            case 111:
                ShareGoodsMsgBody goodsBody = (ShareGoodsMsgBody) message.getMsgContent();
                summary = "[宝贝]" + goodsBody.getTitle();
                break;
            case 112:
                ShareShopMsgBody shopBody = (ShareShopMsgBody) message.getMsgContent();
                summary = "[店铺]" + shopBody.getTitle();
                break;
            case 128:
                FeedMsgBody feedBody = (FeedMsgBody) message.getMsgContent();
                summary = feedBody.getTitle();
                // falls through: the feed title is replaced by the extend body title below
            case 137:
                // Types 128 and 137 both end here: an empty title gives "[链接]", otherwise the bare
                // title with no prefix, unlike 113 and 114.
                ExtendMsgBody templateFeedsBody = (ExtendMsgBody) message.getMsgContent();
                summary = TextUtils.isEmpty(templateFeedsBody.getTitle()) ? "[链接]" : templateFeedsBody.getTitle();
                break;
            case 113:
                ShareLiveMsgBody shareLiveMsgBody = (ShareLiveMsgBody) message.getMsgContent();
                // For example, the title "Live" gives "[链接]Live", and an empty title gives just
                // "[链接]".
                if(!TextUtils.isEmpty(shareLiveMsgBody.getTitle())) {
                    summary = "[链接]" + shareLiveMsgBody.getTitle();
                }else{
                    summary = "[链接]";
                }
                break;
            case 114:
                ShareExtraMsgBody extraMsgBody = (ShareExtraMsgBody) message.getMsgContent();
                if(!TextUtils.isEmpty(extraMsgBody.getTitle())) {
                    summary = "[链接]" + extraMsgBody.getTitle();
                }else{
                    summary = "[链接]";
                }
                break;
            case 110:
                summary = "[卡片]";
                break;
            case 120:
                BusinessCardMsgBody businessCardMsgBody = (BusinessCardMsgBody) message.getMsgContent();
                summary = "[名片]" +
                        businessCardMsgBody.getTitle();
                break;
            case 103:
                // For example, the name "Smile" gives "[Smile]", and an empty name gives "[动画表情]".
                ImageExMsgBody imageExMsgBody = (ImageExMsgBody) message.getMsgContent();
                if (TextUtils.isEmpty(imageExMsgBody.getName())) {
                    summary = "[动画表情]";
                } else {
                    summary = "[" + imageExMsgBody.getName() + "]";
                }
                break;
            default:
                // The stored summary was already found empty before the switch, so this branch in
                // practice yields "[其他]".
                if(!TextUtils.isEmpty(message.getSummary())) {
                    summary = message.getSummary();
                }else{
                    summary = "[其他]";
                }
                break;
        }
        return summary;
    }

    /**
     * Looks up the sender in the message's group conversation with REMOTE_WHILE_LACK_LOCAL, and
     * blocks the calling thread on AsyncToSyncLock until the callback finishes. It returns the
     * nickname, an empty string when no member came back, or null when there is no group service.
     */
    private String syncGetGroupMemberName(final Message message) {
        final AsyncToSyncLock asyncToSyncLock = new AsyncToSyncLock();
        // The builder passes the name out of the anonymous callback, because a local variable
        // captured there must be effectively final.
        final StringBuilder nameBuilder =new StringBuilder();
        GroupService groupService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type).getGroupService();
        if (groupService != null) {
            groupService.listGroupMembersWithTargets(message.getConversationIdentifier().getTarget(),
                    Collections.singletonList(message.getSender()), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<GroupMember>>>() {
                        private GroupMember groupMember;
                        @Override
                        public void onData(Result<List<GroupMember>> listResult) {
                            // Only one sender is requested, so only the first member of the result
                            // is kept.
                            if (listResult != null && listResult.getData() != null && listResult.getData().size() > 0) {
                                groupMember = listResult.getData().get(0);
                            }

                        }

                        @Override
                        public void onComplete() {
                            process();
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object extra) {
                            process();
                        }

                        // Both onComplete and onError run this method, so the waiting thread is
                        // released on success and on failure alike.
                        private void process(){
                            if (groupMember != null) {
                                nameBuilder.append(groupMember.getNickName());
                            }
                            asyncToSyncLock.tryNotify();
                        }
                    });
            asyncToSyncLock.tryWait();
            return nameBuilder.toString();
        }
        return null;
    }

    /**
     * 判断是否是自己发的
     */
    private boolean isMessageSendByMe(Message message){
        // A message without a sender never counts as sent by the current account.
        if(message.getSender() == null){
            return false;
        }
        // Both the target id and the target type must match the account given at construction.
        return TextUtils.equals(message.getSender().getTargetId(), userId) &&
                TextUtils.equals(message.getSender().getTargetType(), accountType);
    }
}
