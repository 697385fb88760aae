/*
 * Finds a chat background component in a component group and moves its view to the bottom of the
 * message-flow-with-input container, stretched between the header and the input bar, then sizes it
 * once layout has run. Notify events are passed to that background component, and a drawer URL
 * click bubble event runs its URL as an action with the current account's user id.
 * addChatBackgroundComponent stores the background reference that onReceiveNotifyEvent reads, and
 * setProps must run before a drawer event arrives because handleEvent takes its context from
 * props.
 */
package com.taobao.message.chatbiz.helper;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.uibiz.bc.R;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;
import com.taobao.message.uikit.util.DisplayUtil;

public class CcChatBizComponentHelper extends BaseChatBizComponentHelper {

    /**
     * Account key that handleEvent uses to find the current user.
     */
    private final String identifier;
    private final String bizType;

    private MPChatBackgroundComponent chatBackgroundComponent;
    private BaseProps props;


    public CcChatBizComponentHelper(String identifier, String bizType){
        this.identifier = identifier;
        this.bizType = bizType;
    }

    public void addChatBackgroundComponent(BaseComponentGroup baseComponentGroup) {
        // When no component has this name, the method does nothing and later notify events are
        // dropped.
        chatBackgroundComponent = (MPChatBackgroundComponent) baseComponentGroup.getComponentByName("MPChatBackgroundComponent");
        if (chatBackgroundComponent != null) {
            final MessageFlowWithInputOpenComponent messageFlowWithInputComponent;
            // The group may be the container itself, or it may hold the container as a named
            // child.
            if(baseComponentGroup instanceof MessageFlowWithInputOpenComponent){
                messageFlowWithInputComponent = (MessageFlowWithInputOpenComponent) baseComponentGroup;
            }else {
                messageFlowWithInputComponent = (MessageFlowWithInputOpenComponent) baseComponentGroup.getComponentByName("component.message.chat.MessageFlowWithInput");
            }
            final MessageFlowOpenComponent messageFlowOpenComponent = (MessageFlowOpenComponent) baseComponentGroup.getComponentByName("component.message.chat.flow");
            final ChatInputOpenComponent chatInputOpenComponent =  (ChatInputOpenComponent) baseComponentGroup.getComponentByName("component.message.chat.input");
            // The view fills its parent but is limited to the space below the header and above the
            // input bar; these rules only take effect if the container lays out its children as a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE,R.id.chat_input_id);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.msgflow_header_container);
            // The view is detached first because Android rejects adding a view that still has a
            // parent, and adding it at index 0 draws it beneath the other children.
            if (chatBackgroundComponent.getUIView().getParent() != null){
                ((ViewGroup)chatBackgroundComponent.getUIView().getParent()).removeView(chatBackgroundComponent.getUIView());
            }
            ((ViewGroup)messageFlowWithInputComponent.getUIView()).addView(chatBackgroundComponent.getUIView(),0,layoutParams);
            // Posting waits until pending layout has run, so the screen positions read below are
            // the laid-out ones.
            messageFlowOpenComponent.getUIView().post(new Runnable() {
                @Override
                public void run() {
                    int[] local = new int[2];
                    messageFlowOpenComponent.getUIView().getLocationOnScreen(local);
                    int[] location = new int[2];
                    chatInputOpenComponent.getUIView().getLocationOnScreen(location);
                    // The height is the distance from the top of the flow to the top of the input
                    // bar, for example 1600 - 200 = 1400 px.
                    int height = location[1] - local[1];
                    int width = DisplayUtil.getScreenWidth();
                    chatBackgroundComponent.setChatSize(width, height);
                }
            });
        }
    }

    public void handleEvent(BubbleEvent bubbleEvent) {
        String name = bubbleEvent.name;
        switch (name){
            case "MPMEventDrawerUrlActionClick":
                // The URL comes from the event data and the user id from the account registered
                // under identifier.
                String url = (String) bubbleEvent.data.get("MPMParamDrawerActionUrl");
                IAccount account = AccountContainer.getInstance().getAccount(identifier);
                ActionUtils.callSingleAction(props.getOpenContext().getContext(),url,account.getUserId()+"");
                break;
        }
    }

    public void onReceiveNotifyEvent(NotifyEvent notifyEvent) {
        // Stays null until addChatBackgroundComponent finds a background, and until then events
        // are ignored.
        if(chatBackgroundComponent != null){
            chatBackgroundComponent.onReceive(notifyEvent);
        }
    }

    public void setProps(BaseProps baseProps) {
        props = baseProps;
    }
}
