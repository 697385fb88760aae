package com.taobao.message.uikit.other;

/**
 * Opens a page described by PageInfo and closes pages, both keyed by a type string.
 */
public interface PageHandler {

    public void open(PageInfo pageInfo,String type);

    public void close(String type);

}
