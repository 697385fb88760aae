/*
 * Routes chat events to a UI-layer group mention helper, so that typing, long-pressing an avatar,
 * quoting and sending can insert or track @ mentions. The helper is built only after the component
 * with id DefaultChatComponent is observed, so every event branch relies on that having happened
 * first. The same component is kept so audio mode can be checked. Text changes and avatar
 * long-presses are acted on only when the entity type is "G", while delete, send and quote events
 * go to the helper for any entity type. An activity result with request code 2004 passes
 * forwarding data back to the helper.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.model.ForwardingData;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.data.MessageVO;

import io.reactivex.functions.Consumer;

@ExportExtension
public class GroupAtFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.groupAt";

    /**
     * Helper with the same simple name from the UI layer package; it stays null until the chat
     * component is delivered in componentWillMount.
     */
    private com.taobao.message.ui.layer.GroupAtFeature groupAtFeature;


    /**
     * Kept only to ask whether input is in audio mode before a long-press adds a mention.
     */
    private MessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent;

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        // The helper needs the chat component both in its constructor and in onComponentLoaded, so
        // both steps run in this callback; the returned handle is added to mDisposables with the
        // feature's other handles.
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class).e(new Consumer<MessageFlowWithInputOpenComponent>() {
            @Override
            public void accept(final MessageFlowWithInputOpenComponent component) {
                groupAtFeature = new com.taobao.message.ui.layer.GroupAtFeature(mContext, mEntityType, mIdentity, mDataSource, mTarget, component);
                groupAtFeature.onComponentLoaded(component);
                messageFlowWithInputOpenComponent = component;

            }
        }));
    }
    /**
     * Handles @ mentions on input changes, head long presses, deletes, sends and quotes.
     *
     * @param event
     * @return
     */
    @Override
    public boolean handleEvent(final BubbleEvent<?> event) {
        if(equalsEvent(event, "event.input.text.changed")){
            if (TextUtils.equals("G", mEntityType)) {
                //input at
                if(event.data != null){
                    // All of charsequence, before and start must be present or the event falls
                    // through to super; count is read but is not part of this check.
                    if(event.data.containsKey("charsequence") && event.data.containsKey("before") && event.data.containsKey("start")){
                        String txtChanged = ValueUtil.getString(event.data, "charsequence");
                        int before = ValueUtil.getInteger(event.data, "before");
                        int start = ValueUtil.getInteger(event.data, "start");
                        int count = ValueUtil.getInteger(event.data, "count");
                        groupAtFeature.handleInputTextChange(txtChanged, start, before, count);
                        // Returns false right after the helper runs, so super.handleEvent is not
                        // consulted for a handled text change.
                        return false;
                    }
                }
            }
        }else if(equalsEvent(event, "EVENT_HEAD_LONGCLICK")){
            if (TextUtils.equals("G", mEntityType)) {
                //head long press
                if (messageFlowWithInputOpenComponent != null && messageFlowWithInputOpenComponent.isAudioMode()) {
                    return true;
                }
                if(event.object != null && event.object instanceof MessageVO){
                    MessageVO vo = (MessageVO) event.object;
                    String displayName = vo.senderName;
                    String targetId = "";
                    if (vo.originMessage != null) {
                        // The sender's target id names who is mentioned; it and the display name
                        // must both be non-empty, otherwise the event falls through to super.
                        targetId = ((Message) vo.originMessage).getSender().getTargetId();
                    }
                    if((!TextUtils.isEmpty(displayName))&&(!TextUtils.isEmpty(targetId))){
                        // The third argument is true for a long-press; the quote branch makes the
                        // same call with false.
                        groupAtFeature.processHeadAt(targetId, displayName, true);
                        return true;

                    }
                }
            }
        }else if(equalsEvent(event, "event.input.delete.text")){
            // Whatever onDeleteChar returns is returned directly as this event's result.
            return groupAtFeature.onDeleteChar((Editable) event.object);
        }else if(equalsEvent(event, "send")){
            //send
            groupAtFeature.handleActionSend(event);
            // A send always returns false after the helper sees it, so super.handleEvent is never
            // reached for send.
            return false;
        }else if(equalsEvent(event, "MPMEventQuote")){
            if(MessageLog.isDebug()){
                MessageLog.d("quote", "GroupAtFeature handle quote");
            }
            if(event.object != null && event.object instanceof MessageVO){
                MessageVO vo = (MessageVO) event.object;
                String displayName = vo.senderName;
                String targetId = "";
                // Quoting mentions the quoted message's sender; with an empty name or id the event
                // falls through to super.
                if (vo.originMessage != null && ((Message) vo.originMessage).getSender() != null) {
                    targetId = ((Message) vo.originMessage).getSender().getTargetId();
                }
                if((!TextUtils.isEmpty(displayName))&&(!TextUtils.isEmpty(targetId))){
                    groupAtFeature.processHeadAt(targetId, displayName, false);
                    return false;
                }
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // Only a result with request code 2004 whose payload is an Intent is used;
        // getParcelableExtra yields null when the extra is absent, and that value is still passed
        // to the helper.
        if(equalsActivityResult(event, 2004)){
            if(event.object instanceof Intent){
                Intent data = (Intent) event.object;
                ForwardingData forwardingData = data.getParcelableExtra("msg_return_share_profile_card");
                groupAtFeature.onAtResultBack(forwardingData);
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
