/*
 * Adds @-mention handling to a chat. It routes text-change, avatar long-press, add-owner, delete,
 * send and quote events to a GroupAtHelper. On mount it injects the group member service, builds
 * the helper once the "DefaultChatComponent" chat component is emitted, and looks up the group
 * owner in the background. onReceive takes the result for request 2004 and passes the chosen
 * member back to the helper. Every branch except the long-press and the owner event calls
 * groupAtHelper without a null check, so those events must arrive after the component is observed.
 */
package com.taobao.message.groupchat.groupat;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

@ExportExtension
public class GroupAtFeature extends ChatBizFeature{
    /**
     * Returned by getName to identify this extension.
     */
    public final static String NAME = "extension.message.chat.groupAt";
    private String TAG = "GroupAtFeature";
    
    private GroupAtHelper groupAtHelper;
    private ChatContract.IChat messageFlowWithInputOpenComponent;
    /**
     * Set only from the background owner query; until a member with a target id is found, the
     * add-owner event inserts nothing.
     */
    private GroupMember mGroupOwner;
    
    /**
     * Filled by InjectHelper.injectService in componentWillMount; the owner query runs only when
     * it is non-null.
     */
    @RxService(dataSource = "im_cc")
    public RxGroupMemberService mRxGroupMemberService;
    
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }
    
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Text changes are handled only for entity type "G", and only when the event carries the
        // text, start and before keys; "count" is read without a key check. A handled change
        // returns false without reaching super.handleEvent.
        if (CommonBizFeature.equalsEvent(event, "event.message.input.texChanged")) {
            if (TextUtils.equals("G", mEntityType)) {
                if (event.data != null && event.data.containsKey("charsequence") && event.data.containsKey("before")
                        && event.data.containsKey("start")) {
                    String input = ValueUtil.getString(event.data, "charsequence");
                    int before = ValueUtil.getInteger(event.data, "before");
                    int start = ValueUtil.getInteger(event.data, "start");
                    int count = ValueUtil.getInteger(event.data, "count");
                    groupAtHelper.handleInputTextChange(input, start, before, count);
                    return false;
                }
            }
        } else if (CommonBizFeature.equalsEvent(event, "event.message.msgflow.headLongClick")) {
            if (TextUtils.equals("G", mEntityType)) {
                
                // 语音气泡中不响应事件
                if(messageFlowWithInputOpenComponent != null && messageFlowWithInputOpenComponent.isAudioMode()){
                    return true;
                }
                
                if (event.object != null && event.object instanceof MessageVO)
                {
                    MessageVO message = (MessageVO) event.object;
                    String name = message.senderName;
                    // The original message and its view map may be missing. A "group_nick" value
                    // overrides the sender name.
                    Map<String, Object> viewMap = message.originMessage != null ? ((Message)(message.originMessage)).getViewMap() : null;
                    if(viewMap != null && viewMap.get("group_nick") != null){
                        name = (String) viewMap.get("group_nick");
                    }
                    // With no original message, targetId stays empty, the check below fails, and
                    // the event goes on to super.handleEvent.
                    String targetId = "";
                    if (message.originMessage != null)
                    {
                        targetId = ((Message) message.originMessage).getSender().getTargetId();
                    }
                    
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(targetId))
                    {
                        // A mention was added for this sender, so the long press is consumed.
                        groupAtHelper.processAt(targetId, name, true);
                        return true;
                    }
                }
            }
        } else if (CommonBizFeature.equalsEvent(event,"event.message.input.addAtGroupOwner")) {
            // The event returns true whether or not an owner is known yet.
            if(mGroupOwner != null && !TextUtils.isEmpty(mGroupOwner.getTargetId())){
                groupAtHelper.processAt(mGroupOwner.getTargetId(), mGroupOwner.getDisplayName(),false);
            }
            return true;
        }else if (CommonBizFeature.equalsEvent(event,"event.message.input.deleteText")) {
            // The helper decides whether the deletion is consumed; the event object must be an
            // Editable or the cast throws.
            return groupAtHelper.onDeleteChar((Editable) event.object);
        }else if (CommonBizFeature.equalsEvent(event, "send")) {
            // The helper sees every outgoing send; the feature then returns false.
            groupAtHelper.handleActionSend(event);
            return false;
        }else if (CommonBizFeature.equalsEvent(event, "MPMEventQuote")) {
            if (MessageLog.isDebug()) {
                MessageLog.d("quote", "GroupAtHelper handle quote");
            }
            if (event.object != null && event
                    .object instanceof MessageVO)
            {
                MessageVO message = (MessageVO) event.object;
                String name = message.senderName;
                
                String targetId = "";
                // Unlike the long-press path, no group nick is applied here, and the sender is
                // null-checked before its target id is read.
                if (message.originMessage != null && ((Message) message.originMessage).getSender() != null)
                {
                    targetId = ((Message) message.originMessage).getSender().getTargetId();
                }
                // Compared as text against the sender's target id, so quoting one's own message
                // adds no mention.
                String currentUserId = String.valueOf(mIAccount.getUserId());
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(targetId) && !targetId.equals(currentUserId))
                {
                    // Uses the two-argument processAt and returns false instead of true.
                    groupAtHelper.processAt(targetId, name);
                    return false;
                }
            }
        }
        
        return super.handleEvent(event);
    }
    
    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // Soft input is restored first. A ForwardingData parcel, as GroupAtActivity returns, is
        // preferred; otherwise the "userId" and "nickName" string extras are used, either of which
        // may be null.
        if (CommonBizFeature.equalsActivityResult(event, 2004)) {
            groupAtHelper.restoreSoftInput();
            if (event.object instanceof Intent) {
                ForwardingData data = (ForwardingData) ((Intent) event.object).getParcelableExtra("msg_return_share_profile_card");
                if (data != null) {
                    groupAtHelper.onAtResultBack(data);
                } else {
                    String userId = ((Intent) event.object).getStringExtra("userId");
                    String nickName = ((Intent) event.object).getStringExtra("nickName");
                    groupAtHelper.onAtResultBack(userId, nickName);
                }
                
            }
        }
    }
    
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        
        // Must run before the owner query below reads mRxGroupMemberService.
        InjectHelper.injectService(this, mIdentity);
        
        // Each emission builds a new helper bound to the emitted component, so the helper always
        // matches the latest chat component.
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class).subscribe(new Consumer<ChatContract.IChat>() {
            @Override
            public void accept(ChatContract.IChat cmp) {
                groupAtHelper = new GroupAtHelper(mContext, mEntityType, mIdentity,
                        mDataSource, mTarget, (AbsComponentGroup) cmp);
                groupAtHelper.onComponentLoaded((AbsComponentGroup) cmp);
                messageFlowWithInputOpenComponent = cmp;
            }
        }));
        
        if(mGroupOwner == null){
            if(mRxGroupMemberService !=null){
                // "2" is the group owner role
                mDisposables.add(mRxGroupMemberService.listGroupMemberWithGroupRole(mTarget, "2")
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<List<GroupMember>>() {
                            @Override
                            public void accept(List<GroupMember> groupMembers) {
                                // Only the first returned member is checked; if it lacks a target
                                // id, no owner is stored even when later members have one.
                                if(groupMembers != null && groupMembers.size() > 0 ){
                                    GroupMember groupMember = groupMembers.get(0);
                                    if(groupMember != null  && !TextUtils.isEmpty(groupMember.getTargetId())){
                                        mGroupOwner = groupMember;
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // Errors are swallowed, leaving mGroupOwner null and the add-owner
                            // event a no-op.
                            @Override
                            public void accept(Throwable throwable) {}
                        }));
            }
        }
        
        
    }
    
    @Override
    public @NonNull
    String getName() {
        return NAME;
    }

}
