/*
 * Two callbacks keyed by account type: one runs after SDK service injection and one on
 * uninitialisation.
 */
package com.taobao.message.datasdk.facade.openpoint;

public interface IInitProgressOpenPoint {
    public void onSDKServiceInjectAfter(final String accountType);
    public void onUnInit(final String accountType);
}
