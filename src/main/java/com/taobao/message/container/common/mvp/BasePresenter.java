/*
 * Presenter lifecycle of a start call and an end call, which its comment pairs with destroy.
 */
package com.taobao.message.container.common.mvp;

public interface BasePresenter {

    /**
     * start
     */
    public void start();
    /**
     * destroy
     */
    public void end();

}
