/*
 * Holds the add-friend banner's contract. It defines the event names for cancelling and accepting
 * the banner, the props a chat passes in, and the state the view renders. That state is "loading"
 * by default, "empty" from hide, and "normal" from display.
 */
package com.taobao.message.chatbiz.taofriend;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;

public class ContractAddFriend {


    public class Event {

        public static final String ON_BANNER_CANCEL = "event.message.chat.addFriend.banner.cancel";
        public static final String ON_BANNER_ACCEPT = "event.message.chat.addFriend.banner.accept";

    }


    /**
     * Target and conversation code start as null and the display name as empty; the caller is
     * expected to fill them after construction.
     */
    public static class Props extends BaseProps {

        public Target target = null;

        public ConversationCode conversationCode = null;

        public String displayName = "";


        public Props(@NonNull OpenContext openContext, @NonNull ViewGroup parent) {
            super(openContext, parent);
        }
    }


    public static class State extends BaseState {

        private static final long serialVersionUID = 1L;

        public String sendText;

        public boolean sendWidthPlus;

        public String content;




        /**
         * A new State starts in "loading" until hide or display replaces it.
         */
        public State() {
            super();
            this.state = "loading";
        }


        /**
         * Builds the state in which the banner shows nothing.
         */
        public static State hide() {
            State state = new State();
            state.state = "empty";
            return state;
        }

        /**
         * Builds a visible banner state with its button text, the sendWidthPlus flag and its body
         * text.
         */
        public static State display(String sendText,boolean sendWidthPlus,String content){
            State state = new State();
            state.state = "normal";
            state.sendText = sendText;
            state.sendWidthPlus = sendWidthPlus;
            state.content = content;
            return state;
        }
    }
}
