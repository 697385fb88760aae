/*
 * Host channel that registers or unregisters a service id under a biz code, and returns a boolean
 * result for each call.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

@Keep
public interface IAccsChannel {

	boolean registerService(String bizCode, String serviceId);

	boolean unRegisterService(String bizCode, String serviceId);

}
