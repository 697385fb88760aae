/*
 * Keeps the display fields in each chat message's view map in step with relation, group member and
 * profile changes. For the channel type "im_cc", onStart registers three listeners with services
 * from the data SDK facade, and onStop removes them. Each listener turns its update batch into a
 * map keyed by target id, walks the provider's current list, and rewrites view-map entries on
 * messages whose sender id matches. The changed messages then go out in one MESSAGE_UPDATE event
 * through the message service, so the list can redraw them.
 */
package com.taobao.message.chat.component.messageflow.dp.inner;

import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BaseProfile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageViewMapHook implements IDataProviderHook<Message> {
    private static final String TAG = "MessageViewMapHook";


    private  String mIdentifier;
    private  String mChannelType;
    private  ListDataProvider mProvider;
    private Conversation mConversation;

    private IDataSDKServiceFacade mDataSDKServiceFacade;
    /**
     * The facade is looked up by identifier and channel type and may be null; onStart and onStop
     * check it before touching any service. The provider is kept as a ListDataProvider because the
     * listeners only need its getListData() list.
     */
    public MessageViewMapHook(String identifier,String channelType,MessageDataProvider provider,Conversation conversation){
        this.mIdentifier = identifier;
        this.mChannelType = channelType;
        this.mProvider = provider;
        this. mConversation = conversation;
        mDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentifier,mChannelType);
    }

    @Override
    public List<Message> hookBeforeDataHandle(List<Message> data, CallContext context) {
        // Data passes through unchanged; this hook only edits messages later, from the listener
        // callbacks.
        return data;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
        return null;
    }

    /**
     * Guards against registering the same listeners twice when onStart runs again without an
     * onStop in between.
     */
    private boolean isAddListener;

    @Override
    public void onStart() {
        // Each service is checked for null on its own, so a missing service only skips its own
        // listener. The flag below is still set, and that service is not retried until onStop
        // clears the flag.
        if(TextUtils.equals(mChannelType,"im_cc") && mDataSDKServiceFacade !=null){
            if(!isAddListener){
                if(mDataSDKServiceFacade.getRelationService() != null){
                    mDataSDKServiceFacade.getRelationService().addEventListener(relationEventListener);
                }
                if(mDataSDKServiceFacade.getGroupMemberService()!=null){
                    mDataSDKServiceFacade.getGroupMemberService().addEventListener(groupMemberEventListener);
                }
                if(mDataSDKServiceFacade.getProfileService()!=null){
                    mDataSDKServiceFacade.getProfileService().addEventListener(mProfileEventListener);
                }
                isAddListener = true;
            }
        }
    }

    @Override
    public void onStop() {
        // onStop removes the relation, group member and profile listeners and resets
        // isAddListener, so a later onStart adds them again.
        if(TextUtils.equals(mChannelType,"im_cc") && mDataSDKServiceFacade !=null){
            if(mDataSDKServiceFacade.getRelationService() != null){
                mDataSDKServiceFacade.getRelationService().removeEventListener(relationEventListener);
            }
            if(mDataSDKServiceFacade.getGroupMemberService()!=null){
                mDataSDKServiceFacade.getGroupMemberService().removeEventListener(groupMemberEventListener);
            }
            if(mDataSDKServiceFacade.getProfileService()!=null){
                mDataSDKServiceFacade.getProfileService().removeEventListener(mProfileEventListener);
            }
            isAddListener = false;
        }
    }

    /**
     * Only onRelationUpdate does any work; added and deleted relations leave the view maps as they
     * are.
     */
    private RelationService.EventListener relationEventListener = new RelationService.EventListener() {
        @Override
        public void onRelationAdd(List<Relation> list) {

        }

        @Override
        public void onRelationDel(List<RelationParam> list) {

        }

        @Override
        public void onRelationUpdate(List<NtfRelationUpdateData> list) {
            MessageLog.e(TAG,"onRelationUpdate "+list);
            List<Message> updateMsgs = new ArrayList<>();
            Map<String,Relation> relationMap = new HashMap<>();
            Message message;
            // Null entries and entries without a relation are skipped. If two updates share a
            // target id, the later one replaces the earlier in the map.
            Iterator<NtfRelationUpdateData> relationUpdateDataIterator = list.iterator();
            NtfRelationUpdateData updateData;
            while (relationUpdateDataIterator.hasNext()){
                updateData = relationUpdateDataIterator.next();
                if(updateData!=null && updateData.relation!=null){
                    relationMap.put(updateData.relation.getTarget().getTargetId(),updateData.relation);
                }
            }
            // Non-Message items in the provider list are skipped. A message matches when its
            // sender's target id is a key of relationMap.
            Iterator<Object> iterator = mProvider.getListData().iterator();
            Relation relation;
            Object object;
            while (iterator.hasNext()){
                object = iterator.next();
                if(object instanceof Message){
                    message = ((Message) object);
                    relation = relationMap.get(message.getSender().getTargetId());
                    if(relation!=null){
                        // With a remark such as "Bob", both remark_name and displayName become
                        // "Bob". With an empty remark, remark_name is dropped and displayName
                        // falls back to the stored group_nick if there is one; otherwise
                        // displayName keeps its old value.
                        if(!TextUtils.isEmpty(relation.getTargetRemarkName())){
                            message.getViewMap().put("remark_name",relation.getTargetRemarkName());
                            message.getViewMap().put("displayName",relation.getTargetRemarkName());
                        }else{
                            message.getViewMap().remove("remark_name");
                            Object gropuNickObj = message.getViewMap().get("group_nick");
                            if(gropuNickObj!=null){
                                message.getViewMap().put("displayName",gropuNickObj);
                            }
                        }
                        // A matched message is posted in both branches, because clearing a remark
                        // changes its view map too.
                        updateMsgs.add(message);
                    }
                }
            }
            // No event is posted when no message matched, so an update for senders outside this
            // list causes no redraw.
            if(updateMsgs.size()>0){
                Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE,null,updateMsgs);
                mDataSDKServiceFacade.getMessageService().postEvent(event);
            }
        }
    };

    /**
     * Only onGroupMemberUpdate does any work; member add and delete events are ignored.
     */
    private GroupMemberService.EventListener groupMemberEventListener = new GroupMemberService.EventListener() {
        @Override
        public void onGroupMemberAdd(List<GroupMember> list) {

        }

        @Override
        public void onGroupMemberDelete(List<GroupMember> list) {

        }

        @Override
        public void onGroupMemberUpdate(List<GroupMember> list) {
            MessageLog.e(TAG,"onGroupMemberUpdate "+list);
            List<Message> updateMsgs = new ArrayList<>();
            Map<String,GroupMember> memberMap = new HashMap<>();
            Message message;
            Iterator<GroupMember> memberIterator = list.iterator();
            GroupMember updateMember;
            while (memberIterator.hasNext()){
                updateMember = memberIterator.next();
                if(updateMember!=null){
                    // Keyed by the member's own target id; a later duplicate replaces the earlier
                    // one.
                    memberMap.put(updateMember.getTargetId(),updateMember);
                }
            }
            Iterator<Object> iterator = mProvider.getListData().iterator();
            GroupMember member;
            Object object;
            while (iterator.hasNext()){
                object = iterator.next();
                if(object instanceof Message){
                    message = ((Message) object);
                    member = memberMap.get(message.getSender().getTargetId());
                    if(member!=null){
                        //do update message view map
                        //update remark name / group display name
                        Object remarkNameObj = message.getViewMap().get("remark_name");
                        // A remark name takes precedence over the group display name. A sender
                        // with remark_name "Bob" keeps displayName "Bob" and is not posted; a
                        // sender with no remark gets the member's display name and is posted.
                        if(remarkNameObj==null){
                            MessageLog.e(TAG,"remarkName is  null "+ member.getDisplayName());
                            message.getViewMap().put("displayName", member.getDisplayName());
                            updateMsgs.add(message);
                        }else{
                            MessageLog.e(TAG,"remarkName is not null "+remarkNameObj);
                        }
                    }
                }
            }
            if(updateMsgs.size()>0){
                Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE,null,updateMsgs);
                mDataSDKServiceFacade.getMessageService().postEvent(event);
            }
        }
    };

    /**
     * Listens for profile updates and copies the avatar URL of each matching sender into the
     * message view map.
     */
    private ProfileService.EventListener mProfileEventListener = new ProfileService.EventListener() {
        @Override
        public void onProfileUpdate(List<NtfProfileUpdateData> list) {
            MessageLog.e(TAG,"onProfileUpdate "+list);
            List<Message> updateMsgs = new ArrayList<>();
            Map<String,BaseProfile> profileMap = new HashMap<>();
            Message message;
            Iterator<NtfProfileUpdateData> dataIterator = list.iterator();
            NtfProfileUpdateData updateData;
            while (dataIterator.hasNext()){
                updateData = dataIterator.next();
                // Entries with no profile are skipped; the key is the profile's target id, and
                // later duplicates win.
                if(updateData!=null && updateData.profile!=null){
                    profileMap.put(updateData.profile.getTarget().getTargetId(),updateData.profile);
                }
            }
            Iterator<Object> iterator = mProvider.getListData().iterator();
            Profile profile;
            Object object;
            while (iterator.hasNext()){
                object = iterator.next();
                if(object instanceof Message){
                    message = ((Message) object);
                    // Map values are stored as BaseProfile and read back as Profile to reach
                    // getAvatarURL.
                    profile = (Profile) profileMap.get(message.getSender().getTargetId());
                    if(profile!=null){
                        // A non-empty URL replaces avatarURL, and an empty one removes the key.
                        // The message is posted in either case.
                        if(!TextUtils.isEmpty(profile.getAvatarURL()) ){
                            message.getViewMap().put("avatarURL",profile.getAvatarURL());
                        }else{
                            // updateMsgs is filled, and one update event is posted after the
                            // loop.
                            message.getViewMap().remove("avatarURL");
                        }
                        updateMsgs.add(message);
                    }
                }
            }
            if(updateMsgs.size()>0){
                Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE,null,updateMsgs);
                mDataSDKServiceFacade.getMessageService().postEvent(event);
            }
        }
    };
}
