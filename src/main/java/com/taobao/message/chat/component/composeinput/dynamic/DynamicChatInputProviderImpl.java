/*
 * Supplies a conversation's chat input items from ChatInputConfigService, keyed by biz type and a
 * sub-type, split into panel items and the remaining input-bar items. For a group conversation
 * with a member service, the listener variant of getChatInputItemList first fetches the current
 * user's group role to set that sub-type and then reports both lists. Otherwise it reports them at
 * once. setMessageFlowWithInputOpenComponent supplies the input interface passed to the config
 * service and the component that receives the send-button recover item after loads. Both list
 * getters share one cached full list.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.chat.IMessageFlowWithInputOpenComponent;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigService;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DynamicChatInputProviderImpl implements ChatInputProvider {
    private static final String TAG = "DynamicChatInputProvide";
    private int mBizType;
    private int mStatus;
    private String mIdentity;
    private String mEntityType;
    private Target mTarget;
    /**
     * Null until a group role is loaded in onData below, so non-group lookups pass null.
     */
    private String mSubType;

    /**
     * Filled by whichever getter runs first. An empty result is fetched again on the next call,
     * but a non-empty list is kept even if mSubType changes later.
     */
    private List<ChatInputItemVO> allChatInputItemVO;

    private IGroupMemberServiceFacade groupMemberServiceFacade;
    private IMessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent;
    private InputContract.IInput chatInputOpenComponent;
    /**
     * 对外服务
     */
    private ChatInputConfigService chatInputConfigService;


    public DynamicChatInputProviderImpl(int bizType, String identifier, int status, String entityType, Target target, IGroupMemberServiceFacade groupMemberServiceFacade) {
        this.mBizType = bizType;
        this.mStatus = status;
        this.mIdentity = identifier;
        this.mEntityType = entityType;
        this.mTarget = target;
        this.groupMemberServiceFacade = groupMemberServiceFacade;
        // Looked up once from DelayInitContainer when the provider is constructed.
        chatInputConfigService = DelayInitContainer.getInstance().get(ChatInputConfigService.class);

    }




    @Override
    public List<ChatInputItemVO> getChatExtendPanelItemList() {
        List<ChatInputItemVO> inputItemVOS;
        if (allChatInputItemVO == null || allChatInputItemVO.size() == 0) {
            allChatInputItemVO = chatInputConfigService.get(chatInputOpenComponent, mBizType, mSubType);
        }
        inputItemVOS = allChatInputItemVO;
        List<ChatInputItemVO> panelInputItemList = new ArrayList<>();
        for (ChatInputItemVO chatInputItemVO : inputItemVOS) {
            if (chatInputItemVO.position == IChatInputView.ChatInputPosition.PANEL) {
                panelInputItemList.add(chatInputItemVO);
            }
        }
        return panelInputItemList;
    }

    @Override
    public List<ChatInputItemVO> getChatInputItemList() {

        List<ChatInputItemVO> inputItemVOS;
        if (allChatInputItemVO == null || allChatInputItemVO.size() == 0) {
            allChatInputItemVO = chatInputConfigService.get(chatInputOpenComponent, mBizType, mSubType);
        }
        inputItemVOS = allChatInputItemVO;
        List<ChatInputItemVO> panelInputItemList = new ArrayList<>();
        for (ChatInputItemVO chatInputItemVO : inputItemVOS) {
            if (chatInputItemVO.position != IChatInputView.ChatInputPosition.PANEL) {
                panelInputItemList.add(chatInputItemVO);
            }
        }
        return panelInputItemList;
    }

    /**
     * The component is cast to ChatComponent, so any other implementation throws
     * ClassCastException here.
     */
    public void setMessageFlowWithInputOpenComponent(IMessageFlowWithInputOpenComponent component) {
        this.messageFlowWithInputOpenComponent = component;
        chatInputOpenComponent = ((ChatComponent) component).getInputInterface();
        if (chatInputConfigService != null) {
            messageFlowWithInputOpenComponent.setAddChatInputItemVO(chatInputConfigService.getSendButtonRecoverItem());
        }
    }

    @Override
    public void getChatInputItemList(final IChatInputProviderListener iChatInputProviderListener) {
        // Non-group conversations, or a missing member service, report immediately with the
        // current sub-type.
        if (groupMemberServiceFacade == null || !TextUtils.equals(mEntityType, "G")) {
            iChatInputProviderListener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
            if (messageFlowWithInputOpenComponent != null) {
                messageFlowWithInputOpenComponent.setAddChatInputItemVO(chatInputConfigService.getSendButtonRecoverItem());
            }
            return;
        }
        // Looks up only the current user's membership in mTarget.
        groupMemberServiceFacade.listGroupMembersWithMemberIds(mTarget, Arrays.asList(Target.obtain("3", AccountContainer.getUserId(mIdentity))),
            FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                @Override
                public void onComplete() {
                    MessageLog.d(TAG, "listGroupMembersWithTargets onComplete  ");
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    // On failure the lists are loaded with the unchanged sub-type, and the
                    // send-button recover item is not pushed.
                    iChatInputProviderListener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
                    MessageLog.e(TAG, "listGroupMembersWithTargets onError  ");
                }

                @Override
                public void onData(List<GroupMember> groupMembers) {
                    if (groupMembers != null && !groupMembers.isEmpty()) {
                        GroupMember groupMember = groupMembers.get(0);
                        if (groupMember == null) {
                            onError("0", "groupMember == null", null);
                            return;
                        }
                        // For example, a role of "1" makes the sub-type "1". A status of 2
                        // overrides any role with "-2".
                        mSubType = groupMember.getGroupRole();
                        if (mStatus == 2) {
                            mSubType = "-2";
                        }
                        // Lists are reported first, then the recover item is pushed, the same
                        // order as the non-group path.
                        iChatInputProviderListener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
                        if (messageFlowWithInputOpenComponent != null) {
                            messageFlowWithInputOpenComponent.setAddChatInputItemVO(chatInputConfigService.getSendButtonRecoverItem());
                        }
                    } else {
                        onError("0", "groupMembers == null || groupMembers.isEmpty()", null);
                    }
                }
            });
    }

}
