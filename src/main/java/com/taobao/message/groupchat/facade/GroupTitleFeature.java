/*
 * Keeps the chat header title in step with the current group. On mount it injects the group
 * service and obtains the header interface from a layer transactor. It then registers a listener
 * that rebuilds the title whenever the current target's group updates. For the "G" entity type it
 * also fetches the group once, falling back to a conversation-derived title if that fetch fails.
 * Both paths share mGroup and mHeaderInterface. Unmount removes the listener that mount added.
 */
package com.taobao.message.groupchat.facade;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Collections;
import java.util.List;

/**
 * 群组标题
 */
@ExportExtension
public class GroupTitleFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.groupTitle";
    private static final String TAG = "GroupTitleFeature";

    private HeaderContract.Interface mHeaderInterface;

    @RxService(dataSource = "im_cc")
    public RxGroupService mRxGroupService;

    private GroupService.EventListener mGroupMemberListener;

    private GroupVO mGroup;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 从conversation获取会话的title.展示名称 会话展示名称(会话详情不可编辑) -> 会话名称 -> 群则群聊，会话聊天
     *
     * @param conversation conversation
     * @param entityType   群聊或者会话
     * @return 会话的title, conversation为null时返回null
     */
    public static String getTitleFromConversation(Conversation conversation, String entityType) {
        // A null conversation yields null. A viewMap "displayName" entry is used only when it is a
        // String, since instanceof is false for null or other types. Otherwise the conversation
        // name is used, and an empty name falls back to a fixed label chosen by whether entityType
        // is "U".
        String title = null;
        if (conversation != null) {
            if (conversation.getViewMap().get("displayName") instanceof String) {
                title = (String) conversation.getViewMap().get("displayName");
            } else {
                title = conversation.getConversationContent().getConversationName();
                if (TextUtils.isEmpty(title)) {
                    if ("U".equals(entityType)) {
                        title = "\u4f1a\u8bdd";
                    } else {
                        title = "\u7fa4\u804a";
                    }
                }
            }
        }
        return title;
    }

    /**
     * 设置群组标题
     */
    private void setGroupTitle(GroupVO group) {
        if (group != null) {
            DynamicViewVO dynamicViewVO = new DynamicViewVO();
            dynamicViewVO.attr = new Attr();
            dynamicViewVO.attr.viewType = "text";
            boolean isKeFu = false;
            // isKeFu holds only when the conversation's groupRole is "2" or "4". It stays false
            // when viewMap is absent or lacks the key.
            if (mConversation != null && mConversation.getViewMap() != null && mConversation.getViewMap().containsKey("groupRole")) {
                String groupRole = ValueUtil.getString(mConversation.getViewMap(), "groupRole");
                isKeFu = "2".equals(groupRole) || "4".equals(groupRole);
            }
            // Changes the passed group's displayName in place. For example, displayName "A" with
            // subIndex 3 becomes "A_3".
            if (isKeFu && group.extInfo != null && group.extInfo.containsKey("subIndex")) {
                group.displayName = group.displayName + "_" + group.extInfo.get("subIndex");
            }

            // The member count is appended only when members is non-empty, so displayName "A" with
            // 5 members shows "A (5)", and null or empty members shows just "A".
            if (group.members != null && group.members.size() > 0) {
                dynamicViewVO.attr.viewValue = group.displayName +
                    " (" + group.members.size() + ")";
            } else {
                dynamicViewVO.attr.viewValue = group.displayName;
            }
            // The title is posted to the UI thread only while the activity is alive and the header
            // interface has arrived. Otherwise it is silently dropped.
            if (mHeaderInterface != null && mContext != null && !mContext.isFinishing()) {
                mContext.runOnUiThread(() -> mHeaderInterface.setTitle(dynamicViewVO));
            }
        }
    }

    private void setTitle(String title) {
        // Empty titles and a not-yet-available header interface are ignored, so a null result from
        // getTitleFromConversation sets nothing.
        if (mHeaderInterface != null && !TextUtils.isEmpty(title)) {
            final DynamicViewVO dvo = new DynamicViewVO();
            dvo.attr = new Attr();
            dvo.attr.viewType = "text";
            dvo.attr.viewValue = title;
            mContext.runOnUiThread(() -> mHeaderInterface.setTitle(dvo));
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Unregisters the listener created in componentWillMount, so this feature stops receiving
        // group updates.
        if (mRxGroupService != null) {
            mRxGroupService.removeEventListener(mGroupMemberListener);
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Must run before any use of mRxGroupService below, because injection fills that
        // @RxService field.
        InjectHelper.injectService(this, mIdentity);
        // The header interface arrives asynchronously. Until it does, mHeaderInterface is null and
        // title updates are skipped.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
            .subscribe(transactor -> mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class), throwable -> {
                MessageLog.e(TAG, throwable.toString());
            }));
        mGroupMemberListener = new GroupService.EventListener() {
            @Override
            public void onGroupAdd(List<Group> list) {

            }

            @Override
            public void onGroupDelete(List<Group> list) {

            }

            @Override
            public void onGroupUpdate(List<Group> list) {
                // Ignores updates for other groups and null entries. Only a group whose targetId
                // matches the current target replaces mGroup and refreshes the title.
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (Group group : list) {
                    if (group == null || !TextUtils.equals(group.getTargetId(), mTarget.getTargetId())) {
                        continue;
                    }
                    mGroup = GroupVOConvert.modelToVO(group);
                    setGroupTitle(mGroup);
                }

            }

            @Override
            public void onDisbandGroup(Target target) {

            }
        };
        if (mRxGroupService != null) {
            mRxGroupService.addEventListener(mGroupMemberListener);
        }
        // Only group conversations get an initial title from this feature. A cached mGroup is
        // reused instead of fetching again.
        if (TextUtils.equals("G", mEntityType)) {
            if (mGroup == null) {
                if (mRxGroupService != null) {
                    Target target = Target.obtain(mTarget.getTargetId());
                    // Requests exactly one target and delivers the result on the main thread.
                    mDisposables.add(mRxGroupService.listGroupWithTargets(Collections.singletonList(target), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                        .observeOn(MainThreadScheduler.create())
                        .subscribe(groups -> {
                            // Any result other than exactly one group leaves the title untouched.
                            // Only an error triggers the conversation-based fallback.
                            if (groups != null && groups.size() == 1) {
                                mGroup = GroupVOConvert.modelToVO(groups.get(0));
                                setGroupTitle(mGroup);
                            }
                        }, throwable -> {
                            String title = getTitleFromConversation(mConversation, mEntityType);
                            setTitle(title);
                        }));
                }
            } else {
                setGroupTitle(mGroup);
            }
        }
    }

}
