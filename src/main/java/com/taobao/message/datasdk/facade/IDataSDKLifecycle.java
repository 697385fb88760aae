/*
 * Lifecycle pair: init to set up, unInit to tear down.
 */
package com.taobao.message.datasdk.facade;

public interface IDataSDKLifecycle {

    void init();

    void unInit();

}
