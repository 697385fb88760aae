package com.taobao.message.chat.component.messageflow.preload;

/**
 * How many messages the chat screen loads per page.
 */
public class PageSizeManager {

    private static final int CHAT_PAGE_SIZE = 15;
    private static final PageSizeManager INSTANCE = new PageSizeManager();

    public static PageSizeManager getInstance() {
        return INSTANCE;
    }

    public int getChatPageSize() {
        return CHAT_PAGE_SIZE;
    }
}
