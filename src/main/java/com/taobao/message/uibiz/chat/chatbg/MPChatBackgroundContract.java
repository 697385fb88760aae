/*
 * Groups the chat background callback interface with string keys for chat width and height.
 */
package com.taobao.message.uibiz.chat.chatbg;

public class MPChatBackgroundContract {

    public interface Interface {
        void setBackground(String targetId, String backImageUrl, String foreImageUrl);
    }

    public interface Constants {
        String MP_CHAT_WIDTH = "mpChatWidth";
        String MP_CHAT_HEIGHT = "mpChatHeight";
    }

}
