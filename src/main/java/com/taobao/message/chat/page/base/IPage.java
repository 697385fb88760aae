package com.taobao.message.chat.page.base;

public interface IPage {
    /**
     * get page unique page identifier
     */
    String getIdentifier();

    /**
     * The parameter asks the page to refresh on its next update.
     */
    void setNeedRefresh(boolean foreRefresh);
}
