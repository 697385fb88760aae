/*
 * Base hook through which an open point receives the UserContext it works under.
 */
package com.taobao.message.datasdk.facade.openpoint;

public interface IBaseSdkPoint {

    public void onInitContext(UserContext context);
}
